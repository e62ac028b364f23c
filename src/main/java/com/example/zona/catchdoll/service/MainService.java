/*
 * Keeps the user session and a newline-framed socket link to the message server inside an Android
 * service. init registers the service under the apply code "MainService". Unless already logged
 * in, initUserData then either opens the link at once for a guest or posts the saved login through
 * httpSubmit. httpSubmit wraps each HTTP outcome in a Bundle, and handler delivers it to the
 * stored DataInterceptor on the thread that ran onCreate. returnDataApply, the interceptor
 * callback, runs initSuccess and initMqtt on success, and the caller's FinishData hears the
 * status; onDestroy sets destroyed, which ends retries and reconnects.
 */
package com.example.zona.catchdoll.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.DataInterceptor;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.handler.ControlHandler;
import com.example.zona.catchdoll.handler.HandlerCode;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.CharsetUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ThreadRun.ThreadPoolFramework;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.builder.NettyBuildInterfaceClient;
import bratemex.library.netty.handler.base.exception.BrateMexExceptionHandler;
import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;
import bratemex.library.netty.handler.base.heartbeatManager.managerBuilder.ManagerBuilder;
import bratemex.library.netty.handler.base.heartbeathandler.reconnect.ConnectTimeInterval;

public class MainService extends BaseService implements ReturnDataApplyInterceptor {
    /**
     * Set true only by a login response with code 0 or by setLoginStatus; while true, init sends
     * no request and reports "sucess" at once.
     */
    private boolean loginStatus = false;
    /**
     * Volatile because the pool thread retrying initMqtt and the Netty reconnect check read it
     * while onDestroy writes it on another thread.
     */
    private volatile boolean destroyed = false;

    private static final String loginSTR = "LOGIN";
    /**
     * Replaced each time a channel pipeline is built, so pushMessage, writeAndReturn and reTopic
     * go through the handler of the latest connection; it is null until the first build.
     */
    private ControlHandler controlHandler;
    private FinishData finishData;

    /**
     * Built in onCreate with no Looper argument, so it delivers on the thread that ran onCreate;
     * httpSubmit's callbacks post through it, so it must exist before any request is sent.
     */
    public Handler handler;
    public NettyMain nettyMain;
    /**
     * Overwritten by every httpSubmit call and read when the handler delivers, so a response goes
     * to whichever interceptor the latest request supplied.
     */
    private DataInterceptor dateInterceptor;
    private String apply = "MainService";
    /**
     * Static, so one value serves the class and all instances; it starts as a generated guest
     * topic and is replaced by the server's topic after a successful login.
     */
    public static String topic="";//我的话题

    private static final String BANNER = "BANNER";        //广告
    private static final String WORDS_BANNER = "WORDS_BANNER";        //广告词

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefix, current time in milliseconds and a short id from StringUtil make each start's
        // guest topic distinct.
        topic = "BrateMex"+System.currentTimeMillis()+ StringUtil.getShortUuid();
        handler = new  Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String remark = bundle.getString("remark");
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                String applyCode= bundle.getString("applyCode");
                // Fields are read by the same keys httpSubmit writes; a message without them would
                // pass nulls to the interceptor.
                dateInterceptor.runnableMessage(remark,code,result,applyCode);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    public void init(FinishData finishData) {
        this.finishData = finishData;
        // Registers under the apply code "MainService", the same code attached to the login
        // requests below.
        SaveCommand.getDateReturn(getApplicationContext()).registerData(apply,this);
        if (!loginStatus) {
            initUserData();
        } else {
            finishData.finishData("sucess");
        }
    }

    private void initUserData() {
        // An absent or empty "user" store is treated as a guest start: no request is sent, the
        // connection opens under the generated topic and "sucess" is reported.
        Map<String, ?> map = ShareUtil.GetDataAll(getApplicationContext(), "user");
        if (map == null || map.size() == 0) {
            loginStatus = false;
            initMqtt();
            finishData.finishData("sucess");
        } else {
            SimpleArrayMap<String,String> params = new ArrayMap<>();
            try{
                MD5 md5 = new MD5(Config.salt);
                // String.valueOf turns a missing entry into "null", so a missing model matches
                // neither branch: no request is sent and "fail" is reported.
                String model = String.valueOf(map.get("model"));
                if(model.equals("userName")) {
                    String url = Config.login;
                    // LoginActivity saved the pair encrypted once more; this is what it sent.
                    Config.userName = md5.decrypt(String.valueOf(map.get("userName")));
                    Config.userPass = md5.decrypt(String.valueOf(map.get("userPass")));
                    params.put("userName",Config.userName);
                    params.put("userPass",Config.userPass);
                    // The answer arrives later through handler; finishData is called from
                    // returnDataApply, not here.
                    httpSubmit(SaveCommand.getDateReturn(getApplicationContext()),url,params,loginSTR, apply);
                }else if(model.equals("nickname")){
                    String url = Config.loginByWechat;
                    // The key "opneid" is used as it stands for both the stored entry and the
                    // request parameter.
                    String openid = String.valueOf(map.get("opneid"));
                    params.put("opneid",md5.decrypt(openid));
                    httpSubmit(SaveCommand.getDateReturn(getApplicationContext()),url,params, loginSTR, apply);
                }else{
                    finishData.finishData("fail");
                }
            }catch (Exception e){
                // Any exception, such as a failed decryption, resets loginStatus and reports
                // "fail".
                e.printStackTrace();
                loginStatus = false;
                finishData.finishData("fail");
            }
        }
    }

    public void initSuccess(String result) {

        ResultCodeUser resultCode = JsonUtils.toObject(result,ResultCodeUser.class);
        // Only code 0 counts as a login; the first element of data is taken as the user.
        if(resultCode.getCode() == 0){
            // Attaches the plaintext password decrypted in initUserData to the saved user.
            resultCode.getData().get(0).setUsedPass(Config.userPass);
            SaveCommand.setWawaUserCommand(resultCode.getData().get(0));
            loginStatus = true;
            MqttCommand mqttCommand = new MqttCommand();
            mqttCommand.setCode(3);
            mqttCommand.setMessagCode(HandlerCode.USER_STARTUP_RE);
            mqttCommand.setMessage(SaveCommand.getWawaUserCommand().getId()+"");
            mqttCommand.setSendTopic(SaveCommand.getWawaUserCommand().getTopic()+"");
            // From here topic holds the user's server topic instead of the guest topic from
            // onCreate.
            topic = SaveCommand.getWawaUserCommand().getTopic();
        }else{
            // A rejected login clears the decrypted credentials held in Config.
            Config.userName = "";
            Config.userPass = "";
            loginStatus = false;
        }
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Runs on a pool thread so connecting never blocks the caller. If runClient throws, the task
     * waits 1.5 s and schedules itself again, so retries continue until the service is destroyed.
     */
    public void initMqtt() {
        ThreadPoolFramework.execute(new Runnable() {
            @Override
            public void run() {
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                ManagerBuilder managerBuilder = new ManagerBuilder();
                managerBuilder.setWriteTiming(20);
                managerBuilder.setTimingOpen(true);
                managerBuilder.setReconnect(true);
                // The heartbeat is the JSON of a code-3 MqttCommand ending in "\n", the same
                // delimiter the pipeline's frame decoder splits on.
                managerBuilder.setHeartMsg(JsonUtils.toJson(mqttCommand) + "\n");
                managerBuilder.setConnectTimeInterval(new ConnectTimeInterval() {
                    @Override
                    public boolean isReconnect(int frequency, ChannelHandlerContext ctx) {
                        // Reconnecting continues after every drop until onDestroy sets destroyed.
                        return !destroyed;
                    }

                    @Override
                    public long delay(int frequency, ChannelHandlerContext ctx) {
                        return 1;
                    }

                    @Override
                    public void reconnectResult(boolean success, ChannelFuture f, int frequency) {

                    }
                });
                try {

                    // Assigned before runClient so onDestroy can reach the client's event loop
                    // group while a connection is running.
                    nettyMain = new NettyMain();
                    nettyMain.runClient(new NettyBuildInterfaceClient<SocketChannel>() {
                        @Override
                        public void initChannel(InterceptManagerReceiveHandler ch, Channel channel) {
                            // Handler order matters: incoming bytes are cut into lines at "\n",
                            // with a line over 2048 bytes rejected by the decoder, then decoded as
                            // UTF-8 strings before reaching the exception handler and
                            // controlHandler; outgoing strings are encoded as UTF-8.
                            ch.initChannel(channel.pipeline(), "DelimiterBasedFrameDecoder",
                                    new DelimiterBasedFrameDecoder(2048, Unpooled.copiedBuffer(
                                            "\n", CharsetUtil.UTF_8)));
                            ch.initChannel(channel.pipeline(), "StringEncoder", new StringEncoder(Charset.forName("UTF-8")));
                            ch.initChannel(channel.pipeline(), "StringDecoder", new StringDecoder(Charset.forName("UTF-8")));
                            ch.initChannel(channel.pipeline(), "exception", new BrateMexExceptionHandler());
                            // A new ControlHandler is made each time a channel is initialised,
                            // replacing the field.
                            controlHandler = new ControlHandler(getApplicationContext());
                            ch.initChannel(channel.pipeline(), "controlHandler", controlHandler);

                        }

                        @Override
                        public String initHost() {
                            return Config.mqttUrl;
                        }

                        @Override
                        public int port() {
                            return Config.port;
                        }

                        @Override
                        public Class<? extends SocketChannel> channelClass() {
                            return NioSocketChannel.class;
                        }

                        @Override
                        public LoggingHandler handler() {
                            return new LoggingHandler(LogLevel.INFO);
                        }
                    }, managerBuilder, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (!destroyed) {
                        initMqtt();
                    }
                }
            }
        });

    }
    public void pushMessage(String message) {
        // Needs a connection set up first, since controlHandler is null until initChannel has run.
        controlHandler.write(message);
    }

    public boolean writeAndReturn(String content, String key, ControlHandler.returnResult result) {
        // Delegates to the current ControlHandler and returns its answer unchanged.
        return controlHandler.writeAndReturn(content, key, result);
    }

    public void reTopic(String topic){
        // Passes the topic to the current connection's handler; the static topic field is not
        // changed here.
        controlHandler.reTopic(topic);
    }

    /**
     * @param returnData 返回的数据处理的类
     * @param url        url地址
     * @param params     数据
     * @param remark     处理callback的标记
     */
    public void httpSubmit(DataInterceptor returnData, final String url, SimpleArrayMap<String, String> params, final String remark, String applyCode) {
        // Stored before posting so the handler has a target by the time any callback arrives.
        this.dateInterceptor = returnData;
        HttpOK.postHttpMap(url, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder request) {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure is reported as code "failed_http" with a fixed message as
                // result.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("code", "failed_http");
                bundle.putString("remark", remark);
                bundle.putString("result", "网络不可用");
                bundle.putString("applyCode",applyCode);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts; any other status, other 2xx codes included, becomes
                // "failed" with the number as result.
                if (response.code() == 200) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "success");
                    bundle.putString("remark", remark);
                    // The whole body is read into a string on the callback thread before the
                    // message is posted.
                    bundle.putString("result", response.body().string());
                    bundle.putString("applyCode",applyCode);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "failed");
                    bundle.putString("remark", remark);
                    bundle.putString("result", "" + response.code());
                    bundle.putString("applyCode",applyCode);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }, params);
    }

    /**
     * 返回的数据
     *
     * @param remark    标记
     * @param code      失败code
     * @param result    返回的数据
     * @param applyCode 申请码
     */
    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // code "100" is ignored
        if (!"100".equals(code)) {
            // An HTTP 200 reports "ok" and starts the link even when initSuccess saw a non-zero
            // code and left loginStatus false; any other code reports "fail" without connecting.
            if ("success".equals(code)) {
                initSuccess(result);
                initMqtt();
                finishData.finishData("ok");
            } else {
                finishData.finishData("fail");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the Netty client: no reconnect or retry follows, and its line and threads close.
        destroyed = true;
        if (nettyMain != null && nettyMain.getbClient() != null) {
            // nettyMain is null until initMqtt's task runs; shutting the group down closes the
            // channels it serves.
            nettyMain.getbClient().config().group().shutdownGracefully();
        }
    }

    /**
     * Status strings sent through it in this class are "sucess", "ok" and "fail".
     */
    public interface FinishData {
        void finishData(String status);
    }
}
