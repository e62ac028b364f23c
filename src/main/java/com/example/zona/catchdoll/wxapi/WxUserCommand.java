package com.example.zona.catchdoll.wxapi;

/**
 * Reply of WeChat's sns/userinfo. Every value is kept as text: WeChat sends sex and errcode as
 * numbers, which Gson reads into these String fields. errcode is only present on an error.
 */
public class WxUserCommand {

    private String errcode;
    private String openid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getErrcode() {
        return errcode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
