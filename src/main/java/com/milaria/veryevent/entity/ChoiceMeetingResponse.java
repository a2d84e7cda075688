/*
 * Holds the parsed reply of the choiceness page as nested beans with getters only: a banner list
 * and a list of category sections, each section carrying its own list of event summaries with
 * prices, images and cities. Nothing here validates or copies data, so absent lists and strings
 * read as null and absent numbers as 0 or false.
 */
package com.milaria.veryevent.entity;

import java.util.List;

/**
 * The "choiceness" page of the meeting list: banners on top, then one section per category, each
 * with its leading events (main_queryset).
 */
public class ChoiceMeetingResponse {

    private List<BannersBean> banners;
    private List<EventsBean> events;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public List<EventsBean> getEvents() {
        return events;
    }

    public static class BannersBean {

        private String pic__server__name;
        private String pic__urls;
        private String title;
        /**
         * Kept as text; the caller parses it with Integer.valueOf.
         */
        private String event_id;

        public String getPic__server__name() {
            return pic__server__name;
        }

        public String getPic__urls() {
            return pic__urls;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the raw text. Integer.valueOf turns "42" into 42 but throws
         * NumberFormatException for null, an empty string or any non-digit value, so a banner
         * without an event id fails where it is parsed.
         */
        public String getEvent_id() {
            return event_id;
        }
    }

    public static class EventsBean {

        private String cat_name;
        private List<MainQuerysetBean> main_queryset;

        public String getCat_name() {
            return cat_name;
        }

        public List<MainQuerysetBean> getMain_queryset() {
            return main_queryset;
        }

        /**
         * Has the same fields as MeetingResponse.EventsBean, except that the cities arrive under
         * event_city rather than event_city_info. The two are distinct types, so a list of one
         * can't be passed where the other is expected.
         */
        public static class MainQuerysetBean {

            private int event_id;
            private String event_name;
            private String event_begin_time;
            private int event_price_type;
            private boolean event_price_valid;
            private int is_coupon;
            /**
             * This is a list here, whereas CollectionInfo sends event_price_unit as one string.
             * The list may be null or empty, so check it before reading index 0.
             */
            private List<EventPriceUnitBean> event_price_unit;
            private List<EventImgBean> event_img;
            private List<EventCityBean> event_city;

            public int getEvent_id() {
                return event_id;
            }

            public String getEvent_name() {
                return event_name;
            }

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

            public List<EventCityBean> getEvent_city() {
                return event_city;
            }

            public static class EventPriceUnitBean {

                private String price;
                /**
                 * vip_price is an int while price is text, so the two need different formatting.
                 * An absent vip_price reads as 0.
                 */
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

            public static class EventCityBean {

                private String district_name;

                public String getDistrict_name() {
                    return district_name;
                }
            }
        }
    }
}
