/*
 * Holds one page of meetings from a reply, read through getters only, with field names that follow
 * the reply's keys. Each meeting carries its id, its name, its time as text and two lists of small
 * beans, one for its cities and one for its images.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * One page of meetings under a followed or pushed tag. next_page is 0 on the last page.
 */
public class SubDetail extends BaseEntity {

    /**
     * Read with getNext_page; a caller that loads further pages compares it with 0 to know whether
     * another request is worth making.
     */
    private int next_page;
    private List<EventsBean> events;

    public int getNext_page() {
        return next_page;
    }

    public List<EventsBean> getEvents() {
        return events;
    }

    public static class EventsBean {

        private int event_id;
        private String event_name;
        private String event_time;
        /**
         * Both lists hold beans with one or two fields each; a caller that wants a single city or
         * image takes an entry, so it should check the list's size first.
         */
        private List<EventCityBean> event_city;
        private List<EventImgBean> event_img;

        public int getEvent_id() {
            return event_id;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEvent_time() {
            return event_time;
        }

        public List<EventCityBean> getEvent_city() {
            return event_city;
        }

        public List<EventImgBean> getEvent_img() {
            return event_img;
        }

        public static class EventCityBean {

            private String district_name;

            public String getDistrict_name() {
                return district_name;
            }
        }

        public static class EventImgBean {

            /**
             * Spelled with a double underscore because it is filled by matching the reply's key;
             * renaming the field would leave it unfilled.
             */
            private String server__name;
            private String urls;

            public String getServer__name() {
                return server__name;
            }

            public String getUrls() {
                return urls;
            }
        }
    }
}
