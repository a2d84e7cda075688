/*
 * Wraps a list of tags, each a count paired with a tag name and a numeric tag id, stored and
 * returned as-is.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

public class TagsInfo extends BaseEntity {

    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * cnt and tag__id are ints that default to 0, so a missing value and a real zero look the
     * same; tag__name stays null when unset.
     */
    public static class TagsBean {

        private int cnt;
        private String tag__name;
        private int tag__id;

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public String getTag__name() {
            return tag__name;
        }

        public void setTag__name(String tag__name) {
            this.tag__name = tag__name;
        }

        public int getTag__id() {
            return tag__id;
        }

        public void setTag__id(int tag__id) {
            this.tag__id = tag__id;
        }
    }
}
