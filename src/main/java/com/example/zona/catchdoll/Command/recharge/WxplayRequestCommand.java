/*
 * Read-only prepay order: six text fields read through getters, with no checking or signing done
 * here.
 */
package com.example.zona.catchdoll.Command.recharge;

/**
 * The prepay order handed to the WeChat SDK as a PayReq.
 */
public class WxplayRequestCommand {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String nonce_str;
    private String timestamp;
    /**
     * sign is kept as received; nothing here recomputes it or checks it against the other fields.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
