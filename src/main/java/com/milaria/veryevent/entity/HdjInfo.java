/*
 * Holds three String values with a getter and setter each, storing and returning them unchanged;
 * every field reads null until set, and no accessor checks format or emptiness.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

public class HdjInfo extends BaseEntity {

    private String service_call;
    private String website;
    private String weichat;

    public String getService_call() {
        return service_call;
    }

    public void setService_call(String service_call) {
        this.service_call = service_call;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWeichat() {
        return weichat;
    }

    public void setWeichat(String weichat) {
        this.weichat = weichat;
    }
}
