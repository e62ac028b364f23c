/*
 * Payment reply envelope with getters only; data holds the prepay orders, null if the reply set
 * none.
 */
package com.example.zona.catchdoll.Command.recharge;

import java.util.List;

/**
 * Reply of wechatPay: {code, data:[order]}.
 */
public class WxpayResultCode {

    private int code;
    private List<WxplayRequestCommand> data;

    public int getCode() {
        return code;
    }

    public List<WxplayRequestCommand> getData() {
        return data;
    }
}
