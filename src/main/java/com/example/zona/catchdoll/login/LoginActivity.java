/*
 * Logs a user in with an account name or phone number plus a password, sending the request through
 * the bound MainService and handling the asynchronous reply. init binds the service, registers
 * this screen with the reply dispatcher under its simple class name, and sets up the shared WeChat
 * API object. Click listeners are attached only once the service connects, so login() can rely on
 * mainService. On a reply with inner code 0, returnDataApply saves encrypted credentials, fills
 * Config and the service's login state, sends an MQTT startup command and closes the screen.
 * onDestroy unbinds and removes the dispatcher registration.
 */
package com.example.zona.catchdoll.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.handler.HandlerCode;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.wxapi.Constants;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ServiceConnection,ReturnDataApplyInterceptor {
    /**
     * Key under which this screen registers with the reply dispatcher and tags each request, so
     * replies come back to returnDataApply; onDestroy removes it.
     */
    private String apply = LoginActivity.class.getSimpleName();
    private EditText userName;
    private EditText password;
    private TextView forgetPwd;
    private Button login;
    private MainService mainService;
    /**
     * Remark passed along with the login request.
     */
    private String loginSTR = "LOGIN";
    private TextView weChatLogin;
    private TextView yzmLogin;
    private String str;
    private TextView register;
    /**
     * Kept as fields because returnDataApply needs the submitted user and encrypted password after
     * the reply arrives.
     */
    private String afterPwd;
    private String afterUser;


    @Override
    public void initView() {
        userName = $(R.id.userName_et);
        password = $(R.id.password_et);
        forgetPwd =$(R.id.forgetPwd_tv);
        login = $(R.id.login_bt);
        weChatLogin = $(R.id.weChat_tv);
        yzmLogin = $(R.id.yzm_tv);
        register = $(R.id.register_tv);

    }

    @Override
    public void initWidget() {

    }

    /**
     * 注册微信
     */
    private void regToWx() {
        // Constants.wx_api is static, so it is created once and reused by later instances; if
        // creation throws, the exception is printed and it stays null.
        if (Constants.wx_api == null){
            try {
                MD5 md5 = new MD5(Config.salt);
                // The app id for WXAPIFactory is recovered at runtime with md5.decrypt from a
                // fixed string; false turns off signature checking.
                Constants.wx_api = WXAPIFactory.createWXAPI(this, md5.decrypt("HS5G7y+eD4JqYdNJ8Pr0BKkaqAqvuflDYszluqsry+8="), false);
                // 将该app注册到微信
                Constants.wx_api.registerApp(md5.decrypt("HS5G7y+eD4JqYdNJ8Pr0BKkaqAqvuflDYszluqsry+8="));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.forgetPwd_tv:
                ToastUtil.showToast(context,"忘记密码");
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.login_bt:
                login();
                break;
            case R.id.weChat_tv:
                // Sends a WeChat auth request for the user-info scope, then finish() closes this
                // screen, so the WeChat answer is not handled here.
                if (!Constants.wx_api.isWXAppInstalled()) {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    Constants.wx_api.sendReq(req);
                    finish();
                }
                break;
            case R.id.yzm_tv:
                ToastUtil.showToast(context,"手机验证码登录");
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            case R.id.register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void init() {
        Intent service = new Intent(this, MainService.class);
        // Binding is asynchronous; mainService stays null until onServiceConnected runs.
        bindService(service, this, Context.BIND_AUTO_CREATE);
        // Registered before any request can be sent, so no reply is missed.
        SaveCommand.getDateReturn(context).registerData(apply,this);
        regToWx();

    }
    public void login() {
        afterUser = userName.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        // Both inputs are checked after trimming; either being empty only shows a toast.
        if (!StringUtil.isEmpty(afterUser) && !StringUtil.isEmpty(pwd)) {
            try {
                MD5 md5 = new MD5(Config.salt);
                afterPwd =md5.encrypt(pwd);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Exception", e);
            }
            SimpleArrayMap<String, String> map = new ArrayMap<>();
            // Eleven digits starting with 1 and then 3, 4, 5, 7 or 8 count as a phone:
            // "13812345678" is sent as phone, "player01" as userName.
            if (afterUser.matches("^1[3|4|5|7|8][0-9]{9}$")) {
                map.put("phone", afterUser);
                map.put("userPass", afterPwd);
            } else {
                map.put("userName", afterUser);
                map.put("userPass", afterPwd);
            }
            // The reply arrives later through returnDataApply, tagged with apply.
            mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.login, map, loginSTR, apply);
        } else {
            ToastUtil.showToast(context, "请输入账号或密码！");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because MainService hands out a BaseService.MainBinder.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
        // Listeners are attached here so no click can reach login() before mainService is set.
        login.setOnClickListener(this);
        weChatLogin.setOnClickListener(this);
        yzmLogin.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // "success" only means the HTTP call completed; the login itself is accepted only when the
        // parsed inner code is 0.
        if ("success".equals(code)) {
            ResultCodeUser resultCode = JsonUtils.toObject(result, ResultCodeUser.class);
                if (resultCode.getCode() == 0) {
                    try {
                        MD5 md5 = new MD5(Config.salt);
                        // afterPwd is already encrypted, so the saved password is encrypted twice;
                        // model "userName" records this login mode under the "user" key.
                        String saveUserName =md5.encrypt(afterUser);
                        String savePass =md5.encrypt(afterPwd);
                        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                        map.put("userName", saveUserName);
                        map.put("userPass", savePass);
                        map.put("model","userName");
                        ShareUtil.SaveData(context, "user", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("Exception", e);
                    }
                    // Config keeps the plain user name and the encrypted password for other
                    // screens.
                    Config.userName = afterUser;
                    Config.userPass = afterPwd;
                    // The first entry of data is taken as the logged-in user and given the
                    // encrypted password before it is stored.
                    resultCode.getData().get(0).setUsedPass(afterPwd);
                    SaveCommand.setWawaUserCommand(resultCode.getData().get(0));
                    ToastUtil.showToast(context, resultCode.getMessage());
                    mainService.setLoginStatus(true);
                    mainService.initSuccess(result);
                    // Startup command with code 3 and USER_STARTUP_RE, carrying the user id as
                    // message and the user's topic as send topic, serialized to JSON for reTopic.
                    MqttCommand mqttCommand = new MqttCommand();
                    mqttCommand.setCode(3);
                    mqttCommand.setMessagCode(HandlerCode.USER_STARTUP_RE);
                    mqttCommand.setMessage(SaveCommand.getWawaUserCommand().getId()+"");
                    mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic()+"");
                    mainService.reTopic(JsonUtils.toJson(mqttCommand));
                    // Result 0 tells the calling screen the login succeeded.
                    setResult(0);
                    finish();

                } else {
                    // Server rejected the credentials: the service is marked logged out and its
                    // message shown.
                    mainService.setLoginStatus(false);
                    ToastUtil.showToast(context, resultCode.getMessage());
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
