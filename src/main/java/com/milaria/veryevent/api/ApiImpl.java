/*
 * Every method turns its arguments into an ordered map with params(), pairing names with values
 * and sending null as an empty string, then hands it with server(path) to OkHttpUtils through
 * get() or post(). Calls to outside services go through outside() instead of server(), and
 * getAccessToken and getWXuserInfo build their query strings by hand with encode(). One system
 * property switches all the outside addresses to the app's server at once. The class keeps no
 * state besides WX_APP_ID and WX_APP_SECRET.
 */
package com.milaria.veryevent.api;

import com.milaria.veryevent.AppConfig;
import com.wman.sheep.okhttputils.OkHttpUtils;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each request to the app's server (AppConfig.BETA_SERVER_HEADER + the path constant), with the
 * values in the order the callers pass them. Reads go out as GET, changes as form POST; the server knows
 * the user by the session cookie it sets at login (OkHttpUtils keeps the cookies).
 */
@SuppressWarnings("unchecked")
public class ApiImpl implements Api {

    /**
     * Both values are sent as query values in getAccessToken together with the authorization code.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public ApiImpl() {
    }

    /**
     * Plain concatenation: each path constant must fit directly after BETA_SERVER_HEADER, with no
     * separator added here.
     */
    private static String server(String path) {
        return AppConfig.BETA_SERVER_HEADER + path;
    }

    /**
     * Addresses the code names in full (WeChat, Weibo, the captcha host): with the server setting given,
     * the same path on the app's server; otherwise the address as written.
     */
    private static String outside(String url) {
        // Only whether the property exists matters; its value is never read.
        if (System.getProperty("veryevent.server") == null) return url;
        return AppConfig.BETA_SERVER_HEADER + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Arguments are read as name, value, name, value…; the LinkedHashMap keeps them in that order,
     * and a repeated name keeps the later value in the first name's position.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // A null value is sent as "" so that the request still carries the name.
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the exception branch is not
            // expected to run; null is encoded as "".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void get(String path, Map<String, String> params, JsonCallback callback) {
        // GET sends the map as the query string; POST below sends it as a form body.
        OkHttpUtils.get(server(path), params, callback);
    }

    private static void post(String path, Map<String, String> params, JsonCallback callback) {
        OkHttpUtils.post(server(path), params, callback);
    }

    @Override
    public void openAd(JsonCallback callback) {
        get(OPEN_AD, params(), callback);
    }

    @Override
    public void init(String uid, JsonCallback callback) {
        get(INIT, params("uid", uid), callback);
    }

    @Override
    public void getSubList(JsonCallback callback) {
        get(SUB_LIST, params(), callback);
    }

    @Override
    public void getPushTagList(int tagId, int page, JsonCallback callback) {
        get(PUSH_TAG_LIST, params("tag_id", String.valueOf(tagId), "page", String.valueOf(page)), callback);
    }

    @Override
    public void changeSubList(JsonCallback callback) {
        get(CHANGE_LIST, params(), callback);
    }

    @Override
    public void getTags(JsonCallback callback) {
        get(TAGS, params(), callback);
    }

    @Override
    public void getCityList(JsonCallback callback) {
        get(GET_CITY_LIST, params(), callback);
    }

    @Override
    public void getIndustry(JsonCallback callback) {
        get(GET_Industry, params(), callback);
    }

    @Override
    public void FreeSign(String name, String phone, String company, String job, String email, String eventId, JsonCallback callback) {
        // The same six fields as book(), sent to FREE_SIGN instead of BOOK.
        post(FREE_SIGN, params("name", name, "phone", phone, "company", company, "job", job, "email", email,
                "event_id", eventId), callback);
    }

    @Override
    public void book(String name, String phone, String company, String job, String email, String eventId, JsonCallback callback) {
        post(BOOK, params("name", name, "phone", phone, "company", company, "job", job, "email", email,
                "event_id", eventId), callback);
    }

    @Override
    public void NewSubmitOrder(String eventId, String eventName, String payWay, String price, String num, String remark,
                               String priceId, String invoice, String invoiceHead, String receiveAddress, String invoiceType,
                               String taxpayerNum, String invoicePhone, String address, String bankNum, String bank,
                               String invoiceForm, String coupon, String participants, JsonCallback callback) {
        // NewSubmitOrder, submitOrder and ReSubmitOrder all post to SUBMIT_ORDER and differ only
        // in the fields they send.
        post(SUBMIT_ORDER, params("event_id", eventId, "event_name", eventName, "pay_way", payWay, "price", price,
                "num", num, "remark", remark, "price_id", priceId, "invoice", invoice, "invoice_head", invoiceHead,
                "receive_address", receiveAddress, "invoice_type", invoiceType, "taxpayer_num", taxpayerNum,
                "invoice_phone", invoicePhone, "address", address, "bank_num", bankNum, "bank", bank,
                "invoice_form", invoiceForm, "coupon", coupon, "participants", participants), callback);
    }

    @Override
    public void submitOrder(String eventId, String phone, String price, String num, String name, String email,
                            String payWay, String eventName, String company, String extra1, String priceId,
                            String invoice, String invoiceHead, String receiveAddress, String invoiceType,
                            String taxpayerNum, String extra2, String delivery, String extra3, String invoicePhone,
                            String address, String bank, String bankNum, String remark, String coupon,
                            String invoiceForm, boolean isVip, String vipExpire, JsonCallback callback) {
        // isVip goes out as the text "true" or "false".
        post(SUBMIT_ORDER, params("event_id", eventId, "phone", phone, "price", price, "num", num, "name", name,
                "email", email, "pay_way", payWay, "event_name", eventName, "company", company, "extra1", extra1,
                "price_id", priceId, "invoice", invoice, "invoice_head", invoiceHead, "receive_address", receiveAddress,
                "invoice_type", invoiceType, "taxpayer_num", taxpayerNum, "extra2", extra2, "delivery", delivery,
                "extra3", extra3, "invoice_phone", invoicePhone, "address", address, "bank", bank, "bank_num", bankNum,
                "remark", remark, "coupon", coupon, "invoice_form", invoiceForm, "is_vip", String.valueOf(isVip),
                "vip_expire", vipExpire), callback);
    }

    @Override
    public void ReSubmitOrder(String eventId, String phone, String price, String num, String name, String email,
                              String payWay, String eventName, String company, String extra1, String invoice,
                              String invoiceHead, String receiveAddress, String invoiceType, String taxpayerNum,
                              String extra2, String delivery, String extra3, String payPrice, String extra4,
                              String extra5, String extra6, String extra7, String invoiceForm, boolean isVip,
                              String vipExpire, String orderNum, JsonCallback callback) {
        // This variant adds pay_price, extra4 to extra7 and order_num, and leaves out price_id,
        // remark and coupon.
        post(SUBMIT_ORDER, params("event_id", eventId, "phone", phone, "price", price, "num", num, "name", name,
                "email", email, "pay_way", payWay, "event_name", eventName, "company", company, "extra1", extra1,
                "invoice", invoice, "invoice_head", invoiceHead, "receive_address", receiveAddress,
                "invoice_type", invoiceType, "taxpayer_num", taxpayerNum, "extra2", extra2, "delivery", delivery,
                "extra3", extra3, "pay_price", payPrice, "extra4", extra4, "extra5", extra5, "extra6", extra6,
                "extra7", extra7, "invoice_form", invoiceForm, "is_vip", String.valueOf(isVip),
                "vip_expire", vipExpire, "order_num", orderNum), callback);
    }

    @Override
    public void searchTag(String name, JsonCallback callback) {
        get(SEARCH_TAG, params("name", name), callback);
    }

    @Override
    public void handleSub(String tags, JsonCallback callback) {
        // The whole tags string is sent as a single "tag" value.
        post(HANDLE_SUB, params("tag", tags), callback);
    }

    @Override
    public void canelSub(String tag, JsonCallback callback) {
        post(CANCEL_SUB, params("tag", tag), callback);
    }

    @Override
    public void subList(String tag, String page, JsonCallback callback) {
        get(SUB_DETAIL, params("tag", tag, "page", page), callback);
    }

    @Override
    public void confirmOrder(String orderNum, JsonCallback callback) {
        post(Confirm_Order, params("order_num", orderNum), callback);
    }

    @Override
    public void addNum(int docId, String type, JsonCallback callback) {
        // The document id is sent as "id" together with the kind of count given in type.
        post(ADD_NUM, params("id", String.valueOf(docId), "type", type), callback);
    }

    @Override
    public void getMyOrder(String userId, String status, String page, JsonCallback callback) {
        get(GET_MYORDER, params("user_id", userId, "status", status, "page", page), callback);
    }

    @Override
    public void getMyOrder(String userId, String page, JsonCallback callback) {
        get(GET_MYORDER, params("user_id", userId, "page", page), callback);
    }

    @Override
    public void getSearchOrder(String phone, JsonCallback callback) {
        get(SEARCH_ORDER, params("phone", phone), callback);
    }

    @Override
    public void getMeetingInfo(String eventId, String email, JsonCallback callback) {
        post(GET_MEETINGINFO, params("event_id", eventId, "email", email), callback);
    }

    @Override
    public void getAccessToken(String code, JsonCallback callback) {
        // The query starts directly with "appid=", so any '?' before it has to come from
        // GET_WXTOKEN itself; null is passed for params because every value is already in the URL.
        OkHttpUtils.get(outside(GET_WXTOKEN) + "appid=" + encode(WX_APP_ID) + "&secret=" + encode(WX_APP_SECRET)
                + "&code=" + encode(code) + "&grant_type=authorization_code", null, callback);
    }

    @Override
    public void getWXuserInfo(String accessToken, String openid, JsonCallback callback) {
        // Built the same way as getAccessToken: each value is encoded and appended to the
        // constant.
        OkHttpUtils.get(outside(GET_WXUSERINFO) + "access_token=" + encode(accessToken) + "&openid=" + encode(openid),
                null, callback);
    }

    @Override
    public String getVipUrl() {
        // Only the address is built; no request is sent, and the caller loads it itself.
        return server(VIP);
    }

    @Override
    public void getVipPrice(JsonCallback callback) {
        get(VIP_PRICE, params(), callback);
    }

    @Override
    public void getMeetingInvoice(String eventId, JsonCallback callback) {
        get(MEETING_INVOICE, params("event_id", eventId), callback);
    }

    @Override
    public void search(String keyword, String page, JsonCallback callback) {
        get(SEARCH_MEETING, params("keyword", keyword, "page", page), callback);
    }

    @Override
    public void addInvoice(String invoiceHead, String taxpayerNum, String address, String phone, String bank,
                           String bankNum, String email, String receiveAddress, JsonCallback callback) {
        post(ADD_INVOICE, params("invoice_head", invoiceHead, "taxpayer_num", taxpayerNum, "address", address,
                "phone", phone, "bank", bank, "bank_num", bankNum, "email", email, "receive_address", receiveAddress),
                callback);
    }

    @Override
    public void editeInvoice(int id, HashMap<String, String> field, JsonCallback callback) {
        // The id is put into the map first, so the field entries follow it; a field named "id"
        // replaces that value.
        Map<String, String> map = params("id", String.valueOf(id));
        map.putAll(field);
        post(EDITE_INVOICE, map, callback);
    }

    /**
     * The amount is sent under the name "total_fee".
     */
    @Override
    public void discount(String coupon, String amount, JsonCallback callback) {
        get(DISCOUNT, params("coupon", coupon, "total_fee", amount), callback);
    }

    @Override
    public void checkCode(String random, String sign, JsonCallback callback) {
        // Uses outside() with a params map, so OkHttpUtils builds the query, unlike the two
        // hand-built calls above.
        OkHttpUtils.get(outside(CHECK_CODE), params("random", random, "sign", sign), callback);
    }

    @Override
    public void getCode(String phone, JsonCallback callback) {
        OkHttpUtils.get(outside(GET_CODE), params("phone", phone), callback);
    }

    @Override
    public void feedback(String userId, String phone, String content, JsonCallback callback) {
        post(FEEDBACK, params("user_id", userId, "phone", phone, "content", content), callback);
    }

    @Override
    public void getHdjInfo(JsonCallback callback) {
        get(HDJ_INFO, params(), callback);
    }

    @Override
    public void getMeetingList(String cat, String city, String month, int page, JsonCallback callback) {
        get(GET_MEETING_LIST, params("cat", cat, "city", city, "month", month, "page", String.valueOf(page)), callback);
    }

    @Override
    public void getMeetingDetail(int id, JsonCallback callback) {
        get(GET_MEETINGDETIAL, params("id", String.valueOf(id)), callback);
    }

    @Override
    public void addCollection(String eventId, JsonCallback callback) {
        post(COLLECTION, params("event_id", eventId), callback);
    }

    @Override
    public void cancekCollection(String eventId, JsonCallback callback) {
        post(CANCEL_COLLECTION, params("event_id", eventId), callback);
    }

    @Override
    public void modify(String key, String value, JsonCallback callback) {
        // The key becomes the form field's name, so one call changes one profile field.
        post(modify, params(key, value), callback);
    }

    @Override
    public void modify(HashMap<String, String> fields, JsonCallback callback) {
        // Copying a HashMap keeps that map's iteration order, which is not specified, so the field
        // order in the form is not fixed.
        post(modify, new LinkedHashMap<>(fields), callback);
    }

    @Override
    public void getCollection(String userId, String page, JsonCallback callback) {
        get(GET_COLLECTION, params("user_id", userId, "page", page), callback);
    }

    @Override
    public void getSinaUser(String token, String uid, JsonCallback callback) {
        // Sends the token and uid as query values to an outside address, like checkCode and
        // getCode.
        OkHttpUtils.get(outside(GET_SinaUser), params("access_token", token, "uid", uid), callback);
    }

    @Override
    public void CheckUpdate(JsonCallback callback) {
        get(CHEACK_VERSION, params(), callback);
    }

    @Override
    public void login(String openid, String unionid, String accessToken, String avatar, String name, String from,
                      JsonCallback callback) {
        // Every login value is posted as given, with nulls sent as "".
        post(LOGIN, params("openid", openid, "unionid", unionid, "access_token", accessToken, "avatar", avatar,
                "name", name, "from", from), callback);
    }

    @Override
    public void remind(JsonCallback callback) {
        get(REMINDINFO, params(), callback);
    }

    @Override
    public void getCoupon(String eventId, JsonCallback callback) {
        get(GET_COUPON, params("event_id", eventId), callback);
    }

    @Override
    public void getCommentList(int eventId, int page, JsonCallback callback) {
        get(COMMENT_LIST, params("event_id", String.valueOf(eventId), "page", String.valueOf(page)), callback);
    }

    @Override
    public void addComment(int eventId, String content, JsonCallback callback) {
        // The int event id is turned into text, as in getCommentList.
        post(COMMITE_COMMENT, params("event_id", String.valueOf(eventId), "content", content), callback);
    }

    @Override
    public void openVIP(String name, String phone, String email, String invoiceHead, String taxpayerNum,
                        String receiveAddress, String invoice, String invoiceForm, String invoicePhone, String address,
                        String bank, String bankNum, String payWay, String remark, JsonCallback callback) {
        post(OPENVIP, params("name", name, "phone", phone, "email", email, "invoice_head", invoiceHead,
                "taxpayer_num", taxpayerNum, "receive_address", receiveAddress, "invoice", invoice,
                "invoice_form", invoiceForm, "invoice_phone", invoicePhone, "address", address, "bank", bank,
                "bank_num", bankNum, "pay_way", payWay, "remark", remark), callback);
    }

    @Override
    public void getDocList(int tagId, int page, JsonCallback callback) {
        get(GET_DOC_LIST, params("tag_id", String.valueOf(tagId), "page", String.valueOf(page)), callback);
    }

    @Override
    public void searchDoc(String keyword, int page, JsonCallback callback) {
        get(SREACH_DOC, params("kw", keyword, "page", String.valueOf(page)), callback);
    }

    @Override
    public void getDocTag(JsonCallback callback) {
        get(GET_DOC_TAG, params(), callback);
    }

    @Override
    public void getEventDocList(int eventId, int page, JsonCallback callback) {
        get(GET_EVENT_DOC_LIST, params("event_id", String.valueOf(eventId), "page", String.valueOf(page)), callback);
    }

    @Override
    public void wxRePay(String orderNum, JsonCallback callback) {
        post(WX_REPAY, params("order_num", orderNum), callback);
    }

    /**
     * Lists are read with GET from the same path that addParticipant and modifyParticipant post
     * to.
     */
    @Override
    public void participantList(String type, JsonCallback callback) {
        get(CHANGE_Participant, params("type", type), callback);
    }

    @Override
    public void addParticipant(String name, String phone, String email, String company, String job, String type,
                               JsonCallback callback) {
        // Adding is a POST with action fixed to "1" and no id; modifyParticipant lets the caller
        // choose the action and passes the id.
        post(CHANGE_Participant, params("action", "1", "name", name, "phone", phone, "email", email,
                "company", company, "job", job, "type", type), callback);
    }

    @Override
    public void modifyParticipant(String action, String id, String name, String phone, String email, String company,
                                  String job, String type, JsonCallback callback) {
        post(CHANGE_Participant, params("action", action, "id", id, "name", name, "phone", phone, "email", email,
                "company", company, "job", job, "type", type), callback);
    }

    @Override
    public void getShareUrl(String eventId, String orderNum, JsonCallback callback) {
        get(GET_SHAREURL, params("event_id", eventId, "order_num", orderNum), callback);
    }
}
