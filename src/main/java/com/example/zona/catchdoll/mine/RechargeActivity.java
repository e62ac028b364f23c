/*
 * Shows the user's coin and point balances, lets the user pick one of six recharge packages, and
 * pays for the chosen one through WeChat. On start it binds to MainService, registers itself with
 * the data-return hub under the key held in apply, and fetches fresh user data; initData then
 * writes that data into the views, and a swipe-down repeats the fetch. Tapping a package tile
 * stores its price in payment and its coin amount in obtain. The WeChat button posts both values
 * with the cached user's fields to the server and turns the reply into a PayReq for the WeChat
 * SDK. Payment results come back later through returnDataApply, and onDestroy unbinds the service
 * and removes the registration.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Command.recharge.WxpayResultCode;
import com.example.zona.catchdoll.Command.recharge.WxplayRequestCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.application.WawaApplication;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.wxapi.Constants;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@ViewInjectLayout(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {

    /**
     * Key for registering with the data-return hub and removing from it; init and onDestroy must
     * use the same value.
     */
    private String apply = "RechargeActivity";
    private String refreshStr = "refreshStr";
    private TextView gold;
    private TextView integral_tv;
    private TextView zfbPay;
    private TextView wechatPay;
    /**
     * The six package tiles; widgetClick keeps exactly one of them on the selected background.
     */
    private RelativeLayout linear1, linear2, linear3, linear4, linear5, linear6;
    /**
     * Stays null until onServiceConnected runs, because binding finishes asynchronously after
     * init.
     */
    private MainService mainService;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView back_iv;
    /**
     * Price and coin amount of the chosen package, sent as the payment and obtain fields. They
     * start on the first tile's pair, 1 and 10, so paying without tapping any tile buys that
     * package.
     */
    private int payment = 1;
    private int obtain = 10;

    @Override
    public void initView() {
        gold = $(R.id.gold_tv);
        integral_tv = $(R.id.integral_tv);
        zfbPay = $(R.id.zfb_pay_tv);
        wechatPay = $(R.id.wechat_pay_tv);
        linear1 = $(R.id.linear1);
        linear2 = $(R.id.linear2);
        linear3 = $(R.id.linear3);
        linear4 = $(R.id.linear4);
        linear5 = $(R.id.linear5);
        linear6 = $(R.id.linear6);
        swipeRefresh = $(R.id.swipe_refresh);
        back_iv = $(R.id.back_iv);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_pay_tv:
                //发起微信充值
                SimpleArrayMap<String, String> map = new SimpleArrayMap();
                map.put("gold", SaveCommand.getWawaUserCommand().getGold() + "");
                map.put("id", SaveCommand.getWawaUserCommand().getId() + "");
                map.put("topic", SaveCommand.getWawaUserCommand().getTopic());
                map.put("payment", payment + "");
                map.put("obtain", obtain + "");
                // Both onFailure and onResponse dismiss the wait dialog, so it closes whatever the
                // outcome.
                AlertDialogWait.showWait(context, "支付请求中...");
                HttpOK.postHttpMap(Config.wechatPay, new HttpOK.HttpOkCallback() {
                    @Override
                    public void setHeader(Request.Builder builder) {
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertDialogWait.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        AlertDialogWait.dismiss();
                        String responseBody = response.body().string().toString();
                        WxpayResultCode wxpayResultCode = JsonUtils.toObject(responseBody, WxpayResultCode.class);
                        // A body that cannot be parsed gives null, and any code other than 1 also
                        // counts as failure. Both cases post a toast to the UI thread, since
                        // OkHttp callbacks run off it, and return before any pay request is built.
                        if (wxpayResultCode == null || wxpayResultCode.getCode() != 1) {

                            //获取数据失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(context, "支付信息获取失败");
                                }
                            });
                            return;
                        }
                        // Only the first element of data is used, cast to WxplayRequestCommand.
                        // Its app, partner, prepay, nonce, timestamp and signature values are
                        // copied into the SDK's PayReq, and packageValue is a fixed literal.
                        WxplayRequestCommand wxplayRequestCommand = (WxplayRequestCommand) wxpayResultCode.getData().get(0);
                        PayReq payReq = new PayReq();
                        payReq.appId = wxplayRequestCommand.getAppid();
                        payReq.partnerId = wxplayRequestCommand.getPartnerid();
                        payReq.prepayId = wxplayRequestCommand.getPrepayid();
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = wxplayRequestCommand.getNonce_str();
                        payReq.timeStamp = wxplayRequestCommand.getTimestamp();
                        payReq.sign = wxplayRequestCommand.getSign();

                        // The WeChat API handle is built from a value decrypted with Config.salt
                        // and stored in the shared Constants.wx_api. sendReq only hands the
                        // request to WeChat, so this callback never learns whether the payment
                        // succeeded.
                        MD5 md5=new MD5(Config.salt);
                        Constants.wx_api=WXAPIFactory.createWXAPI(WawaApplication.sApplicationContext,md5.decrypt("HS5G7y+eD4JqYdNJ8Pr0BKkaqAqvuflDYszluqsry+8="));
                        Constants.wx_api.sendReq(payReq);

                    }
                }, map);

                break;
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.zfb_pay_tv:
                // The zfbPay button sends no request; it only shows the chosen price as a toast.
                ToastUtil.showToast(this, payment);

                break;
            // Each tile case sets its own price and coin pair and resets the other five tiles to
            // the plain background. The pairs are 1 to 10, 10 to 100, 20 to 210, 50 to 530, 100 to
            // 1080 and 200 to 2200, so coins per unit of price rise from 10 to 11, since 2200 /
            // 200 = 11.
            case R.id.linear1:
                payment = 1;
                obtain = 10;
                linear1.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear2.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear3.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear4.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear5.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear6.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
            case R.id.linear2:
                payment = 10;
                obtain = 100;
                linear2.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear1.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear3.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear4.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear5.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear6.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
            case R.id.linear3:
                payment = 20;
                obtain = 210;
                linear3.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear1.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear2.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear4.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear5.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear6.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
            case R.id.linear4:
                payment = 50;
                obtain = 530;
                linear4.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear1.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear2.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear3.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear5.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear6.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
            case R.id.linear5:
                payment = 100;
                obtain = 1080;
                linear5.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear1.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear2.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear3.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear4.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear6.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
            case R.id.linear6:
                payment = 200;
                obtain = 2200;
                linear6.setBackgroundResource(R.drawable.recharge_choose_yes_bg);
                linear1.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear2.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear3.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear4.setBackgroundResource(R.drawable.recharge_choose_bg);
                linear5.setBackgroundResource(R.drawable.recharge_choose_bg);
                break;
        }

    }

    @Override
    public void init() {
        Intent service = new Intent(this, MainService.class);
        bindService(service, this, Context.BIND_AUTO_CREATE);
        //注册监听数据接口
        SaveCommand.getDateReturn(context).registerData(apply, this);

        // Loads the balances once on start; the views are filled only when this request returns,
        // in initData.
        initGetData();

        // Parses an ARGB hex string for the refresh spinner colour.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#fd84d0fb"));

    }

    /**
     * Posts the cached user's opneid to Config.loginByWechat to reload the user record; runs on
     * start and on each swipe refresh.
     */
    public void initGetData() {
        //获得最新的用户数据
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        map.put("opneid", SaveCommand.getWawaUserCommand().getOpneid());
        HttpOK.postHttpMap(Config.loginByWechat, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败，关闭刷新动画
                RechargeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResultCodeUser resultCodeUser = JsonUtils.toObject(response.body().string().toString(), ResultCodeUser.class);
                // An unparsable body (an error page) gives null: the cached user stays.
                if (resultCodeUser != null && resultCodeUser.getCode() == 0) {
                    // Before the first record replaces the cached user, Config.userPass is set on
                    // it.
                    resultCodeUser.getData().get(0).setUsedPass(Config.userPass);
                    SaveCommand.setWawaUserCommand(resultCodeUser.getData().get(0));
                }
                // initData runs on the UI thread whether or not the reply replaced the cached
                // user, so the views show whatever is cached and the spinner stops.
                RechargeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });

            }
        }, map);

    }

    /**
     * Writes the cached balances with unit suffixes, so gold 30 shows as "30币". When no user is
     * cached, it shows a no-data message and clears the points text.
     */
    public void initData() {

        WawaUserCommand wawaUserCommand = SaveCommand.getWawaUserCommand();
        if (wawaUserCommand != null) {
            gold.setText(wawaUserCommand.getGold() + "币");
            integral_tv.setText(wawaUserCommand.getIntegral() + "积分");

        } else {
            gold.setText("未获取到数据");
            integral_tv.setText("");
        }
        // While the first package is still the selection, its tile gets a colour background here.
        if (payment == 1) {
            linear1.setBackgroundResource(R.color.pressed_blue_color);
        }
        // Ends the refresh animation that a swipe started; on a failed request onFailure ends it
        // instead.
        swipeRefresh.setRefreshing(false);


    }

    @Override
    public void initWidget() {
        zfbPay.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);
        linear5.setOnClickListener(this);
        linear6.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull shows the spinner and starts a new fetch; initData or onFailure hides
                // the spinner again.
                swipeRefresh.setRefreshing(true);
                initGetData();
            }
        });

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast expects the binder from MainService to be a BaseService.MainBinder, which only
        // holds when the service runs in this process.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) iBinder;
        mainService = (MainService) mainBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void returnDataApply(String date, String code, String show, String apply) {
        //接口回调返回的数据在这里拿到
        Logger.d("微信充值：" + show);
        if (code.equals("100")) {

            RechargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WawaUserCommand wawaUserCommand = SaveCommand.getWawaUserCommand();
                    gold.setText(wawaUserCommand.getGold() + "币");
                    integral_tv.setText(wawaUserCommand.getIntegral() + "积分");
                    ToastUtil.showToast(context, "充值成功");
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }
}
