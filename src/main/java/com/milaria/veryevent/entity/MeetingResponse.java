/*
 * Wraps a page of event summaries for a category or filter list; each summary bundles identity,
 * timing, pricing, image and city data. Everything is read-only after parsing, and an absent list
 * comes back null rather than empty.
 */
package com.milaria.veryevent.entity;

import java.util.List;

/**
 * One page of the meeting list of a category or filter.
 */
public class MeetingResponse {

    private List<EventsBean> events;

    public List<EventsBean> getEvents() {
        return events;
    }

    public static class EventsBean {

        private int event_id;
        private String event_name;
        private String event_begin_time;
        /**
         * event_price_type and is_coupon are bare ints whose meaning is decided by the caller.
         * Absent keys read as 0.
         */
        private int event_price_type;
        private boolean event_price_valid;
        private int is_coupon;
        /**
         * Each unit pairs a text price with an int vip_price. The list may be null or empty, so
         * check it before reading index 0.
         */
        private List<EventPriceUnitBean> event_price_unit;
        private List<EventImgBean> event_img;
        private List<EventCityInfoBean> event_city_info;

        public int getEvent_id() {
            return event_id;
        }

        public String getEvent_name() {
            return event_name;
        }

        /**
         * This is returned as the raw string from the reply; no date parsing happens here.
         */
        public String getEvent_begin_time() {
            return event_begin_time;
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

        public List<EventPriceUnitBean> getEvent_price_unit() {
            return event_price_unit;
        }

        public List<EventImgBean> getEvent_img() {
            return event_img;
        }

        public List<EventCityInfoBean> getEvent_city_info() {
            return event_city_info;
        }

        public static class EventPriceUnitBean {

            private String price;
            private int vip_price;

            public String getPrice() {
                return price;
            }

            public int getVip_price() {
                return vip_price;
            }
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
