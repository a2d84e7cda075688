/*
 * Carries one nested ScreenAdBean as its own field; the outer class only stores and returns it,
 * and the bean holds three strings and an int whose getters and setters pass values through
 * unchanged.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;

public class AdsInfo extends BaseEntity {

    private ScreenAdBean screen_ad;

    public ScreenAdBean getScreen_ad() {
        return screen_ad;
    }

    public void setScreen_ad(ScreenAdBean screen_ad) {
        this.screen_ad = screen_ad;
    }

    /**
     * Implements Serializable itself, so it can be written with Java serialization on its own; its
     * strings read null and cat reads 0 until set.
     */
    public static class ScreenAdBean implements Serializable {
        private String url;
        private String aim_id;
        private String aim_title;
        private int cat;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAim_id() {
            return aim_id;
        }

        public void setAim_id(String aim_id) {
            this.aim_id = aim_id;
        }

        public String getAim_title() {
            return aim_title;
        }

        public void setAim_title(String aim_title) {
            this.aim_title = aim_title;
        }

        public int getCat() {
            return cat;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }
    }
}
