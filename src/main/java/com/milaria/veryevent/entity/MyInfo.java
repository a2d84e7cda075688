/*
 * Models the login reply as the signed-in user plus a list of invoice profiles. DataBean has
 * setters for the user's editable details and VIP state, while id, uid and avatar have only
 * getters and keep their parsed values. UserInvoiceBean works the same way: every detail can be
 * set except its id, so an edited profile still carries the server's key.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Login reply: the user (data) and the user's saved invoice details (user_invoice). Both are
 * stored as JSON by SharePrefrenUtil.
 */
public class MyInfo extends BaseEntity {

    private DataBean data;
    /**
     * This is parsed as a list. It is null when the reply omits the key, and it may hold several
     * profiles.
     */
    private List<UserInvoiceBean> user_invoice;

    public DataBean getData() {
        return data;
    }

    public List<UserInvoiceBean> getUser_invoice() {
        return user_invoice;
    }

    /**
     * DataBean itself does not implement Serializable, unlike its nested IndustryBean, so only the
     * industry can travel as a Serializable extra.
     */
    public static class DataBean {

        /**
         * The user's number, kept as text: it is the push account and the user argument of the
         * order, collection and feedback requests.
         */
        private String id;
        /**
         * uid is a separate text value beside id; nothing here links the two.
         */
        private String uid;
        private String name;
        private String avatar;
        private String telephone;
        private String email;
        private String job;
        private String company;
        private String address;
        private IndustryBean industry;
        /**
         * This is false when the key is absent. setVip and setVip_expire_time let the held user's
         * VIP state change in place without a new login reply.
         */
        private boolean vip;
        /**
         * This is kept as text exactly as sent; no date parsing happens here.
         */
        private String vip_expire_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public IndustryBean getIndustry() {
            return industry;
        }

        public void setIndustry(IndustryBean industry) {
            this.industry = industry;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public String getVip_expire_time() {
            return vip_expire_time;
        }

        public void setVip_expire_time(String vip_expire_time) {
            this.vip_expire_time = vip_expire_time;
        }

        /**
         * The user's industry; passed between screens as an extra, hence Serializable.
         */
        public static class IndustryBean implements Serializable {

            /**
             * A fixed serialVersionUID keeps serialized instances readable after compatible edits
             * to the class. Changing it makes Java reject older serialized copies with
             * InvalidClassException.
             */
            private static final long serialVersionUID = 1L;

            /**
             * This holds a numeric id next to a display name; the setters let a caller put in a
             * different industry.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * Invoice details; id is the server's key for editing them.
     */
    public static class UserInvoiceBean {

        /**
         * There is no setter, so the id stays as the server sent it while the other details are
         * edited. An absent id reads as 0.
         */
        private int id;
        private String invoice_head;
        /**
         * taxpayer_num and bank_num are text, so leading zeros and long digit runs survive
         * unchanged.
         */
        private String taxpayer_num;
        private String company_address;
        private String bank;
        private String bank_num;
        private String phone;
        /**
         * receive_address and addressee are separate from company_address. All three are plain
         * strings with no checks here.
         */
        private String receive_address;
        private String addressee;

        public int getId() {
            return id;
        }

        public String getInvoice_head() {
            return invoice_head;
        }

        public void setInvoice_head(String invoice_head) {
            this.invoice_head = invoice_head;
        }

        public String getTaxpayer_num() {
            return taxpayer_num;
        }

        public void setTaxpayer_num(String taxpayer_num) {
            this.taxpayer_num = taxpayer_num;
        }

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBank_num() {
            return bank_num;
        }

        public void setBank_num(String bank_num) {
            this.bank_num = bank_num;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReceive_address() {
            return receive_address;
        }

        public void setReceive_address(String receive_address) {
            this.receive_address = receive_address;
        }

        public String getAddressee() {
            return addressee;
        }

        public void setAddressee(String addressee) {
            this.addressee = addressee;
        }
    }
}
