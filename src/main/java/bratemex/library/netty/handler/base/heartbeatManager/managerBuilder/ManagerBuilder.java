/*
 * Holds the settings for a heartbeat manager: three idle timeouts (write, read, both) plus a
 * separate write-test value, an on/off switch, two interception flags, the heartbeat payload, and
 * the reconnect options. Eight of the ten setters return this, so calls can be chained. The
 * defaults are all timeouts 0, timing on, both intercepts on, reconnect off, and no
 * ConnectTimeInterval.
 */
package bratemex.library.netty.handler.base.heartbeatManager.managerBuilder;

import bratemex.library.netty.handler.base.heartbeathandler.reconnect.ConnectTimeInterval;

public class ManagerBuilder {

    private int writeTiming=0;//写超时
    private int readTiming=0;//读超时
    private int writeTesting=0;//测试超时
    private int allTiming=0;//读写都超时
    private boolean timingOpen=true;//是否开启，默认为true

    private boolean getMessargIntercept=true;//客户端接受数据是否进行拦截，如果开启此拦截，将会进行拦截，判断是否是心跳包，如果不是将会传递到下一级

    private  boolean sendMessageIntercept=true;//手动调用心跳写入的拦截，如果开启，将会对进行判断，如果是YiLuoTe超时事件的message进行序列化，如果是非YiLuoTe超时事件将会建message返回给下一级


    /**
     * Typed as Object, so any payload can replace the default String.
     */
    private Object heartMsg="BrateMexMsg";// 要发送的消息主体，默认是一个string的消息

    private boolean reconnect =false;//是否需要重连

    public boolean isReconnect() {
        return reconnect;
    }

    /**
     * Returns void rather than this, so it ends a chain of setter calls.
     */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    /**
     * Stays null unless setConnectTimeInterval is called, even when reconnect is true.
     */
    private ConnectTimeInterval connectTimeInterval;

    public ConnectTimeInterval getConnectTimeInterval() {
        return connectTimeInterval;
    }

    public ManagerBuilder setConnectTimeInterval(ConnectTimeInterval connectTimeInterval) {
        this.connectTimeInterval = connectTimeInterval;
        return this;
    }

    public Object getHeartMsg() {
        return heartMsg;
    }

    /**
     * Returns void, so unlike most setters it cannot be chained.
     */
    public void setHeartMsg(Object heartMsg) {
        this.heartMsg = heartMsg;
    }

    public int getWriteTiming() {
        return writeTiming;
    }

    public ManagerBuilder setWriteTiming(int writeTiming) {
        this.writeTiming = writeTiming;
        return this;
    }

    public int getReadTiming() {
        return readTiming;
    }

    public ManagerBuilder setReadTiming(int readTiming) {
        this.readTiming = readTiming;
        return this;
    }

    public int getWriteTesting() {
        return writeTesting;
    }

    public ManagerBuilder setWriteTesting(int writeTesting) {
        this.writeTesting = writeTesting;
        return this;
    }

    public int getAllTiming() {
        return allTiming;
    }

    public ManagerBuilder setAllTiming(int allTiming) {
        this.allTiming = allTiming;
        return this;
    }

    public boolean isTimingOpen() {
        return timingOpen;
    }

    public ManagerBuilder setTimingOpen(boolean timingOpen) {
        this.timingOpen = timingOpen;
        return this;
    }

    public boolean isGetMessargIntercept() {
        return getMessargIntercept;
    }

    public ManagerBuilder setGetMessargIntercept(boolean getMessargIntercept) {
        this.getMessargIntercept = getMessargIntercept;
        return this;
    }

    public boolean isSendMessageIntercept() {
        return sendMessageIntercept;
    }

    public ManagerBuilder setSendMessageIntercept(boolean sendMessageIntercept) {
        this.sendMessageIntercept = sendMessageIntercept;
        return this;
    }
}
