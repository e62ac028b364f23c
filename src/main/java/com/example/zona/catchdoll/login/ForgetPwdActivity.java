/*
 * Resets a forgotten password from a phone number, an SMS code and a new password entered twice.
 * The reset request goes through a bound MainService. init binds the service and registers this
 * activity with SaveCommand's data return under the apply key, the same key later passed to
 * httpSubmit; responses are handled in returnDataApply. Reset taps are ignored until
 * onServiceConnected stores the service. The code button requests an SMS code through SMSSDK and
 * runs a 60-second countdown on a WelcomeSkipButton. onDestroy unbinds the service, stops the
 * countdown and removes the registration.
 */
package com.example.zona.catchdoll.login;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.control.WelcomeSkipButton;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

/**
 * @ClassName: ForgetPwdActivity
 * @Description:忘记密码界面
 */
@ViewInjectLayout(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {

    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService in init.
     */
    private MainService mainService;
    private Button resetPwd;
    private EditText phoneEditText, yzmEditText;
    /**
     * One key shared by registerData in init, httpSubmit and remove in onDestroy. All three must
     * use the same value.
     */
    private String apply = "ForgetPwdActivity";  //请求标识
    private String phoneNumberStr, yzmStr;
    private WelcomeSkipButton yzmSkipBt;
    private EditText newPwd, sureNewPwd;
    private boolean matches;
    private String newPwdStr;
    private String sureNewPwdStr;
    private String forgetPwd = "forgetPwd";

    @Override
    public void initView() {
        resetPwd = $(R.id.resetPwd);
        phoneEditText = $(R.id.phoneNumber_findPwd_et);
        yzmEditText = $(R.id.yzm_findPwd_et);
        yzmSkipBt = $(R.id.yzm_findPwd_bt);
        newPwd = $(R.id.newPwd_et);
        sureNewPwd = $(R.id.sureNewPwd_et);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.resetPwd:
                // A reset tap before the service connects does nothing and shows no message.
                if (mainService == null) break;
                phoneNumberStr = phoneEditText.getText().toString().trim();
                yzmStr = yzmEditText.getText().toString().trim();
                newPwdStr = newPwd.getText().toString().trim();
                sureNewPwdStr = sureNewPwd.getText().toString().trim();
                // Checks run in this order: all four fields filled, then phone format, then both
                // passwords equal. The first failure shows a toast and sends nothing.
                if (StringUtil.isEmpty(sureNewPwdStr) || StringUtil.isEmpty(newPwdStr) || StringUtil.isEmpty(phoneNumberStr) || StringUtil.isEmpty(yzmStr)) {
                    ToastUtil.showToast(this, "请将相关信息填写完整！");
                } else {
                    matches = phoneNumberStr.matches("^1[3|4|5|7|8][0-9]{9}$");
                    if (!matches) {
                        ToastUtil.showToast(context, "手机格式错误,请重新输入。");
                    } else {
                        if (!newPwdStr.equals(sureNewPwdStr)) {
                            ToastUtil.showToast(context, "两次密码输入不一样");
                        } else {
                            SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                            try {
                                MD5 md5 = new MD5(Config.salt);
                                // Only the new password is hashed with MD5 and Config.salt before
                                // it goes into the request map. The phone number and code are sent
                                // as typed.
                                newPwdStr = md5.encrypt(newPwdStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            map.put("phone", phoneNumberStr);
                            map.put("userPass", newPwdStr);
                            map.put("verificationCode", yzmStr);
                            // The wait dialog is dismissed in returnDataApply when a response of
                            // any type comes back.
                            AlertDialogWait.showWait(context, "").setProgress("努力加载中...");
                            mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.forgetPass,
                                    map, forgetPwd, apply);
                        }
                    }
                }
                break;
            case R.id.yzm_findPwd_bt:
                phoneNumberStr = phoneEditText.getText().toString().trim();
                // Same 11-character pattern as the reset check. The code request does not depend
                // on the service, so it works before binding completes.
                if (phoneNumberStr.matches("^1[3|4|5|7|8][0-9]{9}$")) {
                    SMSSDK.getVerificationCode("86", phoneNumberStr);
                    yzmSkipBt.setClickable(false);
                    // A 60000 ms countdown. changeTime labels the button with each value plus "s",
                    // and onFinish restores the label and clickability.
                    yzmSkipBt.setPauseTime(60000);
                    yzmSkipBt.setOnchangeTimerTask(new WelcomeSkipButton.OnchangeTimerTask() {
                        @Override
                        public void changeTime(int time) {
                            yzmSkipBt.setText(time + "s");
                        }

                        @Override
                        public void onFinish() {
                            yzmSkipBt.setText("重新获取");
                            yzmSkipBt.setClickable(true);
                        }
                    });
                    yzmSkipBt.startTimerTask();
                } else {
                    ToastUtil.showToast(context, "请输入正确的手机号");
                }
                break;
        }

    }

    @Override
    public void init() {
        Intent serviceIntent = new Intent(this, MainService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
        // onServiceConnected.
        bindService(serviceIntent, this, BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply, this);
    }

    @Override
    public void initWidget() {
        resetPwd.setOnClickListener(this);
        yzmSkipBt.setOnClickListener(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void returnDataApply(String remark, String httpType, String result, String applyCode) {
        // Runs first for every response type, so the wait dialog never stays open.
        AlertDialogWait.dismiss();
        if ("success".equals(httpType)) {
            ResultCodeUser resultCode = JsonUtils.toObject(result, ResultCodeUser.class);
            ToastUtil.showToast(context, resultCode.getMessage());
            // Only code 1 closes the screen. Any other code just shows the server's message, so
            // the user can correct the input and retry.
            if (resultCode.getCode() == 1) {
                finish();
            }
        }
        // Both failure types show the result text as-is, without parsing it as JSON.
        if ("failed".equals(httpType)) {
            ToastUtil.showToast(context, result);
        }
        if ("failed_http".equals(httpType)) {
            ToastUtil.showToast(context, result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with bindService in init. remove then drops the entry registered under apply.
        unbindService(this);
        yzmSkipBt.stop();
        SaveCommand.getDateReturn(context).remove(apply);
    }

}
