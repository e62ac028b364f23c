package com.example.zona.catchdoll.wxapi;

/**
 * Reply of WeChat's sns/oauth2/access_token: the token and the user's openid.
 */
public class WxCommand {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
