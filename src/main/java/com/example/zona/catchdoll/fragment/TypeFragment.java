/*
 * Shows one category of won-doll records as a two-column grid, fed from outside through setData,
 * and acts on a tapped record according to its state. State 0 opens an address dialog and submits
 * it through baseService.httpSubmit; the reply comes back in returnDataApply tagged with the
 * remark "forDelivery". State 2 shows express tracking, fetched once per order number and cached
 * in SaveCommand, in an ExpressDialog whose confirm callback runs confirmExpressHttp. The
 * wawaResultCommand field holds the last tapped record and links the click handler to
 * confirmExpressHttp. Network callbacks route UI work through type_content.post, which runs it on
 * the view's UI thread, and successful submissions call fragmentDollHistory.refresh().
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.zona.catchdoll.AlertDialog.ExpressDialog;
import com.example.zona.catchdoll.AlertDialog.ForDeliveryDialog;
import com.example.zona.catchdoll.Command.Equipment.ResultCode;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.Command.express.ExpressCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.MyDollHomeAdapter;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.utils.TimeUtils;

import java.io.IOException;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@ViewInjectLayout(R.layout.type_fragment)
@SuppressLint("ValidFragment")
public class TypeFragment extends WawaFragment {
    private RecyclerView type_content;//对应的的内容
    private MyDollHomeAdapter myDollHomeAdapter;
    /**
     * The constructor appends type, so each category page gets its own registration key; for
     * example, type "1" gives "TypeFragment1".
     */
    private String apply = "TypeFragment";
    private String type;//分类的状态
    /**
     * Remark tag passed to httpSubmit and matched in returnDataApply to recognise the delivery
     * reply.
     */
    private String forDelivery = "forDelivery";
    private MainService baseService;
    private int typeId;//对应的页面种类
    /**
     * Set on every tap; confirmExpressHttp reads it, so it must run only after a record has been
     * tapped.
     */
    private WawaResultCommand wawaResultCommand;
    private ExpressDialog.ExpressInterFace expressInterFace;
    private FragmentDollHistory fragmentDollHistory;


    /**
     * The no-arg constructor leaves the adapter, service and callbacks null, so initWidget
     * attaches no click listener.
     */
    public TypeFragment() {

    }

    @SuppressLint("ValidFragment")
    public TypeFragment(int typeId, MainService baseService, String type, Context context, FragmentDollHistory fragmentDollHistory) {
        this.baseService = baseService;
        this.type = type;
        this.apply += type;
        this.typeId = typeId;
        this.context = context;
        this.fragmentDollHistory = fragmentDollHistory;
        // The adapter is created here rather than in initFragment, so setData can fill it before
        // the view exists.
        myDollHomeAdapter = new MyDollHomeAdapter(context, typeId);
    }

    /**
     * Only the name goes into the arguments; the service, context and parent fragment are held
     * through the constructor.
     */
    public static TypeFragment newInstance(int typeId, String name, MainService baseService, String type, Context context, FragmentDollHistory fragmentDollHistory) {
        Bundle args = new Bundle();
        args.putString("name", name);
        TypeFragment fragment = new TypeFragment(typeId, baseService, type, context, fragmentDollHistory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void initView() {
        type_content = (RecyclerView) $(R.id.type_content);

    }

    @Override
    public void initFragment() {
        type_content.setLayoutManager(new GridLayoutManager(context, 2));
        type_content.setAdapter(myDollHomeAdapter);
        // Created once and passed to every ExpressDialog; its confirm button leads to
        // confirmExpressHttp for the current record.
        expressInterFace = new ExpressDialog.ExpressInterFace() {
            @Override
            public void confirmExpress(View v) {
                confirmExpressHttp();
            }
        };

    }

    @Override
    public void initWidget() {
        // Guard for instances built with the no-arg constructor, whose adapter is null.
        if (myDollHomeAdapter != null) {
            myDollHomeAdapter.setmOnItemClickLitener(new MyDollHomeAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(final WawaResultCommand wawaResultCommand) {
                    TypeFragment.this.wawaResultCommand = wawaResultCommand;
                    String createDate = wawaResultCommand.getCreateDate();
                    // The formatted creation time is computed once here and reused by the delivery
                    // dialog and by every ExpressDialog opened for this tap.
                    final String time = TimeUtils.timeStampToString(createDate);
                    // Only states 0 and 2 react to a tap; any other state does nothing.
                    switch (wawaResultCommand.getState()) {
                        case 0: // 待发货
                            ForDeliveryDialog.forDeliveryDialog(context, wawaResultCommand.getEquipmentCommand().getEquipmentName(), time, wawaResultCommand.getEquipmentCommand().getDollCommand().getImgurl(), new ForDeliveryDialog.OnDialog() {
                                @Override
                                public void onClick(String name, String province, String city, String area, String phone, String street) {
                                    // Fields are checked in order name, province, city, area,
                                    // phone, street; the first empty one shows a toast and stops
                                    // the submission.
                                    if (StringUtil.isEmpty(name)) {
                                        ToastUtil.showToast(context, "请输入姓名!");
                                        return;
                                    }
                                    if (StringUtil.isEmpty(province)) {
                                        ToastUtil.showToast(context, "请选择省!");
                                        return;
                                    }
                                    if (StringUtil.isEmpty(city)) {
                                        ToastUtil.showToast(context, "请选择市!");
                                        return;
                                    }
                                    if (StringUtil.isEmpty(area)) {
                                        ToastUtil.showToast(context, "请选择区/县!");
                                        return;
                                    }
                                    if (StringUtil.isEmpty(phone)) {
                                        ToastUtil.showToast(context, "请输入手机号!");
                                        return;
                                    }
                                    if (StringUtil.isEmpty(street)) {
                                        ToastUtil.showToast(context, "请输入详细地址!");
                                        return;
                                    }
                                    // Builds the address as name-province-city-area-street with
                                    // "-" separators, for example "N-P-C-A-S"; the phone goes
                                    // separately in its own field.
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append(name);
                                    stringBuffer.append("-");
                                    stringBuffer.append(province);
                                    stringBuffer.append("-");
                                    stringBuffer.append(city);
                                    stringBuffer.append("-");
                                    stringBuffer.append(area);
                                    stringBuffer.append("-");
                                    stringBuffer.append(street);
                                    SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                                    map.put("id", wawaResultCommand.getId() + "");
                                    map.put("phone", phone);
                                    map.put("address", stringBuffer.toString());
                                    // The last argument is this fragment's registration key, so
                                    // the reply for the "forDelivery" remark reaches its
                                    // returnDataApply.
                                    baseService.httpSubmit(SaveCommand.getDateReturn(context), Config.forDelivery, map, forDelivery, apply);
                                    // Any open wait dialog is closed before the new one is shown;
                                    // returnDataApply closes this one when the reply arrives.
                                    AlertDialogWait.dismiss();
                                    AlertDialogWait.showWait(context, "正在申请发货");
                                }

                                @Override
                                public void onDismiss() {
                                    AlertDialogWait.dismiss();
                                }
                            });
                            break;
                        case 2: // 快递中
                            // Tracking is cached per order number, so a second tap on the same
                            // record opens the dialog without a request.
                            ExpressCommand expressCommand = SaveCommand.getExpressCommand(wawaResultCommand.getOrderNum());
                            if (expressCommand == null) {
                                SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                                map.put("number", wawaResultCommand.getOrderNum());
                                // The request sends the order number with type "auto".
                                map.put("type", "auto");
                                AlertDialogWait.showWait(context, "快递查询中，请稍后!");
                                HttpOK.getHttp(Config.getExPress, new HttpOK.HttpOkCallback() {
                                    @Override
                                    public void setHeader(Request.Builder builder) {
                                        // The tracking service is authorised with an "APPCODE "
                                        // prefix followed by Config.appCode.
                                        builder.addHeader("Authorization", "APPCODE " + Config.appCode);
                                    }

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        type_content.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialogWait.dismiss();
                                                ToastUtil.showToast(context, "网络错误!");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The parsed body is cached before the dialog opens, so
                                        // later taps take the cached branch.
                                        final ExpressCommand expressCommand = JsonUtils.toObject(response.body().string().toString(), ExpressCommand.class);
                                        SaveCommand.addExpress(wawaResultCommand.getOrderNum(), expressCommand);
                                        type_content.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialogWait.dismiss();
                                                new ExpressDialog(context, wawaResultCommand, time, wawaResultCommand.getEquipmentCommand().getDollCommand().getImgurl(), expressInterFace);
                                            }
                                        });
                                    }
                                }, map);
                            } else {
                                new ExpressDialog(context, wawaResultCommand, time, wawaResultCommand.getEquipmentCommand().getDollCommand().getImgurl(), expressInterFace);
                            }
                            break;
                    }

                }
            });
        }
    }

    /**
     * Posts only the id of the last tapped record to Config.confirmExpress and shows a wait dialog
     * with empty text while it runs.
     */
    public void confirmExpressHttp() {
        AlertDialogWait.dismiss();
        AlertDialogWait.showWait(context, "");
        String createDate = wawaResultCommand.getCreateDate();
        final String time = TimeUtils.timeStampToString(createDate);
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        map.put("id", wawaResultCommand.getId() + "");
        HttpOK.postHttpMap(Config.confirmExpress, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                type_content.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialogWait.dismiss();
                        ToastUtil.showToast(context, "网络错误!");
                        // On a network failure the ExpressDialog opens again, so the user can
                        // retry the confirmation.
                        new ExpressDialog(context, wawaResultCommand, time, wawaResultCommand.getEquipmentCommand().getDollCommand().getImgurl(), expressInterFace);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResultCode resultCode = JsonUtils.toObject(response.body().string().toString(), ResultCode.class);
                // Result code 1 means success: the server message is shown and the history is
                // refreshed; any other code shows the message and reopens the dialog.
                if (resultCode.getCode() == 1) {
                    type_content.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                            ToastUtil.showToast(context, resultCode.getMessage());
                            fragmentDollHistory.refresh();
                        }
                    });
                } else {
                    type_content.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                            ToastUtil.showToast(context, resultCode.getMessage());
                            new ExpressDialog(context, wawaResultCommand, time, wawaResultCommand.getEquipmentCommand().getDollCommand().getImgurl(), expressInterFace);
                        }
                    });
                }
            }
        }, map);
    }


    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // The wait dialog is closed for every reply, including ones from other remarks.
        AlertDialogWait.dismiss();
        // Only delivery replies are handled, and code "100" is skipped after the dismiss;
        // "success" is parsed as a ResultCode, and any other code shows the raw result text.
        if (remark.equals(forDelivery) && !"100".equals(code)) {
            if (code.equals("success")) {
                ResultCode resultCode = JsonUtils.toObject(result, ResultCode.class);
                ToastUtil.showToast(context, resultCode.getMessage());
                fragmentDollHistory.refresh();
            } else {
                ToastUtil.showToast(context, result);
            }
        }
    }

    @Override
    public String getKey() {
        // Returns "TypeFragment" plus the type, the key under which WawaFragment registers and
        // later removes this page.
        return apply;
    }


    /**
     * Replaces the grid's records and redraws; TypeFragment itself never calls it.
     */
    public void setData(List<WawaResultCommand> data) {
        myDollHomeAdapter.setData(data);
        myDollHomeAdapter.refresh();
    }

    @Override
    public WawaFragment getFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // The superclass removes this page's registration under getKey().
        super.onDestroy();

    }
}
