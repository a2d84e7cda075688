package com.milaria.veryevent.entity;

/**
 * The WeChat sns/oauth2/access_token reply, as far as the login reads it.
 */
public class Wxtoken {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
