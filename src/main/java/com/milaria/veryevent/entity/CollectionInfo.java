/*
 * Carries one page of the collection list: the next page number to request and the collected
 * meetings, each with its validity flag, price, images and cities. Fields are read through getters
 * only and stay as parsed; an absent boolean reads as false and an absent number as 0.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the user's collected meetings. next_page is 0 on the last page.
 */
public class CollectionInfo extends BaseEntity {

    private int next_page;
    private List<CollectLstBean> collect_lst;

    public int getNext_page() {
        return next_page;
    }

    public List<CollectLstBean> getCollect_lst() {
        return collect_lst;
    }

    public static class CollectLstBean {

        private int event_id;
        private String event_name;
        /**
         * This is false when the key is absent, so a reply that omits it reads as a valid meeting.
         */
        private boolean event_invalid;
        private int event_price_type;
        private boolean event_price_valid;
        private int is_coupon;
        /**
         * A single lowest price here, printed as "¥…起", not a list as in the meeting lists.
         */
        private String event_price_unit;
        /**
         * This is text here, while the meeting lists hold vip_price as an int inside each price
         * unit.
         */
        private String vip_price;
        private List<EventImgBean> event_img;
        /**
         * This has the same shape as MeetingResponse's EventCityInfoBean but is a separate type,
         * so objects of one can't be assigned to the other.
         */
        private List<EventCityInfoBean> event_city_info;

        public int getEvent_id() {
            return event_id;
        }

        public String getEvent_name() {
            return event_name;
        }

        public boolean isEvent_invalid() {
            return event_invalid;
        }

        public int getEvent_price_type() {
            return event_price_type;
        }

        public boolean isEvent_price_valid() {
            return event_price_valid;
        }

        public int getIs_coupon() {
            return is_coupon;
        }

        public String getEvent_price_unit() {
            return event_price_unit;
        }

        public String getVip_price() {
            return vip_price;
        }

        public List<EventImgBean> getEvent_img() {
            return event_img;
        }

        public List<EventCityInfoBean> getEvent_city_info() {
            return event_city_info;
        }

        public static class EventImgBean {

            private String server__name;
            private String urls;

            public String getServer__name() {
                return server__name;
            }

            public String getUrls() {
                return urls;
            }
        }

        public static class EventCityInfoBean {

            private String district_name;

            public String getDistrict_name() {
                return district_name;
            }
        }
    }
}
