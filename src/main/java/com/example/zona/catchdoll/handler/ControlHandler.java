/*
 * Keeps one Netty connection for the app and turns its newline-separated JSON lines into app
 * events. When the channel becomes active, it stores the context and announces the client with a
 * code 3 EQUIPMENT_LINE command. Requests go out through write, reTopic or writeAndReturn.
 * writeAndReturn parks a callback in NettyCloseRequest.hashMap under the request's information
 * key. Each incoming line reaches analysisHandler, which first settles any waiting callback and
 * then forwards code 0 or 1 messages to SaveCommand's data return by message code. An exception
 * drops the channel from the heartbeat manager, clears every pending callback and closes the
 * channel.
 */
package com.example.zona.catchdoll.handler;

import android.content.Context;

import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.service.MainService;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.BrateMexNettyHandler;

/**
 * 事件匹配给相应的Handler进行处理
 */
public class ControlHandler extends BrateMexNettyHandler {
    /**
     * Set only in channelActive, so it stays null until a connection exists; all three write
     * methods test it and send nothing before then.
     */
    private ChannelHandlerContext ctx;
    private NettyMain nettyMain;
    private Context context;
    private String refresh = "refresh";
    /**
     * Listener key passed to pushMessage for every game message dispatched in analysisHandler.
     */
    private String catchDollActivityApply = "CatchDollActivity";
    private String apply = "RechargeActivity";
    /**
     * Remark passed to pushMessage for game messages; public and static so it is readable without
     * an instance.
     */
    public static String game = "game";
    public ControlHandler(Context context){
        this.context = context;
    }

    /**
     * 连接时触发
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
        MqttCommand mqttCommand = new MqttCommand();
        // Code 3 marks outgoing requests here, as in AllTypeActivity; analysisHandler dispatches
        // only codes 0 and 1.
        mqttCommand.setCode(3);
        mqttCommand.setMessagCode(HandlerCode.EQUIPMENT_LINE);
        // With a saved user, its id becomes the message and its topic the send topic; without one,
        // the message stays unset and MainService.topic is used.
        if(SaveCommand.getWawaUserCommand()!=null){
            mqttCommand.setMessage(""+SaveCommand.getWawaUserCommand().getId());
            mqttCommand.setSendTopic(""+SaveCommand.getWawaUserCommand().getTopic());
        }else{
            mqttCommand.setSendTopic(MainService.topic);
        }
        // Every outgoing frame is one JSON object followed by a newline, the same framing write,
        // writeAndReturn and reTopic use.
        ctx.writeAndFlush(Unpooled.copiedBuffer(JsonUtils.toJson(mqttCommand)+"\n",
                CharsetUtil.UTF_8));
    }

    /**
     * 接收发送过来的数据
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast expects an earlier pipeline stage to have decoded the frame into a String.
        String in = (String) msg;
        try {
            if (!StringUtil.isEmpty(in)) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(in);
                analysisHandler(stringBuffer.toString());
            }
        } finally {
            // Runs in finally so the message is released even when analysisHandler throws.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
    }

    /**
     * 异常捕获
     *
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        // Relies on managerReturn having supplied nettyMain before any exception reaches this
        // handler.
        nettyMain.getBeatManagerReceiveHandlerClient().removeChannel(ctx.pipeline());
        // Every waiting callback is dropped, because no reply can arrive on a closed channel.
        NettyCloseRequest.hashMap.clear();
        ctx.close();
    }

    /**
     * 返回管理者
     *
     * @param nettyMain
     */
    @Override
    public void managerReturn(NettyMain nettyMain) {
        // Stored only for exceptionCaught, which uses it to remove the channel from the heartbeat
        // manager.
        this.nettyMain = nettyMain;
    }

    /**
     * Fire-and-forget send; before channelActive the content is dropped without any signal to the
     * caller.
     */
    public void write(String content) {
        if (ctx != null) {
            ctx.writeAndFlush(Unpooled.copiedBuffer(content.toString()+ "\n", CharsetUtil.UTF_8));
        }
    }

    /**
     * Returns true only if the line was written. The callback is registered before the write so
     * that a fast reply always finds it. With no channel, the entry is removed again and false is
     * returned. If the map is null, nothing is registered and false is returned.
     */
    public boolean writeAndReturn(String content, String information, returnResult returnResult) {
        boolean written = false;
        if (NettyCloseRequest.hashMap != null) {
            NettyCloseRequest.hashMap.put(information,returnResult);
            if (ctx != null) {
                ctx.writeAndFlush(Unpooled.copiedBuffer(content.toString() + "\n", CharsetUtil.UTF_8));
                written = true;
            }else {
                NettyCloseRequest.hashMap.remove(information);
            }
        }
        return written;
    }

    /**
     * Sends the line exactly as write does; it also sends nothing before the channel is active.
     */
    public void reTopic(String content) {
        if (ctx != null) {
            ctx.writeAndFlush(Unpooled.copiedBuffer(content + "\n", CharsetUtil.UTF_8));
        }
    }

    /**
     * Parses one received line. A non-empty information field marks it as the answer to a
     * writeAndReturn call. Its callback runs once on the channel's thread and is then removed; a
     * key with no callback waiting (a duplicate reply) runs none. The same message is still
     * dispatched below.
     */
    public void analysisHandler(String content){
        MqttCommand mqttCommand = JsonUtils.toObject(content,MqttCommand.class);
        if(!StringUtil.isEmpty(mqttCommand.getInformation())){
            returnResult waiting = NettyCloseRequest.hashMap.get(mqttCommand.getInformation());
            if (waiting != null) {
                waiting.result(mqttCommand);
            }
            NettyCloseRequest.hashMap.remove(mqttCommand.getInformation());
        }
        // Other codes, such as the code 3 requests, get only the callback handling above.
        if(mqttCommand.getCode() == 1
                || mqttCommand.getCode() == 0 ){
            // Each case passes the raw message with the HandlerCode value as a string, e.g.
            // GAME_OVER 205 becomes "205" and START_LINE_FAIL -207 becomes "-207". Unlisted codes
            // such as EQUIPMENT_LINER 202 push nothing and are served only by their writeAndReturn
            // callback.
            switch (mqttCommand.getMessagCode()) {
                case HandlerCode.START_LINE:
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "207",
                            catchDollActivityApply
                    );//改变界面上娃娃机的状态
                    break;
                case HandlerCode.REFRESH_LINE:
                    //刷新房间状态  ,更新房间信息
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "213",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.GAME_OVER:
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "205",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.OVER_LINE:
                    //房间离线
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "206",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.SUCCESS_START_FAIL:
                    //模拟开始之后游戏失败了
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "-203",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.SUCCESS_START:
                    //游戏开始成功
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "203",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.START_LINE_FAIL:
                    //排队失败
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "-207",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.EQUIPMENT_IFFLINE:
                    SaveCommand.getDateReturn(context).pushMessage(
                            mqttCommand.getMessage(),
                            game,
                            "214",
                            catchDollActivityApply
                    );
                    break;
                case HandlerCode.PAY_WX:
                    //更新用户信息并通知所有界面
                    WawaUserCommand wawaUserCommand = JsonUtils.toObject(mqttCommand.getMessage(), WawaUserCommand.class);
                    if (wawaUserCommand != null) {
                        SaveCommand.setWawaUserCommand(wawaUserCommand);
                        SaveCommand.getDateReturn(context).pushMessageAll(
                                mqttCommand.getMessage(),
                                "100",
                                "301"
                        );
                    }
                    break;
            }
        }
    }

    /**
     * Invoked by analysisHandler on the thread that reads the channel, so UI work inside it must
     * be posted to the main thread.
     */
    public interface returnResult{
        void result(MqttCommand mqttCommand);
    }
    public interface UserInforReturn{
        void userInfor();
    }
}
