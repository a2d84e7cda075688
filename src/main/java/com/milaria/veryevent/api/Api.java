/*
 * Declares the server endpoints as string constants and one request method per server action.
 * Every method except getVipUrl returns void and takes a JsonCallback as its last parameter, so
 * replies reach the caller through that callback instead of a return value. Nothing in the
 * interface ties a method to a constant. Most constants are paths that begin and end with a slash,
 * and a few are complete URLs with their own scheme and host. getMyOrder and modify are
 * overloaded, so the caller picks a variant by its parameter list.
 */
package com.milaria.veryevent.api;

import com.wman.sheep.okhttputils.callback.JsonCallback;

import java.util.HashMap;

/**
 * Fields declared in an interface are implicitly public static final, so every implementer and
 * caller reads these exact strings, and editing one changes it everywhere it is used.
 */
public interface Api {


    /**
     * A value of this form has no scheme or host, so it has to be combined with a base address set
     * elsewhere before a request can use it. Entries that begin with a scheme are already
     * complete.
     */
    String HDJ_INFO = "/hdj_info/";   //获取公司信息
    String INIT = "/init/";  //启动屏
    String GET_COLLECTION = "/user/collection/";   //收藏列表
    /**
     * This is a complete HTTPS address on the Weibo API, not a relative path. getSinaUser is
     * declared with the token and uid that such a query takes.
     */
    String GET_SinaUser = "https://api.weibo.com/2/users/show.json";
    String modify = "/user/updateuser/"; //我的编辑修改
    String LOGIN = "/user/login/"; //登陆
    String CHEACK_VERSION = "/setting/"; //版本更新
    String GET_COUPON = "/order/usercoupon/"; //获取优惠券
    String DISCOUNT = "/order/coupon/"; //获取优惠券折扣率
    String SEARCH_ORDER = "/search_order/"; //搜索订单
    String VIP_PRICE = "/viptotalprice/";  // 获取vip价格
    String TAGS = "/gethottags/";  // 获取热门行业
    String MEETING_INVOICE = "/event_invoice_info/";  // 发票信息
    String ADD_INVOICE = "/user/save/invoice/";  // 添加发票
    String EDITE_INVOICE = "/user/alter/invoice/";  // 修改发票
    String SUBMIT_ORDER = "/submitorder/";  // 提交订单
    String GET_Industry = "/cats/";  //获取行业
    String GET_CITY_LIST = "/cities/";  // 获取城市列表
    String CHANGE_LIST = "/user/change_hot_tag/";  //发现页面切换关注的热门行业
    String PUSH_TAG_LIST = "/tag_event/"; // 发现页面 具体的标签
    String SUB_LIST = "/user/sub_list/"; // 关注列表
    String SUB_DETAIL = "/user/sub_tag_event/"; //获取单个关注
    String WX_REPAY = "/repay/"; // 微信未付款继续支付接口
    String OPENVIP = "/openvip/";// 加入 VIP
    String SEARCH_TAG = "/search_tag/";  //检索标签
    String HANDLE_SUB = "/user/handle_sub/";  //搜索关注及取消关注
    String CANCEL_SUB = "/user/cancel_sub/";  // 删除关注
    String FREE_SIGN = "/free_sign_up/";  //免费报名 注意付费报名不用这个
    String FEEDBACK = "/user/suggest/"; //意见反馈
    String BOOK = "/reserve_sign_up/"; //预约报名
    String GET_MEETING_LIST = "/events/"; //活动列表
    /**
     * This path shares the /events/ prefix with GET_MEETING_LIST, so the search path sits under
     * the list path.
     */
    String SEARCH_MEETING = "/events/search/"; // 搜索会议
    String COLLECTION = "/user/collect/";  //收藏活动
    String GET_MEETINGDETIAL = "/showevent/"; //获取活动详情
    String CANCEL_COLLECTION = "/user/cancel_collect/"; // 取消收藏
    /**
     * Confirm_Order has no comment of its own. The confirmOrder method, whose comment mentions a
     * WeChat scan from the home page, takes a single key string.
     */
    String Confirm_Order = "/confirm_order/";
    /**
     * One path covers both counters named in the comment. In addNum, the type argument is the only
     * parameter that can tell the counters apart, and id names the item.
     */
    String ADD_NUM = "/increase/";  // 请求看过，分享 的人数
    String GET_MYORDER = "/user/orders/"; // 获取我的订单
    String GET_MEETINGINFO = "/event_data_record/";  // 获取我报名的单个活动信息
    /**
     * This is a full WeChat OAuth address ending in '?', so query parameters can be appended
     * straight after it without another separator. GET_WXUSERINFO below has the same form, and
     * getWXuserInfo is declared with access_token and openid.
     */
    String GET_WXTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    String GET_WXUSERINFO = "https://api.weixin.qq.com/sns/userinfo?";
    String CHANGE_Participant = "/user/manage/participant/";
    String OPEN_AD = "/open_screen_ad/";// 开屏广告
    String COMMENT_LIST = "/comment/list/"; // 获取用户评论列表
    /**
     * VIP and VIP_PRICE are separate paths. Of the VIP methods, only getVipUrl returns a String
     * directly, while getVipPrice and openVIP reply through a callback.
     */
    String VIP = "/vip/";
    String COMMITE_COMMENT = "/save/comment/"; //提交用户评论
    /**
     * This and GET_CODE use plain http on a host of their own, unlike the relative paths. getCode
     * is declared with a phone number, and checkCode with a random value and a sign.
     */
    String CHECK_CODE = "http://api.eventhub.example/usercenter/verifycode/";
    String GET_CODE = "http://api.eventhub.example/usercenter/getcaptcha/";
    String SREACH_DOC = "/doc/search/";
    String GET_DOC_LIST = "/doc/list/"; // 获取某tag下的分享列表
    String GET_DOC_TAG = "/doc/tag/"; // 获取tag
    String GET_EVENT_DOC_LIST = "/doc/event_docs/"; // 获取某个活动下面关联的文档
    String REMINDINFO = "/get_update_and_order/"; //首页消息
    String GET_SHAREURL = "/get_share_url/"; //获取分享链接(分享时调用,用于统计)



    /**
     * Takes only the callback, so the request carries nothing from the caller. The comment on
     * OPEN_AD calls this the splash-screen advertisement.
     */
    void openAd(JsonCallback callback);

    //启动屏
    void init(String key, JsonCallback callback);

    //获取关注列表
    void getSubList(JsonCallback callback);

    //获取 单个标签的详情
    void getPushTagList(int id,int page,JsonCallback callback);

    //修改 关注的热门列表
    void changeSubList(JsonCallback callback);

    //获取标签列表
    void getTags(JsonCallback callback);

    //获取城市列表
    void getCityList(JsonCallback callback);

    //获取行业列表
    void getIndustry(JsonCallback callback);

    //免费报名
    void FreeSign(String id, String name, String phone, String email, String company, String position, JsonCallback callback);

    // 预约报名
    void book(String id, String name, String phone, String email, String company, String position, JsonCallback callback);

    // 提交免费订单
    void NewSubmitOrder(String eid,String ids,String name, String phone, String email, String company, String idNo, String city, String deliverycode, String couponcode, String invoice_header, String invoice_type,
                        String CurrentPosition, String invoice_email,String wantedfield, String extra
            ,String timestamp, String nonce,String sign,JsonCallback callback);

    // 第一次提交订单
    void submitOrder(String eid, String ids, String name, String phone, String email, String company, String idNo, String city, String deliverycode, String couponcode, String invoice_header, String invoice_type,
                     String CurrentPosition, String invoice_email, String wantedfield,
                     String extra1, String extra2, String extra3, String extra4,
                     String considerpay, String paychannel, String idfascrbd, String stridfv,
                     String sign, String timestamp, String paypwd, boolean isBlancePay,String ios_version
            , JsonCallback callback);

    // 重新提交订单
    void ReSubmitOrder(String eid, String ids, String name, String phone, String email, String company, String idNo, String city, String deliverycode, String couponcode, String invoice_header, String invoice_type,
                       String CurrentPosition, String invoice_email,String wantedfield,
                       String extra1, String extra2, String extra3, String extra4,
                       String considerpay,String paychannel,String appopenid,String unionid,String paypwd,
                       boolean isBlancePay, String timestamp, String nonce, JsonCallback callback);

    //搜索标签
    void searchTag(String name, JsonCallback callback);

    //处理关注活动  订阅｜取关
    void handleSub(String key,JsonCallback callback);

    //取消关注活动  订阅｜取关
    void canelSub(String key,JsonCallback callback);

    // 关注列表
    void subList(String attentionchoice,String pageNum,JsonCallback callback);
    //首页微信扫描修改 h5
    void confirmOrder(String key ,JsonCallback callback);

    // 请求看过，分享 的人数
    void addNum(int id, String type, JsonCallback callback);

    // 获取我的订单
    void getMyOrder( String info_status,String pageNum,String openid,JsonCallback callback);

    // 获取我的订单
    void getMyOrder(String info_status,String pageNum,JsonCallback callback);

    // 搜索订单
    void getSearchOrder(String name,JsonCallback callback);

    // 获取证书等活动信息
    void getMeetingInfo(String eid,String activity_locate,JsonCallback callback);

    // 获取微信授权
    void getAccessToken(String code,JsonCallback callback);

    // 获取微信的用户信息
    void getWXuserInfo(String access_token, String openid, JsonCallback callback);

    // 获取Vip的链接
    String getVipUrl();

    //获取vip的价格
    void getVipPrice(JsonCallback callback);

    // 获取发票信息
    void getMeetingInvoice(String invoiceid,JsonCallback callback);

    //检索 活动
    void search(String key ,String city,JsonCallback callback);

    // 添加发票
    void addInvoice(String header, String type, String address, String tel, String bankname,
                    String bankpin, String email, String company_num, JsonCallback callback);

    // 修改发票
    void editeInvoice(int id ,HashMap<String, String> field, JsonCallback callback);

    //获取优惠券折扣率
    void discount(String eid, String discount,JsonCallback jsonCallback);

    //check  验证码
    void checkCode(String random,String sign,JsonCallback callback);

    //获取验证码
    void getCode(String phone,JsonCallback callback);

    //意见反馈
    void feedback(String mobile, String content, String nickname,JsonCallback jsonCallback);

    //获取红点  hdj_info
    void getHdjInfo(JsonCallback callback);

    // 获取活动列表
     void getMeetingList(String cast, String dates, String brand, int page, JsonCallback callback);

    // 获取活动详情
    void getMeetingDetail(int id,JsonCallback jsonCallback);

    //加入收藏
    void addCollection(String eid,JsonCallback jsonCallback);

   //取消收藏
    void cancekCollection(String eid,JsonCallback jsonCallback);

    //用户编辑资料
    void modify(String keys,String items,JsonCallback callback);
    // 绑定多个手机
    void modify(HashMap<String,String> hashMap, JsonCallback callback);
    //获取收藏列表
    void getCollection(String dates,String brand,JsonCallback jsonCallback);

    //获取新浪微博登陆信息
    void getSinaUser(String token, String uid, JsonCallback jsonCallback);

    //检查更新
    void CheckUpdate(JsonCallback jsonCallback);

    //登陆与第三方授权
    void login(String sign, String user_id, String from,String deviceid,
               String device,String appinfo,JsonCallback jsonCallback);

    //首页消息
    void remind(JsonCallback jsonCallback);


    //获取优惠券
    void getCoupon(String eid,JsonCallback jsonCallback);

    //获取活动详情评论
    void getCommentList(int eid,int page,JsonCallback jsonCallback);

    //提交评论
    void addComment(int eid,String comment,JsonCallback jsonCallback);

    //加入 VIP
    void openVIP(String phone, String email, String sign, String userid, String service, String grant_type,String appopen_id,String str, String ExpirationTime, String vip_name,
                        String vip_company, String vip_postion, String identity_id, String bank_account,JsonCallback jsonCallback);


    //获取文档列表
    void getDocList(int tagid, int page,JsonCallback jsonCallback);

    /**
     * Unlike getDocList and getEventDocList, this method has no page argument, so a caller cannot
     * ask for later pages of a search through it.
     */
    void searchDoc(String kw,int tagid,JsonCallback jsonCallback);

    /**
     * Takes nothing besides the callback, unlike the other document methods, each of which needs a
     * tag id or an event id.
     */
    void getDocTag(JsonCallback jsonCallback);

    // 根据活动ID获取文档
    void getEventDocList(int eid, int page,JsonCallback jsonCallback);

    /**
     * Takes a single order id as a String. The id types vary across this interface: addNum and
     * getCommentList use int, while addCollection and getCoupon use String. Callers must convert
     * to whatever each signature asks for.
     */
    void wxRePay(String oid,JsonCallback jsonCallback);

    /**
     * The event id here is a String, whereas getCommentList and getEventDocList take the event id
     * as an int.
     */
    void participantList(String eid,JsonCallback jsonCallback);

    /**
     * Takes no id, so it can only create a participant. modifyParticipant takes the same six
     * fields, plus an id to pick the record and a status.
     */
    void addParticipant(String name,String phone,String email,String position,String idno,String remind,JsonCallback jsonCallback);

    /**
     * Every parameter is a String, including id and status, so callers pass these values as text.
     */
    void modifyParticipant(String id, String name,String phone,String email,String position,String idno,String remind,String status,JsonCallback jsonCallback);


    /**
     * 获取分享链接
     * @param eventIds 活动id，多个以分号隔开
     * @param content view 为只显示,edit 为进编辑页面
     */
    void getShareUrl(String eventIds,String content, JsonCallback jsonCallback);

}
