package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * Tags matching a subscription search; has_sub tells whether the user already follows the tag.
 */
public class SeachTag extends BaseEntity {

    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    public static class TagsBean {

        private String name;
        private boolean has_sub;

        public String getName() {
            return name;
        }

        public boolean isHas_sub() {
            return has_sub;
        }
    }
}
