package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * One page of a meeting's comments. next_page is 0 on the last page.
 */
public class CommentList extends BaseEntity {

    private int next_page;
    private List<CommentsBean> comments;

    public int getNext_page() {
        return next_page;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {

        /**
         * Null for an anonymous comment.
         */
        private String user__name;
        private String user__avatar;
        private String message_time;
        private String message;
        /**
         * The organiser's answer; empty or null when there is none.
         */
        public String reply_content;

        public String getUser__name() {
            return user__name;
        }

        public String getUser__avatar() {
            return user__avatar;
        }

        public String getMessage_time() {
            return message_time;
        }

        public String getMessage() {
            return message;
        }
    }
}
