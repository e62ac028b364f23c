/*
 * Creates a new account from a user name, phone number, SMS code and a password entered twice. The
 * code button asks SMSSDK to send a code and runs a 60-second countdown before it can be pressed
 * again. The register button validates the form, encrypts the password and submits through the
 * bound MainService. As on the login screen, init binds the service and registers with the reply
 * dispatcher, listeners are attached only after connection, and the reply is handled in
 * returnDataApply. On inner code 0 the returned user and Config credentials are stored and the
 * screen finishes with result 1. onDestroy unbinds, removes the registration and unregisters the
 * SMS handler.
 */
package com.example.zona.catchdoll.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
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

@ViewInjectLayout(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements ServiceConnection,ReturnDataApplyInterceptor{
    private static final String TAG = "SmsYanzheng";
    private EditText user;
    private EditText phoneEditText;
    private EditText yzmEditText;
    private WelcomeSkipButton yzmButton;
    private EditText pwdEditText;
    private EditText confirmPwdEditText;
    private Button registerButton;
    private EventHandler eventHandler;
    private String strPhoneNumber;
    /**
     * Recomputed on every click of either button, so it always reflects the current phone text.
     */
    private boolean matches;
    private String strPwd;
    private String strConfirmPwd;
    private MainService mainService;
    /**
     * Remark passed with the registration request.
     */
    private String register  = "register";
    /**
     * Key for reply routing, removed again in onDestroy.
     */
    private String apply = RegisterActivity.class.getSimpleName();
    /**
     * Sent to the server with the form; it is not checked against SMSSDK on this screen.
     */
    private String verificationCode;
    private String strUser;

    @Override
    public void initView() {
        user  = $(R.id.user_et);
       phoneEditText =  $(R.id.phoneNumber_et);
       yzmEditText = $(R.id.yzm_et);
       yzmButton = $(R.id.yzm_bt);
       pwdEditText = $(R.id.pwd_et);
       confirmPwdEditText = $(R.id.confirmPwd_et);
       registerButton = $(R.id.register_bt);
    }

    @Override
    public void init() {
        Intent service = new Intent(this, MainService.class);
        bindService(service, this, Context.BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        // Only logs successful sends and submissions; other results produce nothing.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        Log.d(TAG, "发送验证码成功");
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        Log.d(TAG, "提交验证码成功");
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        //设置按钮计时
        yzmButton.setInterval(1000);
        yzmButton.setPauseTime(60000);
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {
        // All fields are read on every click, so both branches see the current text.
        strPhoneNumber = phoneEditText.getText().toString().trim();
        strPwd = pwdEditText.getText().toString().trim();
        strConfirmPwd = confirmPwdEditText.getText().toString().trim();
        verificationCode = yzmEditText.getText().toString().trim();
        strUser = user.getText().toString().trim();
        switch (v.getId()){
            case R.id.register_bt:
                matches = strPhoneNumber.matches("^1[3|4|5|7|8][0-9]{9}$");
                // Letters and digits only, at least one character; this runs first, so an empty
                // name gets this message instead of the "incomplete" one.
                if (strUser.matches("^[a-zA-Z0-9]+$")){
                    if (!StringUtil.isEmpty(strUser) && !StringUtil.isEmpty(strPhoneNumber) && !StringUtil.isEmpty(verificationCode)) {
                        if (!StringUtil.isEmpty(strPwd) && !StringUtil.isEmpty(strConfirmPwd)) {
                            // Allowed lengths are 6 to 15: "abc12" (5) is rejected, "abcdef" (6)
                            // passes.
                            if (strUser.length()<6){
                                ToastUtil.showToast(context,"用户名长度不得小于6位！");
                                return;
                            }
                            if (strUser.length()>15){
                                ToastUtil.showToast(context,"用户名长度不得大于15位！");
                                return;
                            }
                            // Password match is checked before the phone format, so a mismatch is
                            // reported first.
                            if (!strPwd.equals(strConfirmPwd)) {
                                ToastUtil.showToast(context, "两次密码输入不一样");
                                return;
                            } else {
                                if (!matches) {
                                    ToastUtil.showToast(context, "手机号码格式错误！");
                                } else {
                                    // The wait dialog is closed in returnDataApply.
                                    AlertDialogWait.showWait(context, "");
                                    SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                                    try {
                                        MD5 md5 = new MD5(Config.salt);
                                        // strPwd is replaced by its encrypted form;
                                        // returnDataApply later stores this encrypted value.
                                        strPwd = md5.encrypt(strPwd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    map.put("userName", strUser);
                                    map.put("phone", strPhoneNumber);
                                    map.put("userPass", strPwd);
                                    map.put("verificationCode", verificationCode);
                                    // The reply comes back through returnDataApply tagged with
                                    // apply.
                                    mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.registerByNickname, map, register, apply);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, "请将信息输入完整后注册！");
                        }
                    } else {
                        ToastUtil.showToast(context, "请将信息输入完整后注册！");
                    }
                }else {
                    ToastUtil.showToast(context,"用户名由大小写字母和数字组成");
                }
                break;
            case R.id.yzm_bt:
                matches = strPhoneNumber.matches("^1[3|4|5|7|8][0-9]{9}$");
                if (!StringUtil.isEmpty(strPhoneNumber)&&matches){
                    // "86" is the country code passed with the phone number.
                    SMSSDK.getVerificationCode("86", strPhoneNumber);
                    Log.e(TAG,SMSSDK.getVersion());
                    // Disabled until onFinish restores the label and makes it clickable again.
                    yzmButton.setClickable(false);
                    yzmButton.setOnchangeTimerTask(new WelcomeSkipButton.OnchangeTimerTask() {
                        @Override
                        public void changeTime(int time) {
                            yzmButton.setText(time+"s");
                        }

                        @Override
                        public void onFinish() {
                            yzmButton.setText("重新获取");
                            yzmButton.setClickable(true);
                        }
                    });
                    yzmButton.startTimerTask();
                }else {
                    ToastUtil.showToast(context,"请输入正确的手机号");
                }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
        // Balances the registerEventHandler call in init.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseService.MainBinder mainBinder = (BaseService.MainBinder)service;
        mainService = (MainService)mainBinder.getService();
        // Listeners are attached only now, so no click can reach mainService while it is null.
        yzmButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // Dismissed first, so the wait dialog closes on every outcome.
        AlertDialogWait.dismiss();
        if ("success".equals(code)) {
            ResultCodeUser resultCode = JsonUtils.toObject(result, ResultCodeUser.class);
            // An empty data list makes get(0) throw; the catch prints it and the screen stays
            // open.
            try {
                if (resultCode.getCode() == 0) {
                    resultCode.getData().get(0).setUsedPass(strPwd);
                    SaveCommand.setWawaUserCommand(resultCode.getData().get(0));
                    Config.userName = strUser;
                    Config.userPass = strPwd;
                    // Result 1 marks a finished registration to the calling screen, where login
                    // uses 0.
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.showToast(context, resultCode.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For both failure codes, result holds text that is shown directly.
        if ("failed".equals(code)) {
            ToastUtil.showToast(context, result);
        }
        if ("failed_http".equals(code)) {
            ToastUtil.showToast(context, result);
        }
    }
}
