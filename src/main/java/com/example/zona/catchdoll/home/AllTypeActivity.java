/*
 * Shows one category of machines in a two-column grid. The "position" extra picks both the title
 * and the equipment list from SaveCommand. The activity binds to MainService as it starts. Tapping
 * a machine whose offline flag is not 0 shows a wait dialog and sends an EQUIPMENT_LINER request
 * through writeAndReturn. The reply callback either stores the machine's user list and opens
 * CatchDollActivity, or shows a toast when the machine is reported missing. onDestroy unbinds,
 * clears Glide's memory cache and unregisters the listener key.
 */
package com.example.zona.catchdoll.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.Equipment.ZegoUser;
import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.HomeAdapter;
import com.example.zona.catchdoll.handler.ControlHandler;
import com.example.zona.catchdoll.handler.HandlerCode;
import com.example.zona.catchdoll.service.MainService;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

/**
 * 娃娃列表
 */
@ViewInjectLayout(R.layout.activity_all_type)
public class AllTypeActivity extends BaseActivity implements ServiceConnection
,ReturnDataApplyInterceptor{

    private TextView title;
    private RecyclerView recyclerView;
    private HomeAdapter myAdapter;
    private List<WawaEquipmentCommand> typeEquipment;
    private ImageView back_iv;
    /**
     * Null until onServiceConnected runs; the click handler checks it before sending.
     */
    private MainService mainService;
    /**
     * Key for registering with SaveCommand's data return; onDestroy removes the same key.
     */
    private String apply = "AllTypeActivity";

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void initView() {
        title = $(R.id.title_tv);
        recyclerView = $(R.id.allType_RecyclerView);
        back_iv = $(R.id.back_iv);
    }

    @Override
    public void init() {
        Intent intent = new Intent(AllTypeActivity.this, MainService.class);
        // Binding is asynchronous, so a tap made before onServiceConnected finds mainService null
        // and gets the failure toast.
        bindService(intent, AllTypeActivity.this, BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        // Defaults to 0 and indexes both getTitleId and getTitle, so the two arrays must match in
        // order. For position 2, the key is the text of idTile[2], e.g. "15" for id 15.
        int position = getIntent().getIntExtra("position", 0);
        long[] idTile = SaveCommand.getTitleId();

        String key = ""+idTile[position];

        // This list is shared with the adapter; a reply callback later calls setUserList on its
        // elements.
        typeEquipment =SaveCommand.getTypeEquipment(key);
        title.setText(SaveCommand.getTitle()[position]);
        recyclerView();
    }

    @Override
    public void initWidget() {
        back_iv.setOnClickListener(this);
    }

    private void recyclerView(){
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        myAdapter = new HomeAdapter(context,typeEquipment);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int item) {
                // An offline value of 0 blocks the request; only a toast is shown and no dialog
                // opens.
                if(typeEquipment.get(item).getOffline() == 0){
                    ToastUtil.showToast(context,"\u8bbe\u5907\u79bb\u7ebf\u7ef4\u62a4\u4e2d...");
                }else{
                    AlertDialogWait.showWait(context, "");
                    // The current time in milliseconds is the information key that pairs the
                    // server's reply with this callback.
                    final String nowTime = "" + System.currentTimeMillis();
                    MqttCommand mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.EQUIPMENT_LINER);
                    mqttCommand.setInformation(nowTime);
                    // The request carries the machine's topic id; the send topic follows the same
                    // saved-user rule as ControlHandler.channelActive.
                    mqttCommand.setMessage(typeEquipment.get(item).getTopicId());
                    if(SaveCommand.getWawaUserCommand()!=null){
                        mqttCommand.setSendTopic(""+ SaveCommand.getWawaUserCommand().getTopic());
                    }else{
                        mqttCommand.setSendTopic(MainService.topic);
                    }
                    // Until the binding completes there is no service, and nothing is sent.
                    boolean sent = mainService != null && mainService.writeAndReturn(JsonUtils.toJson(mqttCommand), nowTime, new ControlHandler.returnResult() {
                        @Override
                        public void result(MqttCommand mqttCommand) {
                            // Runs on the channel thread; dismissing first closes the dialog
                            // whatever code the reply has.
                            AlertDialogWait.dismiss();
                            // A 202 reply carries the user list as a JSON array. The tapped
                            // machine, with that list attached, becomes the current equipment that
                            // CatchDollActivity reads.
                            if(HandlerCode.EQUIPMENT_LINER == mqttCommand.getMessagCode()){
                                List<ZegoUser> users =
                                        JsonUtils.toArrayObject(mqttCommand.getMessage(),ZegoUser.class);
                                typeEquipment.get(item).setUserList(users);
                                SaveCommand.setNowEquipmentCommand(typeEquipment.get(item));
                                startActivity(new Intent(AllTypeActivity.this,CatchDollActivity.class));
                            }else if(HandlerCode.EQUIPMENT_IFFLINE == mqttCommand.getMessagCode()){
                                // The toast is posted to the UI thread because this callback runs
                                // on the channel thread; other reply codes only close the dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(context,"\u8bbe\u5907\u5df2\u7ecf\u79bb\u7ebf\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\u6570\u636e");
                                    }
                                });
                            }
                        }
                    });
                    // false means no service or channel was available, so no reply will come and
                    // the dialog must be closed here.
                    if(!sent){
                        AlertDialogWait.dismiss();
                        ToastUtil.showToast(context,"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u6b63\u5728\u8fdb\u884c\u91cd\u65b0\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                }
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes MainService returns a BaseService.MainBinder from its binding.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Pushes sent under the "AllTypeActivity" key arrive here and are ignored.
     */
    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        Glide.get(context).clearMemory();
        // Removing the key stops SaveCommand's data return from holding this destroyed activity;
        // Runtime.gc only requests a collection.
        SaveCommand.getDateReturn(context).remove(apply);
        Runtime.getRuntime().gc();
    }
}
