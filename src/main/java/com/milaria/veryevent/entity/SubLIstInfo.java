/*
 * Holds two lists, one of sub-list entries and one of hot tags, each entry a small bean with plain
 * getters and setters. Only the two nested types are marked Serializable; the outer holder is not.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class SubLIstInfo extends BaseEntity {

    private List<SubListBean> sub_list;
    private List<HotSubTagsBean> hot_sub_tags;

    public List<SubListBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<SubListBean> sub_list) {
        this.sub_list = sub_list;
    }

    public List<HotSubTagsBean> getHot_sub_tags() {
        return hot_sub_tags;
    }

    public void setHot_sub_tags(List<HotSubTagsBean> hot_sub_tags) {
        this.hot_sub_tags = hot_sub_tags;
    }

    public static class HotSubTagsBean implements Serializable {

        private int sub_num;
        private String name;

        public int getSub_num() {
            return sub_num;
        }

        public void setSub_num(int sub_num) {
            this.sub_num = sub_num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Entries of this type can go through Java serialization, since the class implements
     * Serializable and every field is a primitive or a String.
     */
    public static class SubListBean implements Serializable {

        private int event_count;
        private String sub_tag;
        private String update_time;
        private int tag_id;
        /**
         * Public, with no getter or setter, and true for every new instance, so readers see true
         * unless something assigns false to the field directly.
         */
        public boolean has_sub = true;

        public String getSub_tag() {
            return sub_tag;
        }

        public void setSub_tag(String sub_tag) {
            this.sub_tag = sub_tag;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public int getEvent_count() {
            return event_count;
        }

        public void setEvent_count(int event_count) {
            this.event_count = event_count;
        }
    }
}
