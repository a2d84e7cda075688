package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's saved participants (or contacts) of one type.
 */
public class ParticipantInfo extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Passed to the edit screen as an extra, hence Serializable.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private String phone;
        private String email;
        private String company;
        private String job;
        /**
         * Whether the row is ticked in the participant list; kept on the client only.
         */
        public boolean isSelect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }
    }
}
