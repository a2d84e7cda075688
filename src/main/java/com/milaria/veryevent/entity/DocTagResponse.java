package com.milaria.veryevent.entity;

import java.util.List;

/**
 * The document tags shown as tabs of the documents page.
 */
public class DocTagResponse {

    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    public static class TagsBean {

        private int tag;
        private String tag__name;

        public int getTag() {
            return tag;
        }

        public String getTag__name() {
            return tag__name;
        }
    }
}
