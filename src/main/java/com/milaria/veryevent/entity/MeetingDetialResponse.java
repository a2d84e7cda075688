/*
 * Holds the detail response for one event: two counters, comment_num and collect_num, on the outer
 * object, plus an EventBean that carries the event's own scalar fields and nested lists for
 * prices, images, tags, categories, cities, properties, companies, sponsors and venues. All the
 * getters and setters here only read or assign a field, with no checks, copies or derived values.
 * EventBean, TicketandinvoiceBean, EventImgBean and EventPriceUnitBean implement Parcelable, and
 * each one's Parcel constructor reads values in exactly the order its writeToParcel writes them.
 * EventBean hands its ticket-and-invoice object and its price and image lists to those nested
 * types' own writeToParcel and CREATOR. Only part of EventBean's state goes into a Parcel, so a
 * rebuilt copy lacks the sponsor, venue, property, company, tag, category, city and from_info
 * data, as well as event_order, event_attend_certf and event_expired_flag.
 */
package com.milaria.veryevent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.wman.sheep.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The two counters sit on this outer object, not inside EventBean, so they are not part of the
 * data EventBean writes to a Parcel and never travel with an event passed that way.
 */
public class MeetingDetialResponse extends BaseEntity {

    /**
     * comment_num has a getter but no setter, and no method in this class assigns it, so it stays
     * 0 unless the field is filled directly.
     */
    private int comment_num;
    /**
     * collect_num, unlike comment_num, has a setter, so a caller can change the count on an
     * existing response, for example from 12 to 13, without building a new object.
     */
    private int collect_num;

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    /**
     * The single event this response describes. It is null until setEvent is called or the field
     * is filled directly, so callers should check it before reaching into nested data.
     */
    private EventBean event;

    public int getComment_num() {
        return comment_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    /**
     * Mixes private fields behind accessors with four public fields: ticketandinvoice,
     * is_collected, event_expired_flag and is_coupon. Of these, only ticketandinvoice has a getter
     * and setter, so code reads and writes the other three directly.
     */
    public static class EventBean implements Parcelable {

        /**
         * Parcel finds this public static CREATOR field to rebuild EventBean instances.
         * createFromParcel passes the Parcel to the protected constructor, which must consume
         * values in writeToParcel's order. newArray only allocates an array of the requested size
         * filled with nulls.
         */
        public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
            @Override
            public EventBean createFromParcel(Parcel in) {
                return new EventBean(in);
            }

            @Override
            public EventBean[] newArray(int size) {
                return new EventBean[size];
            }
        };

        /**
         * Public and also exposed through getTicketandinvoice and setTicketandinvoice, so both
         * paths change the same reference. It is the first value in the parcel, written with
         * writeParcelable, which records the concrete class so that the reader can locate
         * TicketandinvoiceBean.CREATOR. A null value round-trips as null.
         */
        public TicketandinvoiceBean ticketandinvoice;
        private String event_url;
        /**
         * Typed as Object, so a caller has to test the runtime type before casting. It is not
         * written to the parcel, so it is null on a copy rebuilt through CREATOR.
         */
        private Object event_order;
        private String authorize_off;
        private int point_id;
        private int event_price_type;
        private int event_bill_type;
        private String event_rel_time;
        private int event_status;
        private int id;
        private String event_intro;
        /**
         * Not part of the parcel data, and FromInfoBean is not Parcelable, so a rebuilt copy has
         * from_info null even when the original had tel and email set.
         */
        private FromInfoBean from_info;
        private int event_id;
        private int visit;
        private String event_name;
        private String authorize_hdj;
        private String invitation_off;
        private boolean event_price_valid;
        /**
         * Begin and end times are kept as plain strings. Nothing in this class parses them or
         * checks that the begin time comes before the end time, so callers that compare or format
         * them must parse them first and handle null.
         */
        private String event_begin_time;
        private String event_video;
        private String event_end_time;
        private String invitation_hdj;
        private String event_release_time;
        /**
         * Written second in the parcel although declared much later. The order the constructor and
         * writeToParcel agree on is what matters, not the order of declaration. It is stored as a
         * byte, and the reader treats any nonzero byte as true.
         */
        public boolean is_collected;
        private int event_spread_status;
        private String event_scale;
        /**
         * Another Object-typed field left out of the parcel. Its runtime type must be checked
         * before use, and it comes back null after a round trip.
         */
        private Object event_attend_certf;
        /**
         * Declared as ArrayList rather than List because createTypedArrayList returns an
         * ArrayList. For the same reason, setEvent_price_unit accepts only an ArrayList.
         */
        private ArrayList<EventPriceUnitBean> event_price_unit;
        /**
         * event_city_info, event_cat_info and event_tag_info, like properties, companies,
         * event_sponsor and event_venue_info below, are not written to the parcel. Their element
         * types do not implement Parcelable, so writeTypedList cannot take them as they stand.
         */
        private List<EventCityInfoBean> event_city_info;
        private List<EventCatInfoBean> event_cat_info;
        private List<EventImgBean> event_img;
        private List<EventTagInfoBean> event_tag_info;
        /**
         * A public int outside the parcel data, so a rebuilt copy always has 0 here whatever the
         * original held.
         */
        public int event_expired_flag;
        /**
         * Public, with no accessors, and the last value in the parcel for both the writer and the
         * reader.
         */
        public int is_coupon;
        private List<PropertiesBean> properties;
        private List<CompaniesBean> companies;
        private List<EventSponsorBean> event_sponsor;
        private List<EventVenueInfoBean> event_venue_info;


        /**
         * Reads strictly by position: each in.readX call takes the next value in the stream.
         * Swapping the reads of point_id and event_price_type would raise no error, since both are
         * ints, but the two values would silently trade places. Reading a string where an int was
         * written would throw off every read after it. Fields the writer skips keep their
         * defaults: null for references, 0 for ints and false for booleans.
         */
        protected EventBean(Parcel in) {
            // The class loader lets readParcelable resolve the class name that writeParcelable
            // recorded. Passing TicketandinvoiceBean's own loader makes the app class resolvable,
            // whereas a null loader falls back to the framework's loader.
            ticketandinvoice = in.readParcelable(TicketandinvoiceBean.class.getClassLoader());
            // Must come second, because writeToParcel writes this byte immediately after the
            // nested object. A byte of 1 becomes true and 0 becomes false.
            is_collected = in.readByte() != 0;
            event_url = in.readString();
            authorize_off = in.readString();
            point_id = in.readInt();
            event_price_type = in.readInt();
            event_bill_type = in.readInt();
            event_rel_time = in.readString();
            event_status = in.readInt();
            id = in.readInt();
            event_intro = in.readString();
            // id and event_id are separate ints read back into their own slots. Nothing in this
            // class keeps them equal or derives one from the other.
            event_id = in.readInt();
            visit = in.readInt();
            event_name = in.readString();
            authorize_hdj = in.readString();
            invitation_off = in.readString();
            // Same byte encoding as is_collected, written at the same position by writeToParcel,
            // between invitation_off and event_begin_time.
            event_price_valid = in.readByte() != 0;
            event_begin_time = in.readString();
            event_video = in.readString();
            event_end_time = in.readString();
            invitation_hdj = in.readString();
            event_release_time = in.readString();
            event_spread_status = in.readInt();
            event_scale = in.readString();
            // createTypedArrayList builds a new ArrayList and rebuilds each element through the
            // given CREATOR. If the writer stored a null list, it returns null, so
            // event_price_unit and event_img can come back null. An empty list comes back empty.
            event_price_unit = in.createTypedArrayList(EventPriceUnitBean.CREATOR);
            event_img = in.createTypedArrayList(EventImgBean.CREATOR);
            // Read last because writeToParcel writes it last. A new parceled field has to be added
            // at the same relative position in both methods.
            is_coupon = in.readInt();
        }


        public String getEvent_url() {
            return event_url;
        }

        public void setEvent_url(String event_url) {
            this.event_url = event_url;
        }

        public Object getEvent_order() {
            return event_order;
        }

        public void setEvent_order(Object event_order) {
            this.event_order = event_order;
        }

        public String getAuthorize_off() {
            return authorize_off;
        }

        public void setAuthorize_off(String authorize_off) {
            this.authorize_off = authorize_off;
        }

        public int getPoint_id() {
            return point_id;
        }

        public void setPoint_id(int point_id) {
            this.point_id = point_id;
        }

        public int getEvent_price_type() {
            return event_price_type;
        }

        public void setEvent_price_type(int event_price_type) {
            this.event_price_type = event_price_type;
        }

        public int getEvent_bill_type() {
            return event_bill_type;
        }

        public void setEvent_bill_type(int event_bill_type) {
            this.event_bill_type = event_bill_type;
        }

        public String getEvent_rel_time() {
            return event_rel_time;
        }

        public void setEvent_rel_time(String event_rel_time) {
            this.event_rel_time = event_rel_time;
        }

        public int getEvent_status() {
            return event_status;
        }

        public void setEvent_status(int event_status) {
            this.event_status = event_status;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEvent_intro() {
            return event_intro;
        }

        public void setEvent_intro(String event_intro) {
            this.event_intro = event_intro;
        }

        public FromInfoBean getFrom_info() {
            return from_info;
        }

        public void setFrom_info(FromInfoBean from_info) {
            this.from_info = from_info;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public int getVisit() {
            return visit;
        }

        public void setVisit(int visit) {
            this.visit = visit;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public String getAuthorize_hdj() {
            return authorize_hdj;
        }

        public void setAuthorize_hdj(String authorize_hdj) {
            this.authorize_hdj = authorize_hdj;
        }

        public String getInvitation_off() {
            return invitation_off;
        }

        public void setInvitation_off(String invitation_off) {
            this.invitation_off = invitation_off;
        }

        public boolean isEvent_price_valid() {
            return event_price_valid;
        }

        public void setEvent_price_valid(boolean event_price_valid) {
            this.event_price_valid = event_price_valid;
        }

        public String getEvent_begin_time() {
            return event_begin_time;
        }

        public void setEvent_begin_time(String event_begin_time) {
            this.event_begin_time = event_begin_time;
        }

        public String getEvent_video() {
            return event_video;
        }

        public void setEvent_video(String event_video) {
            this.event_video = event_video;
        }

        public String getEvent_end_time() {
            return event_end_time;
        }

        public void setEvent_end_time(String event_end_time) {
            this.event_end_time = event_end_time;
        }

        public String getInvitation_hdj() {
            return invitation_hdj;
        }

        public void setInvitation_hdj(String invitation_hdj) {
            this.invitation_hdj = invitation_hdj;
        }

        public String getEvent_release_time() {
            return event_release_time;
        }

        public void setEvent_release_time(String event_release_time) {
            this.event_release_time = event_release_time;
        }

        public int getEvent_spread_status() {
            return event_spread_status;
        }

        public void setEvent_spread_status(int event_spread_status) {
            this.event_spread_status = event_spread_status;
        }

        public String getEvent_scale() {
            return event_scale;
        }

        public void setEvent_scale(String event_scale) {
            this.event_scale = event_scale;
        }

        public Object getEvent_attend_certf() {
            return event_attend_certf;
        }

        public void setEvent_attend_certf(Object event_attend_certf) {
            this.event_attend_certf = event_attend_certf;
        }

        /**
         * Returns the stored list itself, so items a caller adds or removes show up in this bean
         * and in the next writeToParcel.
         */
        public ArrayList<EventPriceUnitBean> getEvent_price_unit() {
            return event_price_unit;
        }

        public void setEvent_price_unit(ArrayList<EventPriceUnitBean> event_price_unit) {
            this.event_price_unit = event_price_unit;
        }

        public List<EventCityInfoBean> getEvent_city_info() {
            return event_city_info;
        }

        public void setEvent_city_info(List<EventCityInfoBean> event_city_info) {
            this.event_city_info = event_city_info;
        }

        public List<EventCatInfoBean> getEvent_cat_info() {
            return event_cat_info;
        }

        public void setEvent_cat_info(List<EventCatInfoBean> event_cat_info) {
            this.event_cat_info = event_cat_info;
        }

        /**
         * The same list object that writeToParcel passes to writeTypedList. Elements are
         * EventImgBean, which is Parcelable, so this list survives a round trip while the tag and
         * category lists around it do not.
         */
        public List<EventImgBean> getEvent_img() {
            return event_img;
        }

        public void setEvent_img(List<EventImgBean> event_img) {
            this.event_img = event_img;
        }


        public List<EventTagInfoBean> getEvent_tag_info() {
            return event_tag_info;
        }

        public void setEvent_tag_info(List<EventTagInfoBean> event_tag_info) {
            this.event_tag_info = event_tag_info;
        }


        public List<PropertiesBean> getProperties() {
            return properties;
        }

        public void setProperties(List<PropertiesBean> properties) {
            this.properties = properties;
        }

        public List<CompaniesBean> getCompanies() {
            return companies;
        }

        public void setCompanies(List<CompaniesBean> companies) {
            this.companies = companies;
        }

        public List<EventSponsorBean> getEvent_sponsor() {
            return event_sponsor;
        }

        public void setEvent_sponsor(List<EventSponsorBean> event_sponsor) {
            this.event_sponsor = event_sponsor;
        }

        public List<EventVenueInfoBean> getEvent_venue_info() {
            return event_venue_info;
        }

        public void setEvent_venue_info(List<EventVenueInfoBean> event_venue_info) {
            this.event_venue_info = event_venue_info;
        }

        /**
         * Returns 0 because none of the values writeToParcel writes is a file descriptor. The
         * CONTENTS_FILE_DESCRIPTOR bit would only matter if one were.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        // Write order must match the Parcel constructor above
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the nested object's class name and then runs that object's
            // own writeToParcel with the same flags. A null reference becomes a null marker, which
            // readParcelable turns back into null.
            dest.writeParcelable(ticketandinvoice, flags);
            // Booleans go out as a single byte, 1 for true and 0 for false, matching the
            // readByte() != 0 test in the constructor.
            dest.writeByte((byte) (is_collected ? 1 : 0));
            dest.writeString(event_url);
            dest.writeString(authorize_off);
            dest.writeInt(point_id);
            dest.writeInt(event_price_type);
            dest.writeInt(event_bill_type);
            dest.writeString(event_rel_time);
            dest.writeInt(event_status);
            dest.writeInt(id);
            dest.writeString(event_intro);
            dest.writeInt(event_id);
            dest.writeInt(visit);
            dest.writeString(event_name);
            dest.writeString(authorize_hdj);
            dest.writeString(invitation_off);
            dest.writeByte((byte) (event_price_valid ? 1 : 0));
            dest.writeString(event_begin_time);
            dest.writeString(event_video);
            dest.writeString(event_end_time);
            dest.writeString(invitation_hdj);
            dest.writeString(event_release_time);
            dest.writeInt(event_spread_status);
            dest.writeString(event_scale);
            // writeTypedList writes the list size and then each element through its own
            // writeToParcel, marking null elements so they come back as null. A null list is
            // written as -1, which createTypedArrayList reads back as null. For two prices, the
            // size 2 comes first, followed by both entries in EventPriceUnitBean's field order.
            dest.writeTypedList(event_price_unit);
            dest.writeTypedList(event_img);
            // Last value written. It must stay aligned with the final readInt in the constructor.
            dest.writeInt(is_coupon);
        }

        /**
         * Returns the same reference as the public ticketandinvoice field, so a change through
         * either one is visible through the other.
         */
        public TicketandinvoiceBean getTicketandinvoice() {
            return ticketandinvoice;
        }

        public void setTicketandinvoice(TicketandinvoiceBean ticketandinvoice) {
            this.ticketandinvoice = ticketandinvoice;
        }

        /**
         * Parcelable holder for the nested ticketandinvoice data: seven scalar values followed by
         * six string lists, read and written in the same order. attend_type and invoice_send_type
         * are List<?> and are not in the parcel, so they come back null on a rebuilt copy.
         */
        public static class TicketandinvoiceBean implements Parcelable {
            /**
             * Reads the seven scalars first, then the string lists in the writer's order.
             * createStringArrayList returns null when a null list was written, so any of these
             * lists may be null after a round trip, and an empty list comes back empty.
             */
            protected TicketandinvoiceBean(Parcel in) {
                refund = in.readString();
                invoice_type_raw = in.readString();
                is_refund = in.readInt();
                is_invoice = in.readInt();
                invoice_send_time = in.readString();
                ticket_type_content = in.readString();
                invoice_remark = in.readString();
                raw_invoice_type = in.createStringArrayList();
                invoice_type = in.createStringArrayList();
                ticket_type = in.createStringArrayList();
                invoice_content = in.createStringArrayList();
                invoice_form = in.createStringArrayList();
                raw_invoice_form = in.createStringArrayList();
            }

            /**
             * readParcelable in EventBean's constructor looks up this CREATOR by name once it has
             * resolved the recorded class. createFromParcel then hands the Parcel to the protected
             * constructor.
             */
            public static final Creator<TicketandinvoiceBean> CREATOR = new Creator<TicketandinvoiceBean>() {
                @Override
                public TicketandinvoiceBean createFromParcel(Parcel in) {
                    return new TicketandinvoiceBean(in);
                }

                @Override
                public TicketandinvoiceBean[] newArray(int size) {
                    return new TicketandinvoiceBean[size];
                }
            };

            public String getRefund() {

                return refund;
            }

            public void setRefund(String refund) {
                this.refund = refund;
            }

            public String getInvoice_type_raw() {
                return invoice_type_raw;
            }

            public void setInvoice_type_raw(String invoice_type_raw) {
                this.invoice_type_raw = invoice_type_raw;
            }

            public int getIs_refund() {
                return is_refund;
            }

            public void setIs_refund(int is_refund) {
                this.is_refund = is_refund;
            }

            public int getIs_invoice() {
                return is_invoice;
            }

            public void setIs_invoice(int is_invoice) {
                this.is_invoice = is_invoice;
            }

            public String getInvoice_send_time() {
                return invoice_send_time;
            }

            public void setInvoice_send_time(String invoice_send_time) {
                this.invoice_send_time = invoice_send_time;
            }

            public String getTicket_type_content() {
                return ticket_type_content;
            }

            public void setTicket_type_content(String ticket_type_content) {
                this.ticket_type_content = ticket_type_content;
            }

            public String getInvoice_remark() {
                return invoice_remark;
            }

            public void setInvoice_remark(String invoice_remark) {
                this.invoice_remark = invoice_remark;
            }

            public List<String> getRaw_invoice_type() {
                return raw_invoice_type;
            }

            public void setRaw_invoice_type(List<String> raw_invoice_type) {
                this.raw_invoice_type = raw_invoice_type;
            }

            public List<String> getInvoice_type() {
                return invoice_type;
            }

            public void setInvoice_type(List<String> invoice_type) {
                this.invoice_type = invoice_type;
            }

            public List<?> getAttend_type() {
                return attend_type;
            }

            public void setAttend_type(List<?> attend_type) {
                this.attend_type = attend_type;
            }

            public List<String> getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(List<String> ticket_type) {
                this.ticket_type = ticket_type;
            }

            public List<String> getInvoice_content() {
                return invoice_content;
            }

            public void setInvoice_content(List<String> invoice_content) {
                this.invoice_content = invoice_content;
            }

            public List<?> getInvoice_send_type() {
                return invoice_send_type;
            }

            public void setInvoice_send_type(List<?> invoice_send_type) {
                this.invoice_send_type = invoice_send_type;
            }

            public List<String> getInvoice_form() {
                return invoice_form;
            }

            public void setInvoice_form(List<String> invoice_form) {
                this.invoice_form = invoice_form;
            }

            public List<String> getRaw_invoice_form() {
                return raw_invoice_form;
            }

            public void setRaw_invoice_form(List<String> raw_invoice_form) {
                this.raw_invoice_form = raw_invoice_form;
            }

            /**
             * Declared after the methods. Their place in the class has no effect on the parcel,
             * whose layout follows only the constructor and writeToParcel.
             */
            private String refund;
            private String invoice_type_raw;
            /**
             * Stored as ints rather than booleans, so callers compare them against specific
             * values. Nothing in this class limits their range.
             */
            private int is_refund;
            private int is_invoice;
            private String invoice_send_time;
            private String ticket_type_content;
            private String invoice_remark;
            private List<String> raw_invoice_type;
            private List<String> invoice_type;
            /**
             * The element type is unspecified, so callers must check each element before use. This
             * list and invoice_send_type are the two fields of this class that are left out of the
             * parcel.
             */
            private List<?> attend_type;
            private List<String> ticket_type;
            private List<String> invoice_content;
            private List<?> invoice_send_type;
            private List<String> invoice_form;
            private List<String> raw_invoice_form;

            /**
             * Returns 0 because the written values are only strings, ints and string lists, none
             * of them file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeStringList writes the size and then each string, or -1 for a null list.
             * raw_invoice_type must precede invoice_type exactly as in the constructor, because
             * both are string lists, and swapping them in only one method would exchange their
             * contents with no error.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(refund);
                dest.writeString(invoice_type_raw);
                dest.writeInt(is_refund);
                dest.writeInt(is_invoice);
                dest.writeString(invoice_send_time);
                dest.writeString(ticket_type_content);
                dest.writeString(invoice_remark);
                dest.writeStringList(raw_invoice_type);
                dest.writeStringList(invoice_type);
                dest.writeStringList(ticket_type);
                dest.writeStringList(invoice_content);
                dest.writeStringList(invoice_form);
                dest.writeStringList(raw_invoice_form);
            }
        }

        /**
         * Not Parcelable, and EventBean does not write event_venue_info, so venue data never
         * crosses a Parcel. latitude_baidu and longitude_baidu are public strings with no
         * accessors, so code that needs numbers must parse them and handle null or malformed text.
         */
        public static class EventVenueInfoBean {

            private String hotel_info;
            private String title;
            private String traffic_guide;
            private String content;
            private String address;
            private String img__urls;
            /**
             * An int id, independent of the event's own id and event_id. Nothing here links them.
             */
            private int id;
            public String latitude_baidu;
            public String longitude_baidu;

            public String getHotel_info() {
                return hotel_info;
            }

            public void setHotel_info(String hotel_info) {
                this.hotel_info = hotel_info;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTraffic_guide() {
                return traffic_guide;
            }

            public void setTraffic_guide(String traffic_guide) {
                this.traffic_guide = traffic_guide;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getImg__urls() {
                return img__urls;
            }

            public void setImg__urls(String img__urls) {
                this.img__urls = img__urls;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

        }

        /**
         * Not Parcelable, so none of this data crosses a Parcel with EventBean. It holds three
         * lists with different element types: EventsBean and NsEventsBean share the same eleven
         * fields, while NsHoldEventsBean has a smaller set without content, release_time or image
         * fields.
         */
        public static class EventSponsorBean {

            /**
             * ns_count is a plain int, but ns_like_count is an Object whose runtime type must be
             * checked before use. The two counts are not kept in step by anything in this class.
             */
            private int ns_count;
            private String ns_intro;
            private String ns_pic_urls;
            private boolean ns_is_verify;
            private Object ns_like_count;
            private String ns_name;
            /**
             * A String here, unlike the int ids in the other beans, so comparing it with an int id
             * needs a conversion and a null check.
             */
            private String id;
            private List<EventsBean> events;
            private List<NsHoldEventsBean> ns_hold_events;
            private List<NsEventsBean> ns_events;

            public int getNs_count() {
                return ns_count;
            }

            public void setNs_count(int ns_count) {
                this.ns_count = ns_count;
            }

            public String getNs_intro() {
                return ns_intro;
            }

            public void setNs_intro(String ns_intro) {
                this.ns_intro = ns_intro;
            }

            public String getNs_pic_urls() {
                return ns_pic_urls;
            }

            public void setNs_pic_urls(String ns_pic_urls) {
                this.ns_pic_urls = ns_pic_urls;
            }

            public boolean isNs_is_verify() {
                return ns_is_verify;
            }

            public void setNs_is_verify(boolean ns_is_verify) {
                this.ns_is_verify = ns_is_verify;
            }

            public Object getNs_like_count() {
                return ns_like_count;
            }

            public void setNs_like_count(Object ns_like_count) {
                this.ns_like_count = ns_like_count;
            }

            public String getNs_name() {
                return ns_name;
            }

            public void setNs_name(String ns_name) {
                this.ns_name = ns_name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public List<NsEventsBean> getNs_events() {
                return ns_events;
            }

            public void setNs_events(List<NsEventsBean> ns_events) {
                this.ns_events = ns_events;
            }

            public List<EventsBean> getEvents() {
                return events;
            }

            public void setEvents(List<EventsBean> events) {
                this.events = events;
            }

            public List<NsHoldEventsBean> getNs_hold_events() {
                return ns_hold_events;
            }

            public void setNs_hold_events(List<NsHoldEventsBean> ns_hold_events) {
                this.ns_hold_events = ns_hold_events;
            }

            /**
             * Carries only the name, time, address and city fields, with no content or images.
             * Code that shows these entries next to EventsBean items must handle the missing
             * fields.
             */
            public static class NsHoldEventsBean {

                private String addr__title;
                private String name;
                private int old_event_id;
                private int addr__id;
                private String begin_time;
                private String city__district_name;
                private String city__title;

                public String getCity__title() {
                    return city__title;
                }

                public void setCity__title(String city__title) {
                    this.city__title = city__title;
                }

                public String getAddr__title() {
                    return addr__title;
                }

                public void setAddr__title(String addr__title) {
                    this.addr__title = addr__title;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getOld_event_id() {
                    return old_event_id;
                }

                public void setOld_event_id(int old_event_id) {
                    this.old_event_id = old_event_id;
                }

                public int getAddr__id() {
                    return addr__id;
                }

                public void setAddr__id(int addr__id) {
                    this.addr__id = addr__id;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public String getCity__district_name() {
                    return city__district_name;
                }

                public void setCity__district_name(String city__district_name) {
                    this.city__district_name = city__district_name;
                }
            }

            /**
             * release_time is an Object while begin_time is a String, so the two times cannot be
             * compared without first checking and converting release_time.
             */
            public static class EventsBean {

                private String img__server__name;
                private String addr__title;
                private String name;
                private int old_event_id;
                private String content;
                private int addr__id;
                private String begin_time;
                private Object release_time;
                private String city__district_name;
                private String img__urls;
                private String city__title;

                public String getCity__title() {
                    return city__title;
                }

                public void setCity__title(String city__title) {
                    this.city__title = city__title;
                }

                public String getImg__server__name() {
                    return img__server__name;
                }

                public void setImg__server__name(String img__server__name) {
                    this.img__server__name = img__server__name;
                }

                public String getAddr__title() {
                    return addr__title;
                }

                public void setAddr__title(String addr__title) {
                    this.addr__title = addr__title;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getOld_event_id() {
                    return old_event_id;
                }

                public void setOld_event_id(int old_event_id) {
                    this.old_event_id = old_event_id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getAddr__id() {
                    return addr__id;
                }

                public void setAddr__id(int addr__id) {
                    this.addr__id = addr__id;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public Object getRelease_time() {
                    return release_time;
                }

                public void setRelease_time(Object release_time) {
                    this.release_time = release_time;
                }

                public String getCity__district_name() {
                    return city__district_name;
                }

                public void setCity__district_name(String city__district_name) {
                    this.city__district_name = city__district_name;
                }

                public String getImg__urls() {
                    return img__urls;
                }

                public void setImg__urls(String img__urls) {
                    this.img__urls = img__urls;
                }
            }

            /**
             * Field for field the same as EventsBean, yet a separate type. A List of one cannot be
             * passed to the setter of the other list, so shared handling has to convert or be
             * written for both.
             */
            public static class NsEventsBean {

                private String img__server__name;
                private String addr__title;
                private String name;
                private int old_event_id;
                private String content;
                private int addr__id;
                private String begin_time;
                private Object release_time;
                private String city__district_name;
                private String img__urls;
                private String city__title;

                public String getCity__title() {
                    return city__title;
                }

                public void setCity__title(String city__title) {
                    this.city__title = city__title;
                }

                public String getImg__server__name() {
                    return img__server__name;
                }

                public void setImg__server__name(String img__server__name) {
                    this.img__server__name = img__server__name;
                }

                public String getAddr__title() {
                    return addr__title;
                }

                public void setAddr__title(String addr__title) {
                    this.addr__title = addr__title;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getOld_event_id() {
                    return old_event_id;
                }

                public void setOld_event_id(int old_event_id) {
                    this.old_event_id = old_event_id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getAddr__id() {
                    return addr__id;
                }

                public void setAddr__id(int addr__id) {
                    this.addr__id = addr__id;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public Object getRelease_time() {
                    return release_time;
                }

                public void setRelease_time(Object release_time) {
                    this.release_time = release_time;
                }

                public String getCity__district_name() {
                    return city__district_name;
                }

                public void setCity__district_name(String city__district_name) {
                    this.city__district_name = city__district_name;
                }

                public String getImg__urls() {
                    return img__urls;
                }

                public void setImg__urls(String img__urls) {
                    this.img__urls = img__urls;
                }
            }
        }

        /**
         * A plain pair of a count and a string, with no Parcelable support. The cnt value is
         * stored as given, with no check against negative numbers.
         */
        public static class CompaniesBean {

            private int cnt;
            private String invoice_head;

            public int getCnt() {
                return cnt;
            }

            public void setCnt(int cnt) {
                this.cnt = cnt;
            }

            public String getInvoice_head() {
                return invoice_head;
            }

            public void setInvoice_head(String invoice_head) {
                this.invoice_head = invoice_head;
            }
        }

        /**
         * A two-level tree. A property holds a leaf flag and a list of ChildrenBean. ChildrenBean
         * repeats en_name, leaf, name and value and adds its own fields, but it has no children
         * list, so nesting stops at two levels in these types. The leaf flag is stored as given,
         * and nothing checks that a leaf's children list is null or empty.
         */
        public static class PropertiesBean {

            private String en_name;
            private boolean leaf;
            private String name;
            private String value;
            private List<ChildrenBean> children;

            public String getEn_name() {
                return en_name;
            }

            public void setEn_name(String en_name) {
                this.en_name = en_name;
            }

            public boolean isLeaf() {
                return leaf;
            }

            public void setLeaf(boolean leaf) {
                this.leaf = leaf;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Returns the stored list itself, which may be null. Nothing here replaces null with
             * an empty list, so loops over it need a null check.
             */
            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * Shares en_name, leaf, name and value with PropertiesBean but adds ids, image and
             * name fields. Its leaf flag is kept as given, even though the type cannot hold
             * further children.
             */
            public static class ChildrenBean {

                private String en_name;
                private boolean leaf;
                private String name;
                private String value;
                private String job__name;
                private int id;
                /**
                 * A separate int from id. Nothing in this class relates img_id to img__urls or
                 * img__server__name.
                 */
                private int img_id;
                private String company__name;
                private String img__server__name;
                private String img__urls;

                public String getEn_name() {
                    return en_name;
                }

                public void setEn_name(String en_name) {
                    this.en_name = en_name;
                }

                public boolean isLeaf() {
                    return leaf;
                }

                public void setLeaf(boolean leaf) {
                    this.leaf = leaf;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getJob__name() {
                    return job__name;
                }

                public void setJob__name(String job__name) {
                    this.job__name = job__name;
                }

                public int getImg_id() {
                    return img_id;
                }

                public void setImg_id(int img_id) {
                    this.img_id = img_id;
                }

                public String getCompany__name() {
                    return company__name;
                }

                public void setCompany__name(String company__name) {
                    this.company__name = company__name;
                }

                public String getImg__server__name() {
                    return img__server__name;
                }

                public void setImg__server__name(String img__server__name) {
                    this.img__server__name = img__server__name;
                }

                public String getImg__urls() {
                    return img__urls;
                }

                public void setImg__urls(String img__urls) {
                    this.img__urls = img__urls;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }
        }


        /**
         * hot is an Object, so code that wants a flag or number from it must check its runtime
         * type first. id and name are plain values.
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
         * Parcelable image entry written as server__name, urls and height, in that order.
         * EventBean writes a list of these with writeTypedList and reads it back through this
         * class's CREATOR.
         */
        public static class EventImgBean implements Parcelable {

            private String server__name;
            private String urls;
            private int height;

            /**
             * Reads the two strings and then the int, mirroring writeToParcel below. Adding a
             * field means inserting its read and its write at the same position.
             */
            protected EventImgBean(Parcel in) {
                server__name = in.readString();
                urls = in.readString();
                height = in.readInt();
            }

            /**
             * The CREATOR that createTypedArrayList in EventBean's constructor uses to rebuild
             * each image. newArray returns an array of nulls.
             */
            public static final Creator<EventImgBean> CREATOR = new Creator<EventImgBean>() {
                @Override
                public EventImgBean createFromParcel(Parcel in) {
                    return new EventImgBean(in);
                }

                @Override
                public EventImgBean[] newArray(int size) {
                    return new EventImgBean[size];
                }
            };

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

            /**
             * No file descriptors among the two strings and one int written, so 0 is returned.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes server__name, urls, height. A null string round-trips as null, and height
             * defaults to 0 when it was never set.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(server__name);
                dest.writeString(urls);
                dest.writeInt(height);
            }
        }

        /**
         * cat_id and id are two independent ints, and type__name is an Object that needs a runtime
         * type check before use. Like the tag and city beans, this class is not Parcelable.
         */
        public static class EventCatInfoBean {

            private int cat_id;
            private int id;
            private Object type__name;
            private String name;
            private String ename;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getEname() {
                return ename;
            }

            public void setEname(String ename) {
                this.ename = ename;
            }

            public int getCat_id() {
                return cat_id;
            }

            public void setCat_id(int cat_id) {
                this.cat_id = cat_id;
            }

            public Object getType__name() {
                return type__name;
            }

            public void setType__name(Object type__name) {
                this.type__name = type__name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * A plain title, district id and district name. It is not Parcelable, so event_city_info
         * is lost when an EventBean passes through a Parcel.
         */
        public static class EventCityInfoBean {

            private String title;
            private int district_id;
            private String district_name;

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
         * Parcelable price entry whose price-named fields use mixed types: price is a double,
         * original_price a String, and vip_price and Currency__rate ints. Code combining them must
         * convert; for example, an original_price of "99.00" must be parsed before it can be
         * compared with a price of 99.0.
         */
        public static class EventPriceUnitBean implements Parcelable {

            private int status;
            private String original_price;
            private String limit_people;
            /**
             * An int, so it can only hold whole numbers. It is read and written with readInt and
             * writeInt in fourth position.
             */
            private int Currency__rate;
            /**
             * writeDouble and readDouble carry the exact bit pattern, so the parcel adds no
             * rounding. Any rounding for display is up to the caller.
             */
            private double price;
            private String content;
            private String end_time;
            private String Currency__sign;
            private String begin_time;
            private String Currency__name;
            private String property;
            private int type;
            private int id;
            /**
             * Has a getter but no setter. Within this class, only the Parcel constructor assigns
             * it.
             */
            private int vip_price;

            public int getVip_price() {
                return vip_price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(String original_price) {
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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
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

            /**
             * Public, unlike the other Parcel constructors here, so any code can build an instance
             * from a Parcel positioned at a written price entry. vip_price is read sixth, right
             * after price, even though it is declared last, and the writer uses the same position.
             */
            public EventPriceUnitBean(Parcel in) {
                status = in.readInt();
                original_price = in.readString();
                limit_people = in.readString();
                Currency__rate = in.readInt();
                price = in.readDouble();
                vip_price = in.readInt();
                content = in.readString();
                end_time = in.readString();
                Currency__sign = in.readString();
                begin_time = in.readString();
                Currency__name = in.readString();
                property = in.readString();
                type = in.readInt();
                id = in.readInt();
            }

            /**
             * The CREATOR that EventBean's constructor passes to createTypedArrayList to rebuild
             * each price in event_price_unit.
             */
            public static final Creator<EventPriceUnitBean> CREATOR = new Creator<EventPriceUnitBean>() {
                @Override
                public EventPriceUnitBean createFromParcel(Parcel in) {
                    return new EventPriceUnitBean(in);
                }

                @Override
                public EventPriceUnitBean[] newArray(int size) {
                    return new EventPriceUnitBean[size];
                }
            };

            /**
             * Returns 0 because only ints, strings and one double are written, none of them file
             * descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fourteen values in the constructor's order: status, original_price,
             * limit_people, Currency__rate, price, vip_price, then the remaining strings and the
             * type and id ints. Moving vip_price in only one of the two methods would shift every
             * later value.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(status);
                dest.writeString(original_price);
                dest.writeString(limit_people);
                dest.writeInt(Currency__rate);
                dest.writeDouble(price);
                dest.writeInt(vip_price);
                dest.writeString(content);
                dest.writeString(end_time);
                dest.writeString(Currency__sign);
                dest.writeString(begin_time);
                dest.writeString(Currency__name);
                dest.writeString(property);
                dest.writeInt(type);
                dest.writeInt(id);
            }
        }

        /**
         * Holds tel and email as plain strings, with no format checks. It is not Parcelable, and
         * EventBean does not write from_info, so both values are lost on a Parcel round trip.
         */
        public static class FromInfoBean {

            private String tel;
            private String email;

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }
        }
    }
}
