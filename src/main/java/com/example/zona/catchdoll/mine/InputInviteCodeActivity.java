/*
 * Lets a user enter someone else's invitation code and send it to the server, or shows the
 * inviter's number if one was already accepted. init binds MainService and registers this activity
 * with the shared data-return object under the apply key. A click on submit checks the input and
 * calls httpSubmit with that same key. The outcome arrives in returnDataApply, which stores the
 * inviter and closes the screen on success. onDestroy undoes both the binding and the
 * registration.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Command.WawaUser.User;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_input_invite_code)
public class InputInviteCodeActivity extends BaseActivity implements ServiceConnection,ReturnDataApplyInterceptor{
    private EditText inputInviteCode;
    private Button submitInviteCode;
    private MainService mainService;
    /**
     * Key passed both to registerData and as the last httpSubmit argument; onDestroy removes the
     * registration by the same key.
     */
    private String apply = "InputInviteCodeActivity";
    /**
     * Passed to httpSubmit next to apply. It stays fixed; the typed code is kept in
     * submitInviteCodeStr.
     */
    private String inviteCode = "inputInviteCode";
    private ImageView back_iv;
    private String submitInviteCodeStr;

    @Override
    public void initView() {
        inputInviteCode = $(R.id.inputInviteCode_et);
        submitInviteCode = $(R.id.submitInviteCode_bt);
        back_iv = $(R.id.back_iv);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.submitInviteCode_bt:
                String ownInviteCode = SaveCommand.getWawaUserCommand().getInvitationNum();
                // Trimmed so that input made only of spaces fails the empty check, and padding
                // does not defeat the comparison with the user's own code.
                submitInviteCodeStr = inputInviteCode.getText().toString().trim();
                if (StringUtil.isEmpty(submitInviteCodeStr)) {
                    ToastUtil.showToast(this,"请输入邀请码，然后提交");
                } else {
                    // submitInviteCodeStr is never null here, so if the own code is null the check
                    // fails and the request is sent.
                    if (submitInviteCodeStr.equals(ownInviteCode)) {
                        ToastUtil.showToast(this,"不能输入自己的邀请码。");
                    } else {
                        // The wait dialog stays up until returnDataApply, which dismisses it first
                        // whatever the result code is.
                        AlertDialogWait.showWait(context,"").setProgress("努力加载中...");
                        SimpleArrayMap<String,String> map = new SimpleArrayMap<>();
                        map.put("topic",SaveCommand.getWawaUserCommand().getTopic());
                        map.put("invitationNum",submitInviteCodeStr);
                        // mainService is only assigned in onServiceConnected, after the bind
                        // started in init completes.
                        mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.putInviteCode2,map,inviteCode,apply);
                    }
                }
                break;
        }
    }

    @Override
    public void init() {
        Intent intent = new Intent(this,MainService.class);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        // A non-empty inviter topic means a code was already accepted. Both controls are disabled,
        // and the button shows the inviter's invitation number instead of a label.
        if (!StringUtil.isEmpty(SaveCommand.getWawaUserCommand().getInvitationPeople())) {
            inputInviteCode.setEnabled(false);
            inputInviteCode.setText("已输入邀请码");
            submitInviteCode.setEnabled(false);
            submitInviteCode.setText(""+SaveCommand.getWawaUserCommand().getInvitationUser().getInvitationNum());
        }
    }

    @Override
    public void initWidget() {
        submitInviteCode.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseService.MainBinder binder = (BaseService.MainBinder) service;
        mainService = (MainService) binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        AlertDialogWait.dismiss();
        if ("success".equals(code)) {
            // Only server code 1 counts as accepted. The inviter is taken from the first element
            // of data and copied into a new User.
            ResultCodeUser resultCodeUser = JsonUtils.toObject(result,ResultCodeUser.class);
            if (resultCodeUser.getCode() == 1) {
                User inviter = new User();
                inviter.copy(resultCodeUser.getData().get(0).getInvitationUser());
                // This is the same field init checks, so reopening the screen shows the locked
                // state.
                SaveCommand.getWawaUserCommand().setInvitationPeople(inviter.getTopic());
                SaveCommand.getWawaUserCommand().setInvitationUser(inviter);
                ToastUtil.showToast(context,resultCodeUser.getMessage());
                finish();
            } else {
                ToastUtil.showToast(context,resultCodeUser.getMessage());
            }
        }
        // For "failed" and "failed_http", result is shown to the user directly; only on success is
        // it parsed as JSON.
        if ("failed".equals(code)) {
            ToastUtil.showToast(context,result);
        }
        if ("failed_http".equals(code)) {
            ToastUtil.showToast(context,result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }

}
