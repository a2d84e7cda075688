/*
 * Models one page of order entries: two int page counters plus a list of OrderLstBean rows, each
 * row holding fifteen order and event fields with plain accessors. Nothing here computes paging or
 * totals; every getter returns exactly what the matching setter stored. The row class has the same
 * field set as OrderResult.OrdersBean but is a separate type, and OrderList has its own larger
 * OrderLstBean, so rows from one cannot be assigned to the other.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

public class OrderInfo extends BaseEntity {
    /**
     * Page numbers are stored, not derived; both read 0 if never set, and nothing ties next_page
     * to current_page.
     */
    private int current_page;
    private int next_page;
    /**
     * Null until setOrder_lst is called; the setter keeps the caller's list reference, so later
     * changes to that list show through the getter.
     */
    private List<OrderLstBean> order_lst;

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<OrderLstBean> getOrder_lst() {
        return order_lst;
    }

    public void setOrder_lst(List<OrderLstBean> order_lst) {
        this.order_lst = order_lst;
    }

    /**
     * Static nested class, so rows can be created without an OrderInfo instance; all fields are
     * private and reached only through the accessors below.
     */
    public static class OrderLstBean {
        /**
         * Text fields, including order_pay_status, order_payment and the two times, are kept as
         * raw strings and never parsed or validated here.
         */
        private String order_event_name;
        private String order_pay_status;
        private String order_event_city;
        private String order_payment;
        /**
         * order_event_id and order_amount are ints that read 0 when unset, so 0 cannot be told
         * apart from a missing value.
         */
        private int order_event_id;
        private String user_phone;
        private int order_amount;
        private String order_addtime;
        /**
         * order_price and order_totalpay are separate doubles; neither is computed from the other
         * or from order_amount in this class.
         */
        private double order_price;
        private String order_num;
        private String order_event_img;
        private String order_event_begin_time;
        private String user_name;
        private boolean event_invalid;
        private double order_totalpay;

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

        public int getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(int order_amount) {
            this.order_amount = order_amount;
        }

        public String getOrder_addtime() {
            return order_addtime;
        }

        public void setOrder_addtime(String order_addtime) {
            this.order_addtime = order_addtime;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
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

        /**
         * The boolean uses an is-prefixed getter and reads false until set.
         */
        public boolean isEvent_invalid() {
            return event_invalid;
        }

        public void setEvent_invalid(boolean event_invalid) {
            this.event_invalid = event_invalid;
        }

        public double getOrder_totalpay() {
            return order_totalpay;
        }

        public void setOrder_totalpay(double order_totalpay) {
            this.order_totalpay = order_totalpay;
        }
    }
}
