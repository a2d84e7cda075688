/*
 * Wraps a list of OrdersBean rows with no page counters, unlike OrderInfo and OrderList. Each row
 * holds the same fifteen order and event fields as OrderInfo.OrderLstBean, with plain getters and
 * setters that neither check nor convert values. Code that needs a row in both forms must copy
 * fields across, since the two row types are unrelated classes.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

public class OrderResult extends BaseEntity {

    /**
     * Null until setOrders is called; the setter stores the given list reference and the getter
     * returns that same list, so changes made on either side are shared.
     */
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * Static nested, so rows can be built on their own; every String field reads null, the ints 0,
     * the doubles 0.0 and event_invalid false until set.
     */
    public static class OrdersBean {
        private String order_event_name;
        private String order_pay_status;
        private String order_event_city;
        private String order_payment;
        private int order_event_id;
        /**
         * user_phone and user_name are free-text strings with no format check.
         */
        private String user_phone;
        private String order_addtime;
        private double order_price;
        private String order_num;
        private String order_event_img;
        /**
         * order_event_begin_time and order_addtime are strings, so any date handling happens
         * outside this class.
         */
        private String order_event_begin_time;
        private String user_name;
        private boolean event_invalid;
        private double order_totalpay;
        /**
         * order_amount is an int stored as given; no method multiplies it by order_price or checks
         * it against order_totalpay.
         */
        private int order_amount;
        public int getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(int order_amount) {
            this.order_amount = order_amount;
        }

        public String getOrder_event_name() {
            return order_event_name;
        }

        public void setOrder_event_name(String order_event_name) {
            this.order_event_name = order_event_name;
        }

        public String getOrder_pay_status() {
            return order_pay_status;
        }

        public void setOrder_pay_status(String order_pay_status) {
            this.order_pay_status = order_pay_status;
        }

        public String getOrder_event_city() {
            return order_event_city;
        }

        public void setOrder_event_city(String order_event_city) {
            this.order_event_city = order_event_city;
        }

        public String getOrder_payment() {
            return order_payment;
        }

        public void setOrder_payment(String order_payment) {
            this.order_payment = order_payment;
        }

        public int getOrder_event_id() {
            return order_event_id;
        }

        public void setOrder_event_id(int order_event_id) {
            this.order_event_id = order_event_id;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        /**
         * The boolean getter takes the is prefix, matching the other row classes.
         */
        public boolean isEvent_invalid() {
            return event_invalid;
        }

        public void setEvent_invalid(boolean event_invalid) {
            this.event_invalid = event_invalid;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public double getOrder_totalpay() {
            return order_totalpay;
        }

        public void setOrder_totalpay(double order_totalpay) {
            this.order_totalpay = order_totalpay;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_event_img() {
            return order_event_img;
        }

        public void setOrder_event_img(String order_event_img) {
            this.order_event_img = order_event_img;
        }

        public String getOrder_event_begin_time() {
            return order_event_begin_time;
        }

        public void setOrder_event_begin_time(String order_event_begin_time) {
            this.order_event_begin_time = order_event_begin_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getOrder_addtime() {
            return order_addtime;
        }

        public void setOrder_addtime(String order_addtime) {
            this.order_addtime = order_addtime;
        }
    }
}
