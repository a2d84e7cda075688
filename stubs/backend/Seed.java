// Replacement of the app's backend server (not the real service): the shape of the seed data
// (stubs/backend/seed.json, read from the class path as /backend/seed.json) the server starts from.
package backend;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills these fields from the bundled JSON by their exact key names; a key missing from the
 * file leaves its field null or zero, or at the default set here, such as an empty list or
 * is_invoice of 1.
 */
class Seed {
    Company company;
    Vip vip;
    Ad ad;
    Update update;
    List<Cat> cats = new ArrayList<>();
    List<Cat> industry = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    List<Integer> banners = new ArrayList<>();
    Invoice invoice_default;
    List<Event> events = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<DocTag> doc_tags = new ArrayList<>();
    List<Doc> docs = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();

    static class Company { String service_call, website, weichat; }
    static class Vip { int price; int days; }
    static class Ad { boolean enabled; String image; String aim_id; String aim_title; int cat; }
    static class Update { int version_code; String version_name; String version_info; String apk; }
    static class Cat { int cat_id; String name; String ename; }
    static class City { int district_id; String district_name; String title; }
    static class Tag { int id; String name; int sub_num; }
    static class Invoice {
        int type, option, form, is_refund, is_invoice = 1;
        String refund = "", send_time = "", remark = "";
        List<String> receive = new ArrayList<>(), content = new ArrayList<>(), tickets = new ArrayList<>();
    }
    static class Venue { String title, address, traffic, hotel, lng, lat; }
    static class Guest { String name, company, job, intro; }
    static class Contact { String contacts, tel, email; }
    static class Price { int id; String property, content, limit_people = "", original_price = ""; double price; int vip_price; }
    static class Holder { String invoice_head; int cnt; }
    static class Event {
        int id; String name, cat, city, begin, end, release, updated;
        int price_type; boolean price_valid; int is_coupon; int visit;
        List<String> tags = new ArrayList<>();
        Venue venue; String sponsor; Contact contact;
        String intro, schedule, guide; List<Guest> guests = new ArrayList<>();
        List<Price> prices = new ArrayList<>();
        Invoice invoice; List<Holder> companies = new ArrayList<>();
    }
    static class Comment { int event_id; String user, avatar, message, time, reply; }
    static class DocTag { int tag; String name; }
    static class Doc { int id; String name; int event_id; int tag; int visit, share, download; String text; }
    static class Coupon { String code; double amount; double min_total; }

    static Seed load() {
        try (InputStream in = Seed.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
            JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            reader.setLenient(true); // the file starts with a // comment
            return new Gson().fromJson(reader, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
