/*
 * Holds the integer message codes carried in an MqttCommand's messagCode field. Requests the
 * client sends and replies that ControlHandler dispatches both use them. A negative value is
 * paired with the failure of its positive code: -203 with the game start at 203, and -207 with
 * queuing at 207.
 */
package com.example.zona.catchdoll.handler;

/**
 * Values are not unique: USER_STARTUP and EQUIPMENT_LINE are both 200, so code that compares only
 * the number cannot tell them apart.
 */
public class  HandlerCode {
    /**
     * 用户启动连接
     */
    public static final int USER_STARTUP = 200;
    /**
     * 重新启动链接 待定
     */
    public static final int USER_STARTUP_RE = 201;
    /**
     * 设备上线 待定
     * //设备在线
     */
    public static final int EQUIPMENT_LINE = 200;
    /**
     * 请求进入设备，返回设备用户列表
     */
    public static final int EQUIPMENT_LINER = 202;

    /**
     * 设备也消息验证为游戏失败
     */
    public static final int SUCCESS_START_FAIL = -203;
    /**
     * ControlHandler treats this code as a user update whose message is a WawaUserCommand in JSON,
     * then broadcasts it to all listeners.
     */
    public static final int PAY_WX = 301;//微信支付码
    public static final int PAY_AL = 302;//支付宝支付码
    /**
     * 请求排队失败
     * 请用户重新排队
     */
    public static final int START_LINE_FAIL = -207;

    /**
     * 网络断开，需要重新连接
     */
    public static final int NETWORK_FAIL = 100;
    /**
     * 本次游戏开始
     * 表示成功
     */
    public static final int SUCCESS_START = 203;
    public static final int OUT_LINE = 219;

    /**
     * 排队返回：用户进入
     * 表示已参与游戏
     */
    public static final int START_LINE = 207;

    /**
     * 用户退出排队
     * 排队成功
     */
    public static final int USER_LOGINOUT = 215;

    /**
     * 排队失败：退出排队
     * 才用户重新排队将自己退出
     */
    public static final int OUT_LINER = 208;
    public static final int OUT_RE_START = 222;//当正在排队的时候，服务重新开启，用户重新排队
    /**
     * 轮到用户
     * 发消息，准备游戏
     */
    public static final int START = 209;
    /**
     * 刷新房间状态
     */
    public static final int REFRESH_LINE = 213;
    /**
     * 排队失败：防作弊失败
     */
    public static final int RESTART_UN = 211;
    /**
     * 排队失败：不在同一房间
     */
    public static final int REFRESH_LINE_ROOM = 212;
    /**
     * 排队失败：机器不存在
     */
    public static final int EQUIPMENT_IFFLINE = 214;
    /**
     * 排队失败：时间到了，游戏结束
     */
    public static final int GAME_AIDOWN = 218;
    /**
     * 排队失败：机器被禁用、维修或封停
     */
    public static final int EQUIPMENT_JG_CLOSE = 220;

    //==================================

    /**
     * 本次游戏结束
     */
    public static final int GAME_OVER = 205;
    /**
     * 排队未结束
     */
    public static final int OVER_LINE = 206;
    /**
     * 设备禁用
     * 接触被禁用
     */
    public static final int EQUIPMENT_GAME_CLOSE = 221;
    /**
     * 游戏时间到
     */
    public static final int GAME_TIMEOVER = 216;
    /**
     * 时间到了，用户已经退出了该房间，游戏结束
     */
    public static final int USER_NOFREE = 217;

}
