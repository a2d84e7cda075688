/*
 * Holds a message and two double amounts with plain accessors; it extends nothing, the amounts
 * read 0.0 until set and msg reads null.
 */
package com.milaria.veryevent.entity;

public class CouponResult {
    private String msg;
    private double total_fee;
    private double preferential;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }
}
