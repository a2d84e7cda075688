package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a free sign-up or a booking: code 1 done, 2 already signed up. info holds the
 * organiser's contacts.
 */
public class SponsorInfo extends BaseEntity {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Passed to the sign-up result screen as an extra, hence Serializable.
     */
    public static class InfoBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String contacts;
        private String tel;
        private String email;

        public String getContacts() {
            return contacts;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }
    }
}
