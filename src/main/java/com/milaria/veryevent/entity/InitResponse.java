package com.milaria.veryevent.entity;

/**
 * Start-up reply: re_login is 1 when the stored user must sign in again, vip is the yearly VIP
 * price.
 */
public class InitResponse {

    private int re_login;
    private int vip;

    public int getRe_login() {
        return re_login;
    }

    public int getVip() {
        return vip;
    }
}
