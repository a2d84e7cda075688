package com.milaria.veryevent.entity;

/**
 * The Weibo users/show reply, as far as the login reads it.
 */
public class SinaUser {

    private long id;
    private String name;
    private String avatar_hd;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
