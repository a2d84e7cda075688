/*
 * Holds a message, two int values and a flag with plain accessors; it extends nothing, msg reads
 * null, the ints 0 and has_updated false until set, and no accessor checks values.
 */
package com.milaria.veryevent.entity;

public class RemindInfo {
    private String msg;
    private int unpay_order;
    private int code;
    private boolean has_updated;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUnpay_order() {
        return unpay_order;
    }

    public void setUnpay_order(int unpay_order) {
        this.unpay_order = unpay_order;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHas_updated() {
        return has_updated;
    }

    public void setHas_updated(boolean has_updated) {
        this.has_updated = has_updated;
    }
}
