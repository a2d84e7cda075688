/*
 * Holds one page of event search results as a plain data object: two page counters and a list of
 * event records. Each event record carries nested lists of tags, price units, venues, images and
 * city entries. Every class here only stores and returns values through getters and setters, with
 * no validation or parsing. Unset fields keep Java's defaults of 0, false and null. Getters return
 * the stored list references themselves, so a caller that edits a returned list edits this
 * object's data.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * Both page counters are plain ints that read 0 until set, so a stored 0 cannot be told apart from
 * a value that was never filled.
 */
public class SearchResult extends BaseEntity {

    private int next_page;
    private int current_page;
    /**
     * May be null when never set; check both null and empty before iterating, as the fragments in
     * this document do for their own responses.
     */
    private List<EventsBean> events;

    public List<EventsBean> getEvents() {
        return events;
    }

    public void setEvents(List<EventsBean> events) {
        this.events = events;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    /**
     * One event record. Begin, end and release times are kept as raw Strings, so any date parsing,
     * comparison or formatting is left to whoever reads them.
     */
    public static class EventsBean {

        private String event_intro;
        private boolean event_invalid;
        private String event_begin_time;
        private String event_name;
        /**
         * A plain int code; this class defines no meaning for its values and does not restrict
         * their range.
         */
        private int event_price_type;
        private int event_id;
        private boolean event_price_valid;
        private String event_end_time;
        private int visit;
        private String event_release_time;
        /**
         * The element type is left open with a wildcard, so readers get Objects and must check or
         * cast each element themselves; through List<?> nothing but null can be added.
         */
        private List<?> event_guest;
        /**
         * A list of lists of Strings: each inner list is one group, and an inner list may be empty
         * or null independently of the outer list.
         */
        private List<List<String>> event_sponsors;
        private List<EventTagInfoBean> event_tag_info;
        private List<EventPriceUnitBean> event_price_unit;
        private List<EventVenueInfoBean> event_venue_info;
        private List<EventImgBean> event_img;
        private List<EventCityInfoBean> event_city_info;
        private String event_url;
        private String event_rel_time;
        /**
         * Readable only: this class has a getter for it but no setter, so code that fills fields
         * through setters leaves it at 0.
         */
        private int is_coupon;

        public int getIs_coupon() {
            return is_coupon;
        }

        public String getEvent_intro() {
            return event_intro;
        }

        public void setEvent_intro(String event_intro) {
            this.event_intro = event_intro;
        }

        public String getEvent_url() {
            return event_url;
        }

        public void setEvent_url(String event_url) {
            this.event_url = event_url;
        }

        public String getEvent_rel_time() {
            return event_rel_time;
        }

        public void setEvent_rel_time(String event_rel_time) {
            this.event_rel_time = event_rel_time;
        }

        public boolean isEvent_price_valid() {
            return event_price_valid;
        }

        public void setEvent_price_valid(boolean event_price_valid) {
            this.event_price_valid = event_price_valid;
        }

        public String getEvent_release_time() {
            return event_release_time;
        }

        public void setEvent_release_time(String event_release_time) {
            this.event_release_time = event_release_time;
        }

        public int getVisit() {
            return visit;
        }

        public void setVisit(int visit) {
            this.visit = visit;
        }

        public int getEvent_price_type() {
            return event_price_type;
        }

        public void setEvent_price_type(int event_price_type) {
            this.event_price_type = event_price_type;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public String getEvent_end_time() {
            return event_end_time;
        }

        public void setEvent_end_time(String event_end_time) {
            this.event_end_time = event_end_time;
        }

        public String getEvent_begin_time() {
            return event_begin_time;
        }

        public void setEvent_begin_time(String event_begin_time) {
            this.event_begin_time = event_begin_time;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public boolean isEvent_invalid() {
            return event_invalid;
        }

        public void setEvent_invalid(boolean event_invalid) {
            this.event_invalid = event_invalid;
        }

        public List<EventPriceUnitBean> getEvent_price_unit() {
            return event_price_unit;
        }

        public void setEvent_price_unit(List<EventPriceUnitBean> event_price_unit) {
            this.event_price_unit = event_price_unit;
        }

        public List<?> getEvent_guest() {
            return event_guest;
        }

        public void setEvent_guest(List<?> event_guest) {
            this.event_guest = event_guest;
        }

        public List<EventCityInfoBean> getEvent_city_info() {
            return event_city_info;
        }

        public void setEvent_city_info(List<EventCityInfoBean> event_city_info) {
            this.event_city_info = event_city_info;
        }

        public List<EventTagInfoBean> getEvent_tag_info() {
            return event_tag_info;
        }

        public void setEvent_tag_info(List<EventTagInfoBean> event_tag_info) {
            this.event_tag_info = event_tag_info;
        }

        public List<List<String>> getEvent_sponsors() {
            return event_sponsors;
        }

        public void setEvent_sponsors(List<List<String>> event_sponsors) {
            this.event_sponsors = event_sponsors;
        }

        public List<EventVenueInfoBean> getEvent_venue_info() {
            return event_venue_info;
        }

        public void setEvent_venue_info(List<EventVenueInfoBean> event_venue_info) {
            this.event_venue_info = event_venue_info;
        }

        public List<EventImgBean> getEvent_img() {
            return event_img;
        }

        public void setEvent_img(List<EventImgBean> event_img) {
            this.event_img = event_img;
        }

        /**
         * A tag attached to an event. hot is typed Object, so its runtime type depends on what was
         * stored, and readers must check it before casting.
         */
        public static class EventTagInfoBean {

            private Object hot;
            private int id;
            private String name;

            public Object getHot() {
                return hot;
            }

            public void setHot(Object hot) {
                this.hot = hot;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One city or district entry: a numeric district id with its name and a title, stored
         * without any checks.
         */
        public static class EventCityInfoBean {
            private String district_name;
            private int district_id;
            private String title;

            public String getDistrict_name() {
                return district_name;
            }

            public void setDistrict_name(String district_name) {
                this.district_name = district_name;
            }

            public int getDistrict_id() {
                return district_id;
            }

            public void setDistrict_id(int district_id) {
                this.district_id = district_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One price option for an event. The price is a String, the currency rate an int and
         * original_price an Object, so arithmetic needs explicit conversion, and original_price
         * needs a type check first.
         */
        public static class EventPriceUnitBean {

            /**
             * An int, so this field can hold only whole-number rates.
             */
            private int Currency__rate;
            private String price;
            private String content;
            private String end_time;
            private String Currency__sign;
            private int type;
            private String begin_time;
            private int id;
            private String property;
            private String Currency__name;
            /**
             * Like is_coupon, only a getter exposes this value, so it stays 0 unless set without a
             * setter.
             */
            private int vip_price;
            private int status;
            private Object original_price;
            /**
             * Kept as a String rather than a number, so a caller comparing it with a count must
             * parse it and handle text that is not numeric.
             */
            private String limit_people;

            public int getVip_price() {
                return vip_price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public Object getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(Object original_price) {
                this.original_price = original_price;
            }

            public String getLimit_people() {
                return limit_people;
            }

            public void setLimit_people(String limit_people) {
                this.limit_people = limit_people;
            }

            public int getCurrency__rate() {
                return Currency__rate;
            }

            public void setCurrency__rate(int Currency__rate) {
                this.Currency__rate = Currency__rate;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getCurrency__sign() {
                return Currency__sign;
            }

            public void setCurrency__sign(String Currency__sign) {
                this.Currency__sign = Currency__sign;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getCurrency__name() {
                return Currency__name;
            }

            public void setCurrency__name(String Currency__name) {
                this.Currency__name = Currency__name;
            }

            public String getProperty() {
                return property;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

        }

        /**
         * Carries only a title, so venue lists are lists of title strings wrapped in objects.
         */
        public static class EventVenueInfoBean {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One image entry: a server name, a single urls String (not a list) and an integer height.
         * No width is stored, so an aspect ratio cannot be derived from this entry alone.
         */
        public static class EventImgBean {

            private String server__name;
            private String urls;
            private int height;

            public String getServer__name() {
                return server__name;
            }

            public void setServer__name(String server__name) {
                this.server__name = server__name;
            }

            public String getUrls() {
                return urls;
            }

            public void setUrls(String urls) {
                this.urls = urls;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
