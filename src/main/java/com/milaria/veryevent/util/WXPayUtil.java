/*
 * Starts a WeChat Pay request from order parameters and reacts to the payment outcome. pay copies
 * the parameters into a PayReq and sends it through the IWXAPI registered in the constructor. It
 * also installs wx_handle as the static handler of WXPayEntryActivity, so messages posted there
 * are dispatched on this instance. On code 10001 the handler opens a success screen chosen by
 * type, using the order and meeting details that the six-argument pay stored in the fields. Only
 * the most recent caller of pay gets those messages, since each call overwrites that one static
 * handler.
 */
package com.milaria.veryevent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaria.veryevent.activity.PaySucActivity;
import com.milaria.veryevent.activity.VipPaySucActivity;
import com.milaria.veryevent.entity.WxPayInfo;
import com.milaria.veryevent.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wman.sheep.common.utils.ToastUtil;

public class WXPayUtil {

    IWXAPI api;

    Context mContext;

    String order_num;

    /**
     * Read only when type is neither 0 nor 1, so it must be set before paying in that case.
     */
    public String vip_expire;

    public void setvip_expire(String vip_expire) {
        this.vip_expire = vip_expire;
    }
    String meeting_id;

    String phone;
    String img;

    String id = "";

    String share_url;
    Bundle mBundle;
    String title;
    /**
     * Selects the 10001 path in wx_handle: 0 opens PaySucActivity, sets RESULT_OK and finishes the
     * caller; 1 opens it and keeps the caller; any other value opens VipPaySucActivity.
     */
    int type;

    public void setBundle(Bundle bundle){
        this.mBundle = bundle;
    }

    /**
     * The context must be an Activity if code 10001 can arrive, because the handler casts it to
     * start the next screen.
     */
    public WXPayUtil(Context context, int type, String title) {
        this.mContext = context;
        this.type = type;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        this.title = title;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * messages are handled on that thread.
     */
    Handler wx_handle = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 10000:
                    // Code 10000 only shows a toast and logs an event; any exception from either
                    // is printed so the handler keeps running.
                    try {
                        ToastUtil.showTextToast("支付失败");
                        MobTool.onEvent(mContext,"create_order_fail","微信支付失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 10001:
                    MobTool.onEvent(mContext,"create_order_suc","微信支付成功");
                    // These extras come from fields set by the six-argument pay; after the
                    // one-argument pay they keep earlier values or stay null.
                    if (type == 0) {
                        Intent intent = new Intent((Activity) mContext, PaySucActivity.class);
                        intent.putExtra("meeting_id", meeting_id);
                        intent.putExtra("phone", phone);
                        intent.putExtra("img", img);
                        intent.putExtra("order_number", order_num);
                        intent.putExtra("title", title);
                        intent.putExtra("bundle", mBundle);
                        ((Activity) mContext).startActivity(intent);
                        ((Activity) mContext).setResult(Activity.RESULT_OK);
                        ((Activity) mContext).finish();
                    } else if (type == 1) {
                        Intent intent = new Intent((Activity) mContext, PaySucActivity.class);
                        intent.putExtra("meeting_id", meeting_id);
                        intent.putExtra("phone", phone);
                        intent.putExtra("img", img);
                        intent.putExtra("order_number", order_num);
                        intent.putExtra("title", title);
                        intent.putExtra("bundle", mBundle);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        Intent intent = new Intent((Activity) mContext, VipPaySucActivity.class);
                        intent.putExtra("vip_expire", vip_expire);
                        ((Activity) mContext).startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    //微信下单
    public boolean pay(WxPayInfo.PayUrlBean.ParamsBean map, WxPayInfo.OrderBean orderBean, String title, String phone, String img, String meeting_id) {
        // A null map returns false before the handler is swapped, so a previously installed
        // handler stays in place.
        if (null == map) {
            return false;
        }
        // With a null orderBean, order_num keeps whatever value an earlier call left.
        if (orderBean != null) {
            this.order_num = orderBean.getOrder_number();
        }
        this.title =title;
        this.phone = phone;
        this.share_url =share_url;
        this.img =img;
        this.meeting_id =meeting_id;
        // The handler is installed before sendReq, so a result that comes back quickly already
        // finds this instance.
        WXPayEntryActivity.handler = wx_handle;
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";            //应用Id
        req.packageValue =map.getPackageX();    //固定值
        req.nonceStr = map.getNoncestr();       //随机字符串
        req.partnerId = map.getPartnerid();     //商户号
        req.prepayId = map.getPrepayid() ;             //预支付交易会话ID
        req.sign = map.getSign() ;                     //签名
        req.timeStamp = map.getTimestamp();    //时间戳
        System.out.println(map);
        // The returned flag is sendReq's answer; the payment outcome arrives later as a message to
        // wx_handle.
        return api.sendReq (req);
    }

    //微信下单
    public boolean pay(WxPayInfo.PayUrlBean.ParamsBean map) {
        if (null == map) {
            return false;
        }
        WXPayEntryActivity.handler = wx_handle;
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";            //应用Id
        req.packageValue =map.getPackageX();    //固定值
        req.nonceStr = map.getNoncestr();       //随机字符串
        req.partnerId = map.getPartnerid();     //商户号
        req.prepayId = map.getPrepayid() ;             //预支付交易会话ID
        req.sign = map.getSign() ;                     //签名
        req.timeStamp = map.getTimestamp();    //时间戳
        System.out.println(map);
        return api.sendReq (req);
    }
}
