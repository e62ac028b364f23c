/*
 * Turns WeChat's answer to an authorization request into an app login. onResp keeps the returned
 * code, binds MainService and registers this activity with SaveCommand's data-return registry.
 * Once the service connects, onServiceConnected builds the token URL, getWXCode exchanges the code
 * for an access token and open id, getWXData fetches the profile, and parseUnionIdJson submits it
 * to the app server. Failures in these HTTP steps go to returnDataApply with the code "failed".
 * That method runs on the UI thread and either opens MainActivity or sends the user back to
 * WechatLoginActivity.
 */
package com.example.zona.catchdoll.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.widget.LinearLayout;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.service.MainService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, ServiceConnection, ReturnDataApplyInterceptor {

    /**
     * Token-exchange URL, rebuilt on each service connection from the decrypted app id, the secret
     * and the latest code.
     */
    public static String GetCodeRequest;
    /**
     * Template whose ACCESS_TOKEN and OPENID placeholders getUnionID fills in; the template itself
     * is never modified.
     */
    public static String GetUnionIDRequest = Config.wechatApi + "sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    private LinearLayout wx_linear;
    private String code = null;
    private Context context = null;
    private MainService mainService;
    private String mOpenId = "";
    private String mAccess_token = "";
    /**
     * Key under which this activity registers with SaveCommand's registry; it is also passed as
     * remark and applyCode in every local returnDataApply call.
     */
    private String apply = "WXEntryActivity";
    private String wechatLoginStr = "WECHATLOGIN";
    /**
     * Set when the bind is requested, so that onDestroy unbinds only if a bind was made.
     */
    private boolean bound;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_activity);
        wx_linear = (LinearLayout) findViewById(R.id.wx_linear);
        // wx_api can be null here, for example after a successful login has cleared it. A fresh
        // instance is then created before handleIntent dispatches the intent to onReq or onResp.
        if (Constants.wx_api == null) {
            Constants.wx_api = WXAPIFactory.createWXAPI(getApplicationContext(),
                    new MD5(Config.salt).decrypt(Constants.APP_ID), false);
        }
        Constants.wx_api.handleIntent(getIntent(), this);
        context = this;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest WeChat callback
        // before that callback is dispatched.
        setIntent(intent);
        Constants.wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        System.out.println("onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("onResp");
        // Only ERR_OK with a SendAuth.Resp starts the login chain. Denial and cancellation just
        // close the activity, and any other error code returns to WechatLoginActivity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                if (baseResp instanceof SendAuth.Resp) {
                    // UI work is posted through the layout view so that it runs on the main
                    // thread.
                    wx_linear.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.showWait(context, "登录中");
                        }
                    });
                    SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                    code = newResp.code;
                    Intent intent = new Intent(this, MainService.class);
                    // The code is used only once MainService is connected, and onServiceConnected
                    // continues the chain from there.
                    bindService(intent, this, BIND_AUTO_CREATE);
                    bound = true;

                    // Registers this activity as the interceptor for the apply key; onDestroy
                    // removes the registration.
                    SaveCommand.getDateReturn(context).registerData(apply, this);

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                wx_linear.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "拒绝授权");
                        finish();
                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                wx_linear.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "取消授权");
                        finish();
                    }
                });
                break;
            default:
                wx_linear.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "授权失败");
                        Intent intent = new Intent(WXEntryActivity.this, WechatLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    private WxCommand parseAccessTokenJSON(String jsonData) {
        return JsonUtils.toObject(jsonData, WxCommand.class);
    }

    private void parseUnionIdJson(String json) {
        WxUserCommand wxUserCommand = JsonUtils.toObject(json, WxUserCommand.class);
        // A non-empty errcode in the profile JSON is treated as a failure, and the raw JSON is
        // passed on.
        if (!StringUtil.isEmpty(wxUserCommand.getErrcode())) {
            returnDataApply(apply, "failed", json, apply);
        } else {
            // Profile fields are sent under the server's keys: the country goes under "area" and
            // the open id under "opneid". The request carries the wechatLoginStr tag and the same
            // registry and apply key registered in onResp.
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("opneid", wxUserCommand.getOpenid());
            arrayMap.put("nickname", wxUserCommand.getNickname());
            arrayMap.put("sex", wxUserCommand.getSex());
            arrayMap.put("province", wxUserCommand.getProvince());
            arrayMap.put("city", wxUserCommand.getCity());
            arrayMap.put("area", wxUserCommand.getCountry());
            arrayMap.put("headimgurl", wxUserCommand.getHeadimgurl());
            mainService.httpSubmit(SaveCommand.getDateReturn(this), Config.registerByWechat, arrayMap, wechatLoginStr, apply);
        }
    }

    /**
     * Values are URL-encoded before substitution, so a token "a b" becomes "a+b" in the query
     * string.
     */
    public static String getUnionID(String access_token, String open_id) {
        // Fill a copy so the placeholder template stays intact for later logins
        String request = GetUnionIDRequest.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        request = request.replace("OPENID", urlEnodeUTF8(open_id));
        return request;
    }

    /**
     * If encoding throws, the exception is printed and the input is returned unchanged.
     */
    public static String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // The binder is cast to BaseService.MainBinder. The service it yields is kept for the
        // later httpSubmit, initSuccess and initMqtt calls.
        BaseService.MainBinder baseBinder = (BaseService.MainBinder) service;
        mainService = (MainService) baseBinder.getService();

        String app_id = "";
        String appsecret = "";

        // If decryption throws, the id and secret stay empty strings and the token request is
        // still sent with them.
        try {
            MD5 md5 = new MD5(Config.salt);
            app_id = md5.decrypt("HS5G7y+eD4JqYdNJ8Pr0BKkaqAqvuflDYszluqsry+8=");
            appsecret = md5.decrypt("bMktJZ14dOt5ShW7KapcmQfqZP8g0bwEqRP0mcg4KOX2ri1hqMfQkF8eIzrEazyH");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // code is the value stored by onResp before binding, so this URL pairs the app credentials
        // with that authorization code.
        GetCodeRequest = Config.wechatApi + "sns/oauth2/access_token?appid="
                + app_id + "&secret="
                + appsecret + "&code="
                + code + "&grant_type=authorization_code";
        Log.i("WXTest", "onResp code received");
        getWXCode();
    }

    public void getWXCode() {
        HttpOK.postHttp(GetCodeRequest, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                returnDataApply(apply, "failed", e.getMessage(), apply);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().toString();
                WxCommand wxCommand = parseAccessTokenJSON(result);
                // An empty access_token means the exchange failed, and the raw response becomes
                // the failure result. Otherwise the token and open id fill the profile URL, which
                // is stored in Config.newGetUnionIDReuest for getWXData.
                if (!StringUtil.isEmpty(wxCommand.getAccess_token())) {
                    mAccess_token = wxCommand.getAccess_token();
                    mOpenId = wxCommand.getOpenid();
                    Config.newGetUnionIDReuest = getUnionID(mAccess_token, mOpenId);
                    getWXData();
                } else {
                    returnDataApply(apply, "failed", result, apply);
                }
            }
        });
    }

    public void getWXData() {
        // Reads the URL stored by getWXCode, so this must run only after a successful token
        // exchange.
        HttpOK.postHttp(Config.newGetUnionIDReuest, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                returnDataApply(apply, "failed", e.getMessage(), apply);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                parseUnionIdJson(response.body().string().toString());
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void returnDataApply(String remark, final String code, final String result, String applyCode) {
        // The HTTP callbacks can call this off the main thread, so all dialog, toast and activity
        // work is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogWait.dismiss();
                // A "success" result is parsed as ResultCodeUser. A code of 0 accepts the login,
                // and the first user in the data list becomes the current user.
                if ("success".equals(code)) {
                    ResultCodeUser resultCodeUser = JsonUtils.toObject(result, ResultCodeUser.class);
                        if (resultCodeUser.getCode() == 0) {
                    List<WawaUserCommand> wawaUserCommands = resultCodeUser.getData();
                    WawaUserCommand wawaUserCommand = wawaUserCommands.get(0);
                    SaveCommand.setWawaUserCommand(wawaUserCommand);

                            // Caching the profile is wrapped in a try block so that a failure
                            // there does not stop the login from completing.
                            try{
                                MD5 md5 = new MD5(Config.salt);
                                SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                                map.put("opneid", md5.encrypt(wawaUserCommand.getOpneid()));
                                String sex = null;
                                int sexCode = wawaUserCommand.getSex();
                                // Sex code 1 maps to 男 and 2 to 女; any other value leaves sex null
                                // in the saved map.
                                if (1 == sexCode) {
                                    sex = "男";
                                } else {
                                    if (2 == sexCode) {
                                        sex = "女";
                                    }
                                }
                                map.put("sex", sex);
                                map.put("model", "nickname");
                                map.put("headimgurl", wawaUserCommand.getHeadimgurl());
                                ShareUtil.SaveData(context,"user",map);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // After setResult(0), the shared WeChat API is unregistered and nulled
                            // so that the next login builds a fresh one in regToWx or onCreate.
                            mainService.initSuccess(result);
                            setResult(0);
                            Constants.wx_api.unregisterApp();
                            Constants.wx_api = null;
                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                            startActivity(intent);
                            AlertDialogWait.dismiss();
                            finish();
                        } else {
                            // A non-zero code marks the user as logged out and shows the server's
                            // message.
                            mainService.setLoginStatus(false);
                            ToastUtil.showToast(context, resultCodeUser.getMessage());
                            finish();
                        }
                }
                    // Both failure codes return the user to the WeChat login screen with the same
                    // timeout toast.
                    if ("failed".equals(code)) {
                        startActivity(new Intent(WXEntryActivity.this, WechatLoginActivity.class));
                        ToastUtil.showToast(context, "网络超时,请重新尝试");
                        finish();
                    }
                    if ("failed_http".equals(code)) {
                        startActivity(new Intent(WXEntryActivity.this, WechatLoginActivity.class));
                        ToastUtil.showToast(context, "网络超时,请重新尝试");
                        finish();
                    }
                    // initMqtt runs whatever the code was, after the branches above.
                    mainService.initMqtt();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unbinds only if onResp bound the service, then removes the apply registration so the
        // registry drops this finished activity.
        super.onDestroy();
        if (bound) {
            unbindService(this);
        }
        SaveCommand.getDateReturn(context).remove(apply);
    }

}
