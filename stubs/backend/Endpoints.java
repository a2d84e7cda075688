// Replacement of the app's backend server: what each path answers. The state (users, sessions,
// collections, comments, orders, subscriptions, ...) lives in memory and starts from the seed data.
// Replies use the app's envelope: code 1 = success, msg, the payload fields next to them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Endpoints {

    static final int PAGE_SIZE = 10;
    static final int SUB_LIMIT = 10;
    static final String MSG_NOT_LOGGED_IN = "not login";
    static final String MSG_NEWEST = "current version is newest";
    static final String MSG_SUB_LIMIT = "fail, user subs are more than 10";
    static final String MSG_NO_TAG = "sorry, the input tag does not exist";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    // ---- state ---------------------------------------------------------------------------------

    static final class User {
        int id;
        String uid, from, openid, unionid;
        String name = "", avatar = "", telephone = "", email = "", company = "", job = "", address = "";
        int industryId;
        String industryName = "";
        boolean vip;
        String vipExpire = "";
        LocalDateTime lastRemind = LocalDateTime.now();
        int hotOffset;
        final List<Invoice> invoices = new ArrayList<>();
        final List<Participant> participants = new ArrayList<>();
        final Map<String, LocalDateTime> subs = new LinkedHashMap<>();
        final Map<Integer, LocalDateTime> collections = new LinkedHashMap<>();
    }

    static final class Invoice {
        int id;
        String head = "", taxpayer = "", companyAddress = "", phone = "", bank = "", bankNum = "", email = "",
                receiveAddress = "", addressee = "";
    }

    static final class Participant {
        int id;
        String type, name, phone, email, company, job;
    }

    static final class Comment {
        int id, eventId;
        String user, avatar, message, time, reply;
    }

    static final class Order {
        String number, kind = "event"; // "event" or "vip"
        int userId, eventId, amount = 1, status; // status 0 unpaid, 10 paid, 20 done, 30 refunded
        String payStatus = "", payment = "", property = "", addTime;
        double price, total;
        String name = "", phone = "", email = "", company = "", remark = "", coupon = "", participants = "[]";
        int invoice, invoiceType, invoiceForm;
        String invoiceHead = "", invoiceAddress = "", taxpayer = "", invoicePhone = "", companyAddress = "",
                bank = "", bankNum = "";
        boolean confirmed;
    }

    static final class Signup {
        int eventId, userId;
        String kind, name, phone, company, job, email, time;
    }

    private final Seed seed;
    private final Map<Integer, Seed.Event> events = new LinkedHashMap<>();
    private final Map<Integer, Seed.Doc> docs = new LinkedHashMap<>();
    private final Map<Integer, LocalDateTime> eventUpdated = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Signup> signups = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> dataRequests = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<BackendServer.Req, Object>> routes = new HashMap<>();
    private int nextUserId = 10001, nextCommentId = 1, nextInvoiceId = 1, nextParticipantId = 1, nextOrderSeq = 1;

    Endpoints(Seed seed) {
        this.seed = seed;
        for (Seed.Event e : seed.events) {
            events.put(e.id, e);
            // a seed update dated after the server's day has not happened yet
            LocalDateTime updated = time(e.updated);
            if (!updated.isAfter(clock())) eventUpdated.put(e.id, updated);
        }
        for (Seed.Doc d : seed.docs) docs.put(d.id, d);
        for (Seed.Comment c : seed.comments) {
            Comment k = new Comment();
            k.id = nextCommentId++;
            k.eventId = c.event_id;
            k.user = c.user;
            k.avatar = c.avatar;
            k.message = c.message;
            k.time = c.time;
            k.reply = c.reply;
            comments.add(k);
        }
        // start-up, catalogue
        routes.put("/open_screen_ad/", this::openAd);
        routes.put("/init/", this::init);
        routes.put("/setting/", this::setting);
        routes.put("/hdj_info/", this::hdjInfo);
        routes.put("/cats/", this::cats);
        routes.put("/cities/", r -> ok("city", cities()));
        routes.put("/gethottags/", this::hotTags);
        routes.put("/vip/", this::vipPage);
        // meetings
        routes.put("/events/", this::events);
        routes.put("/events/search/", this::search);
        routes.put("/showevent/", this::showEvent);
        routes.put("/event_invoice_info/", this::eventInvoice);
        routes.put("/comment/list/", this::commentList);
        routes.put("/save/comment/", this::saveComment);
        routes.put("/user/collect/", r -> collect(r, true));
        routes.put("/user/cancel_collect/", r -> collect(r, false));
        routes.put("/user/collection/", this::collection);
        routes.put("/event_data_record/", this::dataRecord);
        routes.put("/tag_event/", this::tagEvents);
        routes.put("/user/sub_tag_event/", this::tagEvents);
        // sign-up, orders, payment
        routes.put("/free_sign_up/", r -> signUp(r, "free"));
        routes.put("/reserve_sign_up/", r -> signUp(r, "book"));
        routes.put("/submitorder/", this::submitOrder);
        routes.put("/repay/", this::repay);
        routes.put("/openvip/", this::openVip);
        routes.put("/order/coupon/", this::coupon);
        routes.put("/order/usercoupon/", this::userCoupons);
        routes.put("/viptotalprice/", this::vipPrice);
        routes.put("/confirm_order/", this::confirmOrder);
        routes.put("/get_share_url/", this::shareUrl);
        routes.put("/user/orders/", this::myOrders);
        routes.put("/search_order/", this::searchOrder);
        // account
        routes.put("/user/login/", this::login);
        routes.put("/user/updateuser/", this::updateUser);
        routes.put("/user/suggest/", this::suggest);
        routes.put("/user/save/invoice/", this::saveInvoice);
        routes.put("/user/alter/invoice/", this::alterInvoice);
        routes.put("/user/manage/participant/", this::participants);
        // subscriptions, reminders, documents
        routes.put("/user/sub_list/", r -> subList(r, false));
        routes.put("/user/change_hot_tag/", r -> subList(r, true));
        routes.put("/search_tag/", this::searchTag);
        routes.put("/user/handle_sub/", this::handleSub);
        routes.put("/user/cancel_sub/", this::cancelSub);
        routes.put("/get_update_and_order/", this::remind);
        routes.put("/increase/", this::increase);
        routes.put("/doc/tag/", this::docTags);
        routes.put("/doc/list/", this::docList);
        routes.put("/doc/event_docs/", this::eventDocs);
        routes.put("/doc/search/", this::docSearch);
        // addresses the app names absolutely (captcha host, WeChat, Weibo)
        routes.put("/usercenter/getcaptcha/", this::getCaptcha);
        routes.put("/usercenter/verifycode/", this::verifyCaptcha);
        routes.put("/sns/oauth2/access_token", this::wxAccessToken);
        routes.put("/sns/userinfo", this::wxUserInfo);
        routes.put("/2/users/show.json", this::weiboUser);
    }

    Object dispatch(BackendServer.Req r) {
        String path = r.path;
        Function<BackendServer.Req, Object> route = routes.get(path);
        if (route == null) route = routes.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/");
        if (route != null) return route.apply(r);
        if (path.startsWith("/pic/")) {
            return new BackendServer.Raw(200, "image/png", Files.png(path, path.contains("banner") || path.contains("ad/") ? 72 : 48, 40));
        }
        if (path.startsWith("/doc/")) {
            Seed.Doc d = docs.get(parseInt(path.substring("/doc/".length())));
            if (d != null) return docPage(r, d);
        }
        if (path.startsWith("/files/doc/") && path.endsWith(".pdf")) {
            Seed.Doc d = docs.get(parseInt(path.substring("/files/doc/".length(), path.length() - 4)));
            if (d != null) {
                Seed.Event e = events.get(d.event_id);
                return new BackendServer.Raw(200, "application/pdf", Files.pdf(Arrays.asList(
                        "VeryEvent document " + d.id, d.text, "Source meeting id: " + d.event_id
                                + (e != null ? ", " + e.begin.substring(0, 10) : ""))));
            }
        }
        if (path.equals("/download/" + seed.update.apk)) {
            return new BackendServer.Raw(200, "application/vnd.android.package-archive",
                    Files.apk(seed.update.apk, seed.update.version_name, seed.update.version_code));
        }
        return new BackendServer.Status(404, fail("no such path: " + path));
    }

    // ---- helpers -------------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 1, "msg", "ok");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price as text, without ".0" for whole amounts (the lists print it as it comes). */
    static String amount(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(String.format("%02x", d[i]));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller: the session cookie, else the user id / uid the request names. */
    private User user(BackendServer.Req r) {
        Integer id = r.session != null ? sessions.get(r.session) : null;
        if (id != null) return users.get(id);
        int uid = r.i("user_id", "userid");
        if (uid > 0 && users.containsKey(uid)) return users.get(uid);
        return userByUid(r.p("uid"));
    }

    private User userByUid(String uid) {
        if (uid.isEmpty()) return null;
        for (User u : users.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    private void bindSession(BackendServer.Req r, User u) {
        Integer current = r.session != null ? sessions.get(r.session) : null;
        if (current != null && current == u.id) return;
        String t = token();
        sessions.put(t, u.id);
        r.newSession = t;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static int nextPage(List<?> all, int page) {
        return page * PAGE_SIZE < all.size() ? page + 1 : 0;
    }

    private static LocalDateTime time(String s) {
        return LocalDateTime.parse(s, TIME);
    }

    /** The time the seed's schedule is read against: now, or the start of the day the setting backend.today names. */
    private static LocalDateTime clock() {
        String day = System.getProperty("backend.today");
        return day == null ? LocalDateTime.now() : LocalDate.parse(day).atStartOfDay();
    }

    /** The meeting is over. */
    private static boolean ended(Seed.Event e) {
        return time(e.end).isBefore(clock());
    }

    /** Sign-up is closed once the meeting has begun. */
    private static boolean expired(Seed.Event e) {
        return time(e.begin).isBefore(clock());
    }

    /** Upcoming meetings first (soonest first), then the ones that are over (latest first). */
    private static final Comparator<Seed.Event> SCHEDULE = (a, b) -> {
        boolean ea = ended(a), eb = ended(b);
        if (ea != eb) return ea ? 1 : -1;
        return ea ? b.begin.compareTo(a.begin) : a.begin.compareTo(b.begin);
    };

    private List<Seed.Event> find(Predicate<Seed.Event> filter) {
        return events.values().stream().filter(filter).sorted(SCHEDULE).collect(Collectors.toList());
    }

    private Seed.Cat cat(String ename) {
        for (Seed.Cat c : seed.cats) if (c.ename.equals(ename)) return c;
        for (Seed.Cat c : seed.industry) if (c.ename.equals(ename)) return c;
        return null;
    }

    private Seed.City city(String title) {
        for (Seed.City c : seed.cities) if (c.title.equals(title) || c.district_name.equals(title)) return c;
        return null;
    }

    private Seed.Tag tagByName(String name) {
        for (Seed.Tag t : seed.tags) if (t.name.equalsIgnoreCase(name.trim())) return t;
        return null;
    }

    private Seed.Invoice invoiceOf(Seed.Event e) {
        return e.invoice != null ? e.invoice : seed.invoice_default;
    }

    private String pic(BackendServer.Req r) {
        return r.base + "/pic/";
    }

    // ---- meeting views -------------------------------------------------------------------------

    private List<Object> cityInfo(Seed.Event e) {
        Seed.City c = city(e.city);
        List<Object> list = new ArrayList<>();
        if (c != null) list.add(m("district_name", c.district_name, "district_id", c.district_id, "title", c.title));
        return list;
    }

    private List<Object> priceUnits(Seed.Event e) {
        List<Object> list = new ArrayList<>();
        for (Seed.Price p : e.prices) {
            list.add(m("id", p.id, "property", p.property, "content", p.content, "price", amount(p.price),
                    "vip_price", p.vip_price, "original_price", p.original_price, "limit_people", p.limit_people,
                    "status", 1, "type", 0, "begin_time", e.release, "end_time", e.begin,
                    "Currency__rate", 1, "Currency__sign", "¥", "Currency__name", "人民币"));
        }
        return list;
    }

    private List<Object> images(BackendServer.Req r, Seed.Event e) {
        List<Object> list = new ArrayList<>();
        list.add(m("server__name", pic(r), "urls", "event/" + e.id + ".png", "height", 400));
        return list;
    }

    private List<Object> tagInfo(Seed.Event e) {
        List<Object> list = new ArrayList<>();
        for (String name : e.tags) {
            Seed.Tag t = tagByName(name);
            list.add(m("id", t != null ? t.id : 0, "name", name, "hot", t != null ? t.sub_num : 0));
        }
        return list;
    }

    private List<Object> venueInfo(Seed.Event e) {
        List<Object> list = new ArrayList<>();
        Seed.Venue v = e.venue;
        if (v != null) {
            list.add(m("id", e.id, "title", v.title, "address", v.address, "content", v.address,
                    "hotel_info", v.hotel, "traffic_guide", v.traffic, "img__urls", "",
                    "longitude_baidu", v.lng, "latitude_baidu", v.lat));
        }
        return list;
    }

    /** One meeting as every list shows it (home, category, filter, search, tags). */
    private Map<String, Object> listItem(BackendServer.Req r, Seed.Event e) {
        List<Object> sponsors = new ArrayList<>();
        sponsors.add(Arrays.asList(e.sponsor));
        return m("event_id", e.id, "id", e.id, "event_name", e.name,
                "event_begin_time", e.begin, "event_end_time", e.end, "event_time", e.begin,
                "event_release_time", e.release, "event_rel_time", e.release.substring(0, 10),
                "event_price_type", e.price_type, "event_price_valid", e.price_valid,
                "event_price_unit", priceUnits(e), "is_coupon", e.is_coupon, "visit", e.visit,
                "event_invalid", ended(e), "event_url", "/event/" + e.id + "/", "event_intro", e.intro,
                "event_img", images(r, e), "event_city_info", cityInfo(e), "event_city", cityInfo(e),
                "event_tag_info", tagInfo(e), "event_venue_info", venueInfo(e),
                "event_guest", new ArrayList<>(), "event_sponsors", sponsors);
    }

    private List<Object> listItems(BackendServer.Req r, List<Seed.Event> list) {
        List<Object> out = new ArrayList<>();
        for (Seed.Event e : list) out.add(listItem(r, e));
        return out;
    }

    private static boolean matches(Seed.Event e, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (e.name.toLowerCase(Locale.ROOT).contains(k)) return true;
        for (String t : e.tags) if (t.toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    // ---- start-up, catalogue -------------------------------------------------------------------

    private Object openAd(BackendServer.Req r) {
        Seed.Ad ad = seed.ad;
        if (ad == null || !ad.enabled) return fail("no ad");
        return ok("screen_ad", m("url", pic(r) + ad.image, "aim_id", ad.aim_id, "aim_title", ad.aim_title, "cat", ad.cat));
    }

    /** Session check: a known uid gets its session back; an unknown one must log in again. */
    private Object init(BackendServer.Req r) {
        String uid = r.p("uid", "key");
        int reLogin = 0;
        if (!uid.isEmpty()) {
            User u = userByUid(uid);
            if (u != null) bindSession(r, u);
            else reLogin = 1;
        }
        return ok("re_login", reLogin, "vip", seed.vip.price);
    }

    private Object setting(BackendServer.Req r) {
        Seed.Update up = seed.update;
        int client = r.i("version_code", "version");
        if (up == null || (client > 0 && client >= up.version_code)) return fail(MSG_NEWEST);
        return ok("version_code", up.version_code, "version_name", up.version_name, "version_info", up.version_info,
                "android_apk", r.base + "/download/" + up.apk);
    }

    private Object hdjInfo(BackendServer.Req r) {
        Seed.Company c = seed.company;
        return ok("service_call", c.service_call, "website", c.website, "weichat", c.weichat);
    }

    private List<Object> cities() {
        List<Object> list = new ArrayList<>();
        for (Seed.City c : seed.cities) list.add(m("district_id", c.district_id, "district_name", c.district_name, "title", c.title));
        return list;
    }

    private Object cats(BackendServer.Req r) {
        List<Object> cats = new ArrayList<>();
        for (Seed.Cat c : seed.cats) cats.add(m("cat_id", c.cat_id, "name", c.name, "ename", c.ename));
        List<Object> industry = new ArrayList<>();
        for (Seed.Cat c : seed.industry) industry.add(m("cat_id", c.cat_id, "name", c.name, "ename", c.ename));
        // the months that have upcoming meetings
        List<String> months = events.values().stream().filter(e -> !ended(e)).map(e -> e.begin.substring(0, 7))
                .distinct().sorted().collect(Collectors.toList());
        List<Object> monthList = new ArrayList<>();
        for (String mo : months) {
            monthList.add(m("id", mo, "name", mo.substring(0, 4) + "年" + Integer.parseInt(mo.substring(5)) + "月"));
        }
        return ok("cats", cats, "months", monthList, "city", cities(), "industry", industry);
    }

    private Object hotTags(BackendServer.Req r) {
        List<Object> list = new ArrayList<>();
        seed.tags.stream()
                .map(t -> new Object[]{t, events.values().stream().filter(e -> !ended(e) && e.tags.contains(t.name)).count()})
                .filter(a -> (long) a[1] > 0)
                .sorted((a, b) -> Long.compare((long) b[1], (long) a[1]))
                .limit(10)
                .forEach(a -> list.add(m("tag__id", ((Seed.Tag) a[0]).id, "tag__name", ((Seed.Tag) a[0]).name, "cnt", a[1])));
        return ok("tags", list);
    }

    private Object vipPage(BackendServer.Req r) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>VIP会员</title></head><body>");
        html.append("<h2>VIP会员</h2><p>年费 ¥").append(seed.vip.price).append(" / ").append(seed.vip.days).append("天</p>");
        html.append("<p>会员购票享会员价，专享会议资料。</p><h3>会员价会议</h3><ul>");
        for (Seed.Event e : find(e -> e.is_coupon == 1 && !ended(e))) {
            html.append("<li><a href=\"hdj://event/").append(e.id).append("\">").append(e.name).append("</a> ")
                    .append(e.begin, 0, 10);
            if (!e.prices.isEmpty()) {
                html.append(" 会员价 ¥").append(e.prices.get(0).vip_price).append("（原价 ¥")
                        .append((int) e.prices.get(0).price).append("）");
            }
            html.append("</li>");
        }
        html.append("</ul></body></html>");
        return new BackendServer.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- meetings ------------------------------------------------------------------------------

    /** /events/: the 精选 page (banners + one section per category) or a filtered list. */
    private Object events(BackendServer.Req r) {
        String catName = r.p("cat", "cast", "category");
        String cityName = r.p("city");
        String month = r.p("month");
        int page = r.page();
        Predicate<Seed.Event> where = e -> (cityName.isEmpty() || e.city.equals(cityName) || cityNameMatches(e, cityName))
                && (month.isEmpty() || month.equals("0") || e.begin.startsWith(month));
        if (catName.equals("choiceness")) {
            List<Object> banners = new ArrayList<>();
            List<Object> sections = new ArrayList<>();
            if (page == 1) {
                for (int id : seed.banners) {
                    Seed.Event e = events.get(id);
                    if (e != null && !ended(e)) {
                        banners.add(m("event_id", e.id, "title", e.name, "pic__server__name", pic(r), "pic__urls", "banner/" + e.id + ".png"));
                    }
                }
                for (Seed.Cat c : seed.cats) {
                    List<Seed.Event> list = find(e -> e.cat.equals(c.ename) && !ended(e) && where.test(e));
                    if (list.isEmpty()) continue;
                    sections.add(m("cat_name", c.name, "cat_ename", c.ename,
                            "main_queryset", listItems(r, list.subList(0, Math.min(6, list.size())))));
                }
            }
            return ok("banners", banners, "events", sections);
        }
        Seed.Cat cat = catName.isEmpty() ? null : cat(catName);
        int catId = cat == null ? parseInt(catName) : cat.cat_id;
        String ename = cat != null ? cat.ename : null;
        if (cat == null && catId > 0) {
            for (Seed.Cat c : seed.cats) if (c.cat_id == catId) ename = c.ename;
        }
        if (!catName.isEmpty() && ename == null) return ok("events", new ArrayList<>(), "next_page", 0);
        String wanted = ename;
        List<Seed.Event> all = find(e -> (wanted == null || e.cat.equals(wanted)) && where.test(e));
        return ok("current_page", page, "next_page", nextPage(all, page), "events", listItems(r, page(all, page)));
    }

    private boolean cityNameMatches(Seed.Event e, String name) {
        Seed.City c = city(e.city);
        return c != null && c.district_name.equals(name);
    }

    private Object search(BackendServer.Req r) {
        String keyword = r.p("keyword", "key", "kw", "q");
        int page = r.page();
        List<Seed.Event> all = find(e -> keyword.isEmpty() || matches(e, keyword));
        return ok("current_page", page, "next_page", nextPage(all, page), "events", listItems(r, page(all, page)));
    }

    private Object showEvent(BackendServer.Req r) {
        Seed.Event e = events.get(r.i("id", "event_id", "eid"));
        if (e == null) return fail("会议不存在");
        e.visit++;
        User u = user(r);
        Seed.Invoice inv = invoiceOf(e);
        List<Object> catInfo = new ArrayList<>();
        Seed.Cat c = cat(e.cat);
        if (c != null) catInfo.add(m("cat_id", c.cat_id, "id", c.cat_id, "name", c.name, "ename", c.ename, "type__name", c.name));
        List<Object> guests = new ArrayList<>();
        int n = 0;
        for (Seed.Guest g : e.guests) {
            n++;
            guests.add(m("id", e.id * 100 + n, "img_id", e.id * 100 + n, "name", g.name, "en_name", "", "leaf", true,
                    "value", g.intro, "company__name", g.company, "job__name", g.job,
                    "img__server__name", pic(r), "img__urls", "guest/" + (e.id * 100 + n) + ".png"));
        }
        List<Object> properties = Arrays.asList(
                m("name", "会议介绍", "en_name", "intro", "leaf", true, "value", e.intro, "children", new ArrayList<>()),
                m("name", "会议日程", "en_name", "schedule", "leaf", true, "value", e.schedule, "children", new ArrayList<>()),
                m("name", "会议嘉宾", "en_name", "guest", "leaf", false, "value", "", "children", guests),
                m("name", "参会指南", "en_name", "guide", "leaf", true, "value", e.guide, "children", new ArrayList<>()));
        List<Object> companies = new ArrayList<>();
        for (Seed.Holder h : e.companies) companies.add(m("invoice_head", h.invoice_head, "cnt", h.cnt));
        List<Object> sponsor = new ArrayList<>();
        sponsor.add(m("id", String.valueOf(e.id), "ns_name", e.sponsor, "ns_intro", e.sponsor, "ns_count",
                (int) events.values().stream().filter(x -> x.sponsor.equals(e.sponsor)).count(),
                "ns_pic_urls", "", "ns_is_verify", true, "ns_like_count", 0,
                "events", new ArrayList<>(), "ns_hold_events", new ArrayList<>(), "ns_events", new ArrayList<>()));
        Map<String, Object> event = m("id", e.id, "event_id", e.id, "event_name", e.name, "event_url", "/event/" + e.id + "/",
                "event_begin_time", e.begin, "event_end_time", e.end, "event_release_time", e.release,
                "event_rel_time", e.release.substring(0, 10), "event_intro", e.intro, "event_status", 1,
                "event_price_type", e.price_type, "event_price_valid", e.price_valid, "event_bill_type", 0, "point_id", 0,
                "visit", e.visit, "is_collected", u != null && u.collections.containsKey(e.id), "is_coupon", e.is_coupon,
                "event_expired_flag", expired(e) ? 1 : 0, "event_spread_status", 0, "event_scale", "",
                "event_video", "", "authorize_off", "", "authorize_hdj", "", "invitation_off", "", "invitation_hdj", "",
                "event_price_unit", priceUnits(e), "event_city_info", cityInfo(e), "event_cat_info", catInfo,
                "event_img", images(r, e), "event_tag_info", tagInfo(e), "properties", properties,
                "companies", companies, "event_sponsor", sponsor, "event_venue_info", venueInfo(e),
                "from_info", m("tel", e.contact.tel, "email", e.contact.email),
                "ticketandinvoice", ticketAndInvoice(inv));
        long collectors = users.values().stream().filter(x -> x.collections.containsKey(e.id)).count();
        return ok("comment_num", (int) comments.stream().filter(k -> k.eventId == e.id).count(),
                "collect_num", (int) collectors, "event", event);
    }

    private static List<String> invoiceTypeLabels(Seed.Invoice inv) {
        if (inv.type == 1) return Arrays.asList("普通发票");
        if (inv.type == 2) return Arrays.asList("增值税专用发票");
        return Arrays.asList("普通发票", "增值税专用发票");
    }

    private Map<String, Object> ticketAndInvoice(Seed.Invoice inv) {
        List<String> raw = inv.type == 1 ? Arrays.asList("0") : inv.type == 2 ? Arrays.asList("1") : Arrays.asList("0", "1");
        boolean paper = inv.option == 102 || inv.option == 103 || inv.option == 200 || inv.option == 302;
        boolean electronic = inv.option == 101 || inv.option == 103 || inv.option == 301;
        List<String> forms = new ArrayList<>(), rawForms = new ArrayList<>();
        if (paper) {
            forms.add("纸质发票");
            rawForms.add("1");
        }
        if (electronic) {
            forms.add("电子发票");
            rawForms.add("0");
        }
        return m("is_invoice", inv.is_invoice, "is_refund", inv.is_refund, "refund", inv.refund,
                "invoice_type_raw", String.join(",", raw), "raw_invoice_type", raw, "invoice_type", invoiceTypeLabels(inv),
                "invoice_send_time", inv.send_time, "invoice_remark", inv.remark,
                "ticket_type_content", String.join("、", inv.tickets), "ticket_type", inv.tickets,
                "invoice_content", inv.content, "invoice_send_type", inv.receive, "attend_type", new ArrayList<>(),
                "invoice_form", forms, "raw_invoice_form", rawForms);
    }

    private Object eventInvoice(BackendServer.Req r) {
        Seed.Event e = events.get(r.i("event_id", "id", "invoiceid"));
        if (e == null) return fail("会议不存在");
        Seed.Invoice inv = invoiceOf(e);
        return ok("invoice_type", inv.type, "invoice_option_type", inv.option, "invoice_form", inv.form,
                "is_refund", inv.is_refund, "refund", inv.refund, "receive_type", inv.receive,
                "invoice_content", inv.content, "ticket_type", inv.tickets);
    }

    private Object commentList(BackendServer.Req r) {
        int eventId = r.i("event_id", "eid");
        int page = r.page();
        List<Comment> all = comments.stream().filter(k -> k.eventId == eventId)
                .sorted((a, b) -> b.time.equals(a.time) ? b.id - a.id : b.time.compareTo(a.time)).collect(Collectors.toList());
        List<Object> list = new ArrayList<>();
        for (Comment k : page(all, page)) {
            String avatar = k.avatar == null || k.avatar.isEmpty() ? pic(r) + "avatar/" + hash(String.valueOf(k.user)) + ".png" : k.avatar;
            list.add(m("id", k.id, "user__name", k.user, "user__avatar", avatar, "message_time", k.time,
                    "message", k.message, "reply_content", k.reply == null ? "" : k.reply));
        }
        return ok("current_page", page, "next_page", nextPage(all, page), "comments", list);
    }

    private Object saveComment(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        Seed.Event e = events.get(r.i("event_id", "eid"));
        String text = r.p("content", "comment", "message").trim();
        if (e == null) return fail("会议不存在");
        if (text.isEmpty()) return fail("评论不能为空");
        Comment k = new Comment();
        k.id = nextCommentId++;
        k.eventId = e.id;
        k.user = u.name;
        k.avatar = u.avatar;
        k.message = text;
        k.time = LocalDateTime.now().format(MINUTE);
        k.reply = "";
        comments.add(k);
        eventUpdated.put(e.id, LocalDateTime.now());
        return ok("msg", "评论成功");
    }

    private Object collect(BackendServer.Req r, boolean add) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        Seed.Event e = events.get(r.i("event_id", "eid", "id"));
        if (e == null) return fail("会议不存在");
        if (add) u.collections.putIfAbsent(e.id, LocalDateTime.now());
        else u.collections.remove(e.id);
        return ok("msg", add ? "收藏成功" : "已取消收藏");
    }

    private Object collection(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        int page = r.page();
        List<Integer> ids = new ArrayList<>(u.collections.keySet());
        java.util.Collections.reverse(ids); // latest first
        List<Object> list = new ArrayList<>();
        for (int id : page(ids, page)) {
            Seed.Event e = events.get(id);
            double lowest = e.prices.stream().mapToDouble(p -> p.price).min().orElse(0);
            int lowestVip = e.prices.stream().mapToInt(p -> p.vip_price).min().orElse(0);
            list.add(m("event_id", e.id, "event_name", e.name, "event_begin_time", e.begin, "event_invalid", ended(e),
                    "event_price_type", e.price_type, "event_price_valid", e.price_valid, "is_coupon", e.is_coupon,
                    "event_price_unit", amount(lowest),
                    "vip_price", lowestVip, "event_img", images(r, e), "event_city_info", cityInfo(e),
                    "collect_time", u.collections.get(id).format(TIME)));
        }
        return ok("current_page", page, "next_page", nextPage(ids, page), "collect_lst", list);
    }

    /** "获取会议资料": the materials are sent to the e-mail address given. */
    private Object dataRecord(BackendServer.Req r) {
        Seed.Event e = events.get(r.i("event_id", "eid"));
        String email = r.p("email", "activity_locate");
        if (e == null) return fail("会议不存在");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
        User u = user(r);
        dataRequests.add(m("event_id", e.id, "email", email, "user_id", u != null ? u.id : 0, "time", now()));
        return ok("msg", "会议资料将发送到 " + email);
    }

    /** /tag_event/ (by tag id) and /user/sub_tag_event/ (by tag name). */
    private Object tagEvents(BackendServer.Req r) {
        Seed.Tag tag = null;
        int id = r.i("tag_id", "id");
        for (Seed.Tag t : seed.tags) if (t.id == id) tag = t;
        if (tag == null) tag = tagByName(r.p("tag", "sub_tag", "attentionchoice"));
        if (tag == null) return fail(MSG_NO_TAG);
        String name = tag.name;
        int page = r.page();
        List<Seed.Event> all = find(e -> e.tags.contains(name));
        return ok("tag_id", tag.id, "tag", name, "current_page", page, "next_page", nextPage(all, page),
                "events", listItems(r, page(all, page)));
    }

    // ---- sign-up, orders, payment --------------------------------------------------------------

    private Object signUp(BackendServer.Req r, String kind) {
        Seed.Event e = events.get(r.i("event_id", "eid", "id"));
        if (e == null) return fail("会议不存在");
        boolean free = kind.equals("free");
        if (free ? e.price_type != 4 : !(e.price_type == 5 || e.price_type == 7 || e.price_type == 9)) {
            return fail(free ? "该会议不支持免费报名" : "该会议不支持预约");
        }
        if (expired(e)) return fail("会议已开始，不能报名");
        String name = r.p("name"), phone = r.p("phone");
        if (name.isEmpty() || phone.isEmpty()) return fail("请填写姓名和手机号");
        User u = user(r);
        for (Signup s : signups) {
            if (s.eventId == e.id && s.kind.equals(kind) && (s.phone.equals(phone) || (u != null && s.userId == u.id))) {
                Map<String, Object> again = m("code", 2, "msg", free ? "已经免费报名过了" : "已经预约过了");
                again.put("info", sponsorInfo(e));
                return again;
            }
        }
        Signup s = new Signup();
        s.eventId = e.id;
        s.userId = u != null ? u.id : 0;
        s.kind = kind;
        s.name = name;
        s.phone = phone;
        s.company = r.p("company");
        s.job = r.p("job", "position");
        s.email = r.p("email");
        s.time = now();
        signups.add(s);
        if (u != null) {
            Order o = newOrder(u, e);
            o.status = 20;
            o.payStatus = free ? "免费报名" : "已预约";
            o.name = name;
            o.phone = phone;
            o.email = s.email;
            o.company = s.company;
        }
        return ok("msg", free ? "报名成功" : "预约成功", "info", sponsorInfo(e));
    }

    private List<Object> sponsorInfo(Seed.Event e) {
        List<Object> list = new ArrayList<>();
        list.add(m("contacts", e.contact.contacts, "tel", e.contact.tel, "email", e.contact.email));
        return list;
    }

    private Order newOrder(User u, Seed.Event e) {
        Order o = new Order();
        o.number = LocalDateTime.now().format(ORDER_NO) + String.format("%04d", nextOrderSeq++);
        o.userId = u.id;
        o.eventId = e != null ? e.id : 0;
        o.addTime = now();
        orders.add(o);
        return o;
    }

    private static String payWay(String way) {
        return way.equals("weixin") ? "wechat" : way;
    }

    /** The payment parameters the app hands to the wallet SDKs. No provider is reachable here, so they are
     *  not signed and the order stays unpaid. */
    private Map<String, Object> payReply(Order o, String way, Object... extra) {
        Map<String, Object> reply = ok(extra);
        reply.put("order", m("order_number", o.number));
        if (way.equals("alipay")) {
            String subject = o.kind.equals("vip") ? "VIP会员" : String.valueOf(events.get(o.eventId).name);
            reply.put("pay_url", m("params", m("url", "out_trade_no=" + o.number + "&total_amount="
                    + String.format(Locale.ROOT, "%.2f", o.total) + "&subject=" + subject + "&sign=")));
        } else if (way.equals("wechat")) {
            // Unlike WeChat Pay, where the prepayid comes from WeChat Pay's own order service and
            // partnerid names the merchant, this stub builds the prepayid from the order number,
            // leaves partnerid empty and sends no appid.
            reply.put("pay_url", m("params", m("package", "Sign=WXPay", "noncestr", token(), "partnerid", "",
                    "prepayid", "wx" + o.number, "sign", "", "timestamp", String.valueOf(System.currentTimeMillis() / 1000))));
        } else {
            reply.put("msg", "请转账至会务组对公账户，备注订单号 " + o.number);
        }
        return reply;
    }

    private Object submitOrder(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        String way = payWay(r.p("pay_way"));
        String number = r.p("order_num");
        if (!number.isEmpty()) { // pay again for an unpaid order
            Order o = findOrder(u, number);
            if (o == null || o.status != 0) return fail("订单不存在或已支付");
            if (!way.isEmpty()) o.payment = way;
            return payReply(o, o.payment);
        }
        if (!(way.equals("alipay") || way.equals("wechat") || way.equals("duigong"))) return fail("不支持的支付方式");
        Seed.Event e = events.get(r.i("event_id", "eid"));
        if (e == null) return fail("会议不存在");
        if (e.price_type != 6 || !e.price_valid) return fail("该会议暂不售票");
        if (expired(e)) return fail("会议已开始，不能购票");
        Seed.Price price = null;
        for (Seed.Price p : e.prices) if (p.id == r.i("price_id")) price = p;
        if (price == null) return fail("请选择票种");
        int num = r.i("num");
        if (num < 1) return fail("购票数量不正确");
        int least = parseInt(price.limit_people);
        if (num < least) return fail("该票种" + least + "人起购");
        double unit = u.vip && e.is_coupon == 1 ? price.vip_price : price.price;
        double total = unit * num;
        String coupon = r.p("coupon");
        if (!coupon.isEmpty()) total -= discountFor(coupon, total);

        Order o = newOrder(u, e);
        o.status = 0;
        o.payStatus = "未付款";
        o.payment = way;
        o.property = price.property;
        o.price = unit;
        o.amount = num;
        o.total = total;
        o.coupon = coupon;
        o.remark = r.p("remark");
        o.participants = r.p("participants");
        JsonObject first = firstParticipant(o.participants);
        o.name = firstNonEmpty(r.p("name"), str(first, "name"), u.name);
        o.phone = firstNonEmpty(r.p("phone"), str(first, "phone"), u.telephone);
        o.email = firstNonEmpty(r.p("email"), str(first, "email"), u.email);
        o.company = firstNonEmpty(r.p("company"), str(first, "company"), u.company);
        String wanted = r.p("invoice");
        o.invoice = wanted.equals("1") || wanted.equals("3") ? 1 : 0;
        if (o.invoice == 1) {
            o.invoiceType = parseInt(r.p("invoice_type"));
            o.invoiceForm = parseInt(r.p("invoice_form"));
            o.invoiceHead = r.p("invoice_head");
            o.invoiceAddress = r.p("receive_address");
            o.taxpayer = r.p("taxpayer_num").equals("null") ? "" : r.p("taxpayer_num");
            o.invoicePhone = r.p("invoice_phone");
            o.companyAddress = r.p("address");
            o.bank = r.p("bank");
            o.bankNum = r.p("bank_num");
        }
        return payReply(o, way);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static JsonObject firstParticipant(String json) {
        try {
            JsonElement el = new JsonParser().parse(json);
            if (el.isJsonArray() && ((JsonArray) el).size() > 0 && ((JsonArray) el).get(0).isJsonObject()) {
                return ((JsonArray) el).get(0).getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not a participant list
        }
        return null;
    }

    private Order findOrder(User u, String number) {
        for (Order o : orders) if (o.number.equals(number) && o.userId == u.id) return o;
        return null;
    }

    private Object repay(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        Order o = findOrder(u, r.p("order_num", "oid"));
        if (o == null || o.status != 0) return fail("订单不存在或已支付");
        o.payment = "wechat";
        return payReply(o, "wechat");
    }

    private Object openVip(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        String way = payWay(r.p("pay_way"));
        if (!(way.equals("alipay") || way.equals("wechat") || way.equals("duigong"))) return fail("不支持的支付方式");
        Order o = newOrder(u, null);
        o.kind = "vip";
        o.status = 0;
        o.payStatus = "未付款";
        o.payment = way;
        o.property = "VIP会员";
        o.price = seed.vip.price;
        o.total = seed.vip.price;
        o.name = firstNonEmpty(r.p("name"), u.name);
        o.phone = firstNonEmpty(r.p("phone"), u.telephone);
        o.email = firstNonEmpty(r.p("email"), u.email);
        o.remark = r.p("remark");
        String wanted = r.p("invoice");
        o.invoice = wanted.equals("1") || wanted.equals("3") ? 1 : 0;
        o.invoiceHead = r.p("invoice_head");
        o.taxpayer = r.p("taxpayer_num");
        o.invoiceAddress = r.p("receive_address");
        o.invoiceForm = parseInt(r.p("invoice_form"));
        o.invoicePhone = r.p("invoice_phone");
        o.companyAddress = r.p("address");
        o.bank = r.p("bank");
        o.bankNum = r.p("bank_num");
        LocalDate from = LocalDate.now();
        if (u.vip && !u.vipExpire.isEmpty() && LocalDate.parse(u.vipExpire).isAfter(from)) from = LocalDate.parse(u.vipExpire);
        Map<String, Object> reply = payReply(o, way);
        reply.put("vip_expire", from.plusDays(seed.vip.days).toString());
        return reply;
    }

    /** The amount a coupon takes off a total (0 when it does not apply). */
    private double discountFor(String code, double total) {
        for (Seed.Coupon c : seed.coupons) {
            if (c.code.equals(code.trim()) && total >= c.min_total) return Math.min(c.amount, total);
        }
        return 0;
    }

    private Object coupon(BackendServer.Req r) {
        String code = r.p("coupon", "phone", "eid");
        double total = parseDouble(r.p("total_fee", "amount", "discount"));
        Seed.Coupon known = null;
        for (Seed.Coupon c : seed.coupons) if (c.code.equals(code.trim())) known = c;
        if (known == null) return m("msg", "优惠码无效", "total_fee", total, "preferential", 0.0);
        if (total < known.min_total) {
            return m("msg", "订单满" + (int) known.min_total + "元可用", "total_fee", total, "preferential", 0.0);
        }
        double off = discountFor(code, total);
        return m("msg", "ok", "total_fee", total - off, "preferential", off);
    }

    private Object userCoupons(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        List<Object> list = new ArrayList<>();
        for (Seed.Coupon c : seed.coupons) {
            if (c.code.equals(u.telephone)) list.add(m("code", c.code, "amount", c.amount, "min_total", c.min_total));
        }
        return ok("coupons", list);
    }

    private Object vipPrice(BackendServer.Req r) {
        return ok("vip", seed.vip.price, "price", seed.vip.price, "days", seed.vip.days);
    }

    private Object confirmOrder(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        Order o = findOrder(u, r.p("order_num", "key"));
        if (o == null) return fail("订单不存在");
        o.confirmed = true;
        return ok();
    }

    private Object shareUrl(BackendServer.Req r) {
        Seed.Event e = events.get(r.i("event_id", "eventIds"));
        if (e == null) return fail("会议不存在");
        String number = r.p("order_num", "content");
        return ok("share_url", "https://m.eventsite.example/event/" + e.id + "/" + (number.isEmpty() ? "" : "?share=" + number));
    }

    private Map<String, Object> orderRow(Order o) {
        Seed.Event e = events.get(o.eventId);
        Seed.City c = e != null ? city(e.city) : null;
        return m("order_num", o.number, "order_event_id", o.eventId, "order_event_name", e != null ? e.name : o.property,
                "order_event_city", c != null ? c.district_name : "", "order_event_img", e != null ? "event/" + e.id + ".png" : "",
                "order_event_begin_time", e != null ? e.begin : o.addTime, "event_invalid", e != null && ended(e),
                "order_pay_status", o.payStatus, "order_payment", o.payment, "order_property", o.property,
                "order_addtime", o.addTime, "order_price", o.price, "order_amount", o.amount, "order_totalpay", o.total,
                "user_name", o.name, "user_phone", o.phone, "order_email", o.email,
                "invoice", o.invoice, "invoice_type", o.invoiceType, "invoice_form", o.invoiceForm,
                "invoice_head", o.invoiceHead, "invoice_address", o.invoiceAddress, "taxpayer_num", o.taxpayer,
                "free_sponsor_check", o.payStatus.equals("免费报名") ? "1" : "0", "order_status", o.status);
    }

    private Object myOrders(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        String status = r.p("status");
        int page = r.page();
        List<Order> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId == u.id && o.kind.equals("event") && (status.isEmpty() || String.valueOf(o.status).equals(status))) all.add(o);
        }
        List<Object> rows = new ArrayList<>();
        for (Order o : page(all, page)) rows.add(orderRow(o));
        return ok("current_page", page, "next_page", nextPage(all, page), "order_lst", rows);
    }

    private Object searchOrder(BackendServer.Req r) {
        String phone = r.p("phone", "name").trim();
        if (phone.isEmpty()) return fail("请输入手机号");
        List<Object> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.kind.equals("event") && o.phone.equals(phone)) rows.add(orderRow(o));
        }
        return ok("orders", rows);
    }

    // ---- account -------------------------------------------------------------------------------

    private Map<String, Object> userData(User u) {
        return m("id", u.id, "uid", u.uid, "name", u.name, "avatar", u.avatar, "telephone", u.telephone,
                "email", u.email, "company", u.company, "job", u.job, "address", u.address,
                "industry", m("id", u.industryId, "name", u.industryName), "vip", u.vip, "vip_expire_time", u.vipExpire,
                "from", u.from);
    }

    private List<Object> invoiceList(User u) {
        List<Object> list = new ArrayList<>();
        for (Invoice i : u.invoices) {
            list.add(m("id", i.id, "invoice_head", i.head, "taxpayer_num", i.taxpayer, "company_address", i.companyAddress,
                    "phone", i.phone, "bank", i.bank, "bank_num", i.bankNum, "receive_address", i.receiveAddress,
                    "addressee", i.addressee, "email", i.email));
        }
        return list;
    }

    /** Sign-in through QQ, WeChat or Weibo: finds the user of that account or creates one. */
    private Object login(BackendServer.Req r) {
        String from = r.p("from");
        String openid = r.p("openid");
        if (openid.isEmpty() || !(from.equals("qq") || from.equals("wechat") || from.equals("weibo"))) return fail("登录失败");
        User u = null;
        for (User x : users.values()) if (x.from.equals(from) && x.openid.equals(openid)) u = x;
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.uid = hash(from + ":" + openid + ":" + u.id);
            u.from = from;
            u.openid = openid;
            u.unionid = r.p("unionid");
            u.name = r.p("name").isEmpty() ? "用户" + u.id : r.p("name");
            users.put(u.id, u);
        }
        if (!r.p("avatar").isEmpty()) u.avatar = r.p("avatar");
        if (u.vip && !u.vipExpire.isEmpty() && LocalDate.parse(u.vipExpire).isBefore(LocalDate.now())) u.vip = false;
        bindSession(r, u);
        return ok("msg", "登录成功", "data", userData(u), "user_invoice", invoiceList(u));
    }

    private static final List<String> PROFILE_KEYS = Arrays.asList("name", "telephone", "email", "address", "company", "job", "cat_id");

    private Object updateUser(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        Map<String, String> changes = new LinkedHashMap<>();
        if (PROFILE_KEYS.contains(r.p("key", "keys"))) changes.put(r.p("key", "keys"), r.p("value", "items"));
        for (String k : PROFILE_KEYS) if (r.has(k)) changes.put(k, r.params.get(k));
        if (changes.isEmpty()) return fail("没有要修改的内容");
        for (Map.Entry<String, String> c : changes.entrySet()) {
            String v = c.getValue() == null ? "" : c.getValue().trim();
            switch (c.getKey()) {
                case "name":
                    if (v.isEmpty()) return fail("姓名不能为空");
                    u.name = v;
                    break;
                case "telephone": u.telephone = v; break;
                case "email": u.email = v; break;
                case "address": u.address = v; break;
                case "company": u.company = v; break;
                case "job": u.job = v; break;
                default: // cat_id
                    Seed.Cat cat = null;
                    for (Seed.Cat x : seed.cats) if (x.cat_id == parseInt(v)) cat = x;
                    if (cat == null) return fail("行业不存在");
                    u.industryId = cat.cat_id;
                    u.industryName = cat.name;
            }
        }
        return ok("msg", "修改成功", "data", userData(u));
    }

    private Object suggest(BackendServer.Req r) {
        String content = r.p("content").trim();
        if (content.isEmpty()) return fail("请填写反馈内容");
        User u = user(r);
        feedback.add(m("user_id", u != null ? u.id : 0, "phone", r.p("phone", "mobile"), "content", content, "time", now()));
        return ok("msg", "反馈成功");
    }

    private Object saveInvoice(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        if (r.p("invoice_head").trim().isEmpty()) return fail("请填写发票抬头");
        Invoice i = new Invoice();
        i.id = nextInvoiceId++;
        i.head = r.p("invoice_head");
        i.taxpayer = r.p("taxpayer_num");
        i.companyAddress = r.p("address", "company_address");
        i.phone = r.p("phone");
        i.bank = r.p("bank");
        i.bankNum = r.p("bank_num");
        i.email = r.p("email");
        i.receiveAddress = r.p("receive_address");
        i.addressee = r.p("addressee");
        u.invoices.add(0, i);
        return ok("id", i.id, "msg", "保存成功");
    }

    /** Changes the named fields of an invoice; id 0 (an invoice saved before its id was known) is the latest one. */
    private Object alterInvoice(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        int id = r.i("id");
        Invoice i = null;
        for (Invoice x : u.invoices) if (x.id == id) i = x;
        if (i == null && id == 0 && !u.invoices.isEmpty()) i = u.invoices.get(0);
        if (i == null) return fail("发票信息不存在");
        if (r.has("invoice_head")) i.head = r.params.get("invoice_head");
        if (r.has("taxpayer_num")) i.taxpayer = r.params.get("taxpayer_num");
        if (r.has("address")) i.companyAddress = r.params.get("address");
        if (r.has("company_address")) i.companyAddress = r.params.get("company_address");
        if (r.has("phone")) i.phone = r.params.get("phone");
        if (r.has("bank")) i.bank = r.params.get("bank");
        if (r.has("bank_num")) i.bankNum = r.params.get("bank_num");
        if (r.has("receive_address")) i.receiveAddress = r.params.get("receive_address");
        if (r.has("addressee")) i.addressee = r.params.get("addressee");
        return ok("id", i.id, "msg", "修改成功");
    }

    /** One path for three jobs: list (no action), add (action 1), modify (action 2). */
    private Object participants(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        String action = r.p("action");
        String type = r.p("type").isEmpty() ? "1" : r.p("type");
        if (action.isEmpty() && !r.p("name").isEmpty()) action = "1";
        if (action.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (Participant p : u.participants) {
                if (p.type.equals(type)) {
                    list.add(m("id", p.id, "name", p.name, "phone", p.phone, "email", p.email, "company", p.company,
                            "job", p.job, "type", p.type));
                }
            }
            return ok("data", list);
        }
        String name = r.p("name").trim(), phone = r.p("phone").trim();
        if (name.isEmpty() || phone.isEmpty()) return fail("请填写姓名和手机号");
        Participant p;
        if (action.equals("1")) {
            p = new Participant();
            p.id = nextParticipantId++;
            u.participants.add(p);
        } else if (action.equals("2")) {
            p = null;
            for (Participant x : u.participants) if (x.id == r.i("id")) p = x;
            if (p == null) return fail("联系人不存在");
        } else {
            return fail("unknown action " + action);
        }
        p.type = type;
        p.name = name;
        p.phone = phone;
        p.email = r.p("email");
        p.company = r.p("company");
        p.job = r.p("job", "position");
        return ok("id", p.id, "msg", "保存成功");
    }

    // ---- subscriptions, reminders, documents ---------------------------------------------------

    private int subscribers(Seed.Tag t) {
        return t.sub_num + (int) users.values().stream().filter(u -> u.subs.containsKey(t.name)).count();
    }

    /** /user/sub_list/ and, with rotate, /user/change_hot_tag/ (the next six hot tags). */
    private Object subList(BackendServer.Req r, boolean rotate) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        List<Object> subs = new ArrayList<>();
        for (Map.Entry<String, LocalDateTime> s : u.subs.entrySet()) {
            Seed.Tag t = tagByName(s.getKey());
            long count = events.values().stream().filter(e -> !ended(e) && e.tags.contains(s.getKey())).count();
            subs.add(m("tag_id", t != null ? t.id : 0, "sub_tag", s.getKey(), "update_time", s.getValue().format(TIME),
                    "event_count", (int) count));
        }
        List<Seed.Tag> hot = new ArrayList<>(seed.tags);
        hot.sort((a, b) -> subscribers(b) - subscribers(a));
        if (rotate) u.hotOffset = (u.hotOffset + 6) % hot.size();
        List<Object> hotList = new ArrayList<>();
        for (int k = 0; k < Math.min(6, hot.size()); k++) {
            Seed.Tag t = hot.get((u.hotOffset + k) % hot.size());
            hotList.add(m("name", t.name, "sub_num", subscribers(t)));
        }
        return ok("sub_list", subs, "hot_sub_tags", hotList);
    }

    private Object searchTag(BackendServer.Req r) {
        String keyword = r.p("name", "keyword").trim().toLowerCase(Locale.ROOT);
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (Seed.Tag t : seed.tags) {
            if (keyword.isEmpty() || t.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(m("id", t.id, "name", t.name, "has_sub", u != null && u.subs.containsKey(t.name)));
            }
        }
        return ok("tags", list);
    }

    /** Subscribes to one tag or to a comma-separated list; at most 10 subscriptions per user. */
    private Object handleSub(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        List<String> wanted = new ArrayList<>();
        for (String s : r.p("tag", "sub_tag", "key").split("[,，]")) {
            if (s.trim().isEmpty()) continue;
            Seed.Tag t = tagByName(s);
            if (t == null) return fail(MSG_NO_TAG);
            if (!u.subs.containsKey(t.name) && !wanted.contains(t.name)) wanted.add(t.name);
        }
        if (wanted.isEmpty() && r.p("tag", "sub_tag", "key").trim().isEmpty()) return fail(MSG_NO_TAG);
        if (u.subs.size() + wanted.size() > SUB_LIMIT) return fail(MSG_SUB_LIMIT);
        for (String t : wanted) u.subs.put(t, LocalDateTime.now());
        return ok("msg", "success");
    }

    private Object cancelSub(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        for (String s : r.p("tag", "sub_tag", "key").split("[,，]")) {
            Seed.Tag t = tagByName(s);
            u.subs.remove(t != null ? t.name : s.trim());
        }
        return ok("msg", "success");
    }

    /** Unpaid orders, and whether a collected meeting changed since the last look. */
    private Object remind(BackendServer.Req r) {
        User u = user(r);
        if (u == null) return fail(MSG_NOT_LOGGED_IN);
        int unpaid = (int) orders.stream().filter(o -> o.userId == u.id && o.kind.equals("event") && o.status == 0).count();
        boolean updated = false;
        for (Map.Entry<Integer, LocalDateTime> c : u.collections.entrySet()) {
            LocalDateTime changed = eventUpdated.get(c.getKey());
            LocalDateTime since = c.getValue().isAfter(u.lastRemind) ? c.getValue() : u.lastRemind;
            if (changed != null && changed.isAfter(since)) updated = true;
        }
        u.lastRemind = LocalDateTime.now();
        return ok("unpay_order", unpaid, "has_updated", updated);
    }

    private Object increase(BackendServer.Req r) {
        Seed.Doc d = docs.get(r.i("id", "doc_id"));
        if (d == null) return fail("文档不存在");
        switch (r.p("type")) {
            case "visit": d.visit++; break;
            case "share": d.share++; break;
            case "download": d.download++; break;
            default: return fail("unknown type");
        }
        return ok("visit", d.visit, "share", d.share, "download", d.download);
    }

    private Object docTags(BackendServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Seed.DocTag t : seed.doc_tags) list.add(m("tag", t.tag, "tag__name", t.name));
        return ok("tags", list);
    }

    private Map<String, Object> docItem(BackendServer.Req r, Seed.Doc d, boolean countsAsText) {
        return m("id", d.id, "name", d.name,
                "visit", countsAsText ? (Object) String.valueOf(d.visit) : d.visit,
                "share", countsAsText ? (Object) String.valueOf(d.share) : d.share,
                "download", countsAsText ? (Object) String.valueOf(d.download) : d.download,
                "urls", r.base + "/files/doc/" + d.id + ".pdf", "share_url", "https://doc.app.example/doc/" + d.id,
                "event_id", d.event_id);
    }

    /** The document's page that the app's reader shows: its name, its text and the link to its PDF. */
    private Object docPage(BackendServer.Req r, Seed.Doc d) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + d.name + "</title></head><body>"
                + "<h2>" + d.name + "</h2><p>" + d.text + "</p><p><a href=\"" + docItem(r, d, false).get("urls") + "\">PDF</a></p>"
                + "</body></html>";
        return new BackendServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object docList(BackendServer.Req r) {
        int tag = r.i("tag_id", "tagid");
        int page = r.page();
        List<Seed.Doc> all = docs.values().stream().filter(d -> tag == 0 || d.tag == tag).collect(Collectors.toList());
        List<Object> rows = new ArrayList<>();
        for (Seed.Doc d : page(all, page)) {
            Seed.Event e = events.get(d.event_id);
            rows.add(m("name", e != null ? e.name : "", "old_event_id", d.event_id,
                    "doc_count", (int) docs.values().stream().filter(x -> x.event_id == d.event_id).count(),
                    "doc_info", docItem(r, d, true)));
        }
        return ok("current_page", page, "next_page", nextPage(all, page), "event_docs", rows);
    }

    private Object docsReply(BackendServer.Req r, List<Seed.Doc> all) {
        int page = r.page();
        List<Object> rows = new ArrayList<>();
        for (Seed.Doc d : page(all, page)) rows.add(docItem(r, d, false));
        return ok("current_page", page, "next_page", nextPage(all, page), "docs", rows);
    }

    private Object eventDocs(BackendServer.Req r) {
        int eventId = r.i("event_id", "eid");
        return docsReply(r, docs.values().stream().filter(d -> d.event_id == eventId).collect(Collectors.toList()));
    }

    private Object docSearch(BackendServer.Req r) {
        String kw = r.p("kw", "keyword").trim().toLowerCase(Locale.ROOT);
        return docsReply(r, docs.values().stream().filter(d -> {
            Seed.Event e = events.get(d.event_id);
            return kw.isEmpty() || d.name.toLowerCase(Locale.ROOT).contains(kw)
                    || (e != null && e.name.toLowerCase(Locale.ROOT).contains(kw));
        }).collect(Collectors.toList()));
    }

    // ---- captcha host, WeChat, Weibo -----------------------------------------------------------

    /** No SMS gateway here: the code is printed in the server's log. */
    private Object getCaptcha(BackendServer.Req r) {
        String phone = r.p("phone", "mobile");
        Map<String, Object> reply;
        if (!phone.matches("1\\d{10}")) {
            reply = fail("手机号格式不正确");
            reply.put("flag", false);
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println("[backend] captcha for " + phone + ": " + code);
        return ok("flag", true, "msg", "验证码已发送");
    }

    private Object verifyCaptcha(BackendServer.Req r) {
        String code = r.p("random", "code");
        String phone = r.p("phone", "mobile", "sign");
        String match = null;
        for (Map.Entry<String, String> c : captchas.entrySet()) {
            if (c.getValue().equals(code) && (phone.isEmpty() || !captchas.containsKey(phone) || c.getKey().equals(phone))) {
                match = c.getKey();
            }
        }
        if (code.isEmpty() || match == null) {
            Map<String, Object> reply = fail("验证码错误");
            reply.put("flag", false);
            return reply;
        }
        captchas.remove(match);
        return ok("flag", true, "phone", match);
    }

    /** WeChat sns/oauth2/access_token: the authorisation code decides the account (the same code, the same user). */
    private Object wxAccessToken(BackendServer.Req r) {
        // Unlike WeChat, which also requires appid, secret and grant_type and accepts each code
        // only once and for a few minutes, this stub reads the code alone. Any non-empty code is
        // accepted, and the same code can be exchanged again for a new token with the same openid.
        String code = r.p("code");
        if (code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
        String openid = "wx" + hash("wechat:" + code);
        String accessToken = token();
        // Unlike WeChat's tokens, which lapse after the two hours that expires_in states, tokens
        // here stay valid for the life of this Endpoints instance. The refresh_token is never
        // stored, so it is never checked.
        wxTokens.put(accessToken, openid);
        return m("access_token", accessToken, "expires_in", 7200, "refresh_token", token(), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "un" + openid.substring(2));
    }

    private Object wxUserInfo(BackendServer.Req r) {
        String openid = wxTokens.get(r.p("access_token"));
        // As with WeChat, the token must belong to the openid named. Unlike WeChat, which returns
        // the account's real profile, this stub makes the profile up: sex is always 0, province
        // and city are empty, and the nickname and avatar come from the openid.
        if (openid == null || !openid.equals(r.p("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
        return m("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0,
                "province", "", "city", "", "country", "CN", "headimgurl", pic(r) + "avatar/" + openid + ".png",
                "privilege", new ArrayList<>(), "unionid", "un" + openid.substring(2));
    }

    private Object weiboUser(BackendServer.Req r) {
        String uid = r.p("uid");
        // Unlike Weibo, which checks the access token with its own service and also accepts
        // screen_name in place of uid, this stub takes any non-empty token and requires uid.
        if (r.p("access_token").isEmpty() || uid.isEmpty()) {
            return new BackendServer.Status(400, m("error", "invalid_access_token", "error_code", 21332,
                    "request", "/2/users/show.json"));
        }
        long id;
        try {
            id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            // Unlike Weibo, where a uid is a numeric account id, this stub also answers a
            // non-numeric uid, using an id made from its hash. Names are always built from the uid
            // rather than from a real profile.
            id = Long.parseLong(hash("weibo:" + uid).substring(0, 12), 16);
        }
        return m("id", id, "idstr", String.valueOf(id), "screen_name", "微博用户" + uid, "name", "微博用户" + uid,
                "avatar_hd", pic(r) + "avatar/wb" + id + ".png", "profile_image_url", pic(r) + "avatar/wb" + id + ".png");
    }
}
