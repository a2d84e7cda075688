/*
 * Models one page of order rows like OrderInfo, with the same two page counters and list, but its
 * OrderLstBean carries twenty-four fields: the fifteen order and event fields plus invoice
 * details, an order property, a free-sponsor check string and an email. Each field has one getter
 * and one setter that store and return the value unchanged, and no method derives one field from
 * another. Its row type shares a simple name with OrderInfo.OrderLstBean yet is a distinct class,
 * so imports must pick the right one.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

public class OrderList extends BaseEntity {
    /**
     * Both counters are plain ints that read 0 until set; no method advances or compares them.
     */
    private int current_page;
    private int next_page;
    /**
     * Holds the row list by reference, null until set; an empty list and a null list are both
     * possible and no accessor substitutes one for the other.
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
     * Static nested row type with private fields; the accessors are listed in a different order
     * from the fields, so look them up by name rather than position.
     */
    public static class OrderLstBean {
        private String order_event_name;
        private String order_pay_status;
        private String order_event_city;
        /**
         * invoice_type, invoice_form and invoice are separate int codes, each 0 when unset; the
         * class gives none of them named constants or range checks.
         */
        private int invoice_type;
        private String order_payment;
        /**
         * taxpayer_num is a String, so leading zeros or letters in it are kept as given.
         */
        private String taxpayer_num;
        private int order_event_id;
        /**
         * invoice_head and invoice_address are free text with no length or format check.
         */
        private String invoice_head;
        private String invoice_address;
        private int invoice_form;
        private String order_property;
        private String user_phone;
        private int order_amount;
        /**
         * order_addtime and order_event_begin_time stay strings; sorting or comparing them needs
         * parsing outside this class.
         */
        private String order_addtime;
        private double order_price;
        private String order_num;
        private String order_event_img;
        private String order_event_begin_time;
        private String user_name;
        private boolean event_invalid;
        private int invoice;
        private double order_totalpay;
        /**
         * free_sponsor_check is a String, not a boolean, so its value is whatever text was set;
         * nothing here maps it to true or false.
         */
        private String free_sponsor_check;
        /**
         * order_email is stored as given with no format check and reads null until set.
         */
        private String order_email;

        public String getFree_sponsor_check() {
            return free_sponsor_check;
        }

        public void setFree_sponsor_check(String free_sponsor_check) {
            this.free_sponsor_check = free_sponsor_check;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        /**
         * Returns the raw int; a value of 0 may mean unset, since that is the int default.
         */
        public int getInvoice() {
            return invoice;
        }

        public void setInvoice(int invoice) {
            this.invoice = invoice;
        }

        public String getOrder_event_img() {
            return order_event_img;
        }

        public void setOrder_event_img(String order_event_img) {
            this.order_event_img = order_event_img;
        }

        /**
         * The boolean getter uses the is prefix and reads false until set.
         */
        public boolean isEvent_invalid() {
            return event_invalid;
        }

        public void setEvent_invalid(boolean event_invalid) {
            this.event_invalid = event_invalid;
        }

        public int getOrder_event_id() {
            return order_event_id;
        }

        public void setOrder_event_id(int order_event_id) {
            this.order_event_id = order_event_id;
        }

        public String getOrder_property() {
            return order_property;
        }

        public void setOrder_property(String order_property) {
            this.order_property = order_property;
        }

        public String getInvoice_head() {
            return invoice_head;
        }

        public void setInvoice_head(String invoice_head) {
            this.invoice_head = invoice_head;
        }

        public int getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(int order_amount) {
            this.order_amount = order_amount;
        }

        public String getTaxpayer_num() {
            return taxpayer_num;
        }

        public void setTaxpayer_num(String taxpayer_num) {
            this.taxpayer_num = taxpayer_num;
        }

        /**
         * Returned as stored and not recomputed from order_price and order_amount, so the values
         * can disagree if set separately.
         */
        public double getOrder_totalpay() {
            return order_totalpay;
        }

        public void setOrder_totalpay(double order_totalpay) {
            this.order_totalpay = order_totalpay;
        }

        public String getOrder_email() {
            return order_email;
        }

        public void setOrder_email(String order_email) {
            this.order_email = order_email;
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

        public int getInvoice_form() {
            return invoice_form;
        }

        public void setInvoice_form(int invoice_form) {
            this.invoice_form = invoice_form;
        }

        public String getOrder_pay_status() {
            return order_pay_status;
        }

        public void setOrder_pay_status(String order_pay_status) {
            this.order_pay_status = order_pay_status;
        }

        public String getOrder_payment() {
            return order_payment;
        }

        public void setOrder_payment(String order_payment) {
            this.order_payment = order_payment;
        }

        public int getInvoice_type() {
            return invoice_type;
        }

        public void setInvoice_type(int invoice_type) {
            this.invoice_type = invoice_type;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_event_name() {
            return order_event_name;
        }

        public void setOrder_event_name(String order_event_name) {
            this.order_event_name = order_event_name;
        }

        public String getOrder_event_city() {
            return order_event_city;
        }

        public void setOrder_event_city(String order_event_city) {
            this.order_event_city = order_event_city;
        }

        public String getInvoice_address() {
            return invoice_address;
        }

        public void setInvoice_address(String invoice_address) {
            this.invoice_address = invoice_address;
        }

        public double getOrder_price() {
            return order_price;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }
    }
}
