package com.milaria.veryevent.entity;

/**
 * The WeChat sns/userinfo reply, as far as the login reads it.
 */
public class WxUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
