package com.example.zona.catchdoll.Config;

/**
 * 服务器地址与全局配置
 * Every server address is built from one setting, the game server's "host:port" (HTTP). It points
 * at this machine unless the system property catchdoll.server names another; the TCP (Netty) port
 * is the next one.
 */
public class Config {

    public static final String server = System.getProperty("catchdoll.server", "127.0.0.1:18080");

    private static final String base = "http://" + server + "/";

    /** Key of MD5's cipher for what the app stores and sends. */
    public static final String salt = "catchdoll-salt";

    /** The logged-in user's name and (encrypted) password, held while the app runs. */
    public static String userName = "";
    public static String userPass = "";

    /** APPCODE of the express-tracking API. */
    public static final String appCode = "catchdoll";

    public static final String mqttUrl = server.substring(0, server.lastIndexOf(':'));
    public static final int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)) + 1;

    /** Base of the WeChat OAuth endpoints (sns/oauth2/access_token, sns/userinfo). */
    public static final String wechatApi = base;
    public static String newGetUnionIDReuest = "";

    public static final String login = base + "login";
    public static final String loginByWechat = base + "loginByWechat";
    public static final String registerByNickname = base + "registerByNickname";
    public static final String registerByWechat = base + "registerByWechat";
    public static final String forgetPass = base + "forgetPass";
    public static final String appUpdate = base + "appUpdate";
    public static final String sign = base + "sign";
    public static final String campaign = base + "campaign";
    public static final String backgroundusic = base + "backgroundusic";
    public static final String typeAssort = base + "typeAssort";
    public static final String getEquipmentUrl = base + "getEquipmentUrl";
    public static final String getDollInfo = base + "getDollInfo";
    public static final String forDelivery = base + "forDelivery";
    public static final String confirmExpress = base + "confirmExpress";
    public static final String getExPress = base + "getExPress";
    public static final String getGoldByUserId = base + "getGoldByUserId";
    public static final String feedback = base + "feedback";
    public static final String getAllNewsByDate = base + "getAllNewsByDate";
    public static final String putInviteCode2 = base + "putInviteCode2";
    public static final String changeHeadPic = base + "changeHeadPic";
    public static final String wechatPay = base + "wechatPay";
    public static final String shopping = base + "shopping";
    public static final String invitationCode = base + "invitationCode";
}
