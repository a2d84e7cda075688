/*
 * Runs an Alipay payment through the SDK's PayTask and reacts to the result status on the main
 * thread. Both pay methods wait for PayTask.pay to return the raw result string and then post it
 * to mHandler. The handler parses it into a PayResult, shows a toast, logs an analytics event and,
 * on success, opens a result screen chosen by the type given to the constructor. The setters and
 * the longer pay overload fill fields that the success branch copies into intent extras, so they
 * must be set before paying.
 */
package com.milaria.veryevent.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.milaria.veryevent.activity.PaySucActivity;
import com.milaria.veryevent.activity.VipPaySucActivity;
import com.milaria.veryevent.entity.AlipayInfo;
import com.milaria.veryevent.entity.PayResult;
import com.wman.sheep.common.utils.ToastUtil;

/**
 * 支付宝支付的封装类
 */
public class APayUtil {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Cast to Activity to create PayTask, set the result and start screens, so it must be an
	 * Activity.
	 */
	Context mContext;
	String phone, title, img, meeting_id,vip_expire;
	Bundle mBundle;
	public void setvip_expire(String vip_expire){
		this.vip_expire = vip_expire;
	}
	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	/**
	 * Selects the success screen. 0 opens PaySucActivity and finishes the current activity, 1
	 * opens it without finishing, and any other value opens VipPaySucActivity.
	 */
	int type = 0;
	String order_num;

	public APayUtil(Context ui, int type) {
		mContext = ui;
		this.type = type;

	}

	public void pay(String info, AlipayInfo.OrderBean orderBean, String title,
			String phone, String img, String meeting_id) {

		if (orderBean != null) {
			// With a null orderBean, order_num keeps the value from an earlier call, or null if
			// there was none.
			order_num = orderBean.getOrder_number();
		}

		this.title = title;
		this.phone = phone;
		this.img = img;
		this.meeting_id = meeting_id;
		 PayTask alipay = new PayTask((Activity) mContext);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(info, true);

		// The result goes through mHandler, which is bound to the main looper, so toasts and
		// activity starts run on the UI thread even when pay runs on a worker thread.
		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	/**
	 * This overload leaves title, phone, img, meeting_id and order_num as they were, so a success
	 * with type 0 or 1 sends whatever earlier calls stored there, possibly null.
	 */
	public void pay(String info) {
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */

		PayTask alipay = new PayTask((Activity) mContext);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(info, true);

		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	String share_url;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string; only its resultStatus decides which branch
				// below runs.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showTextToast("支付成功");
					MobTool.onEvent(mContext,"create_order_suc","支付宝支付成功");
					((Activity) mContext).setResult(Activity.RESULT_OK);
					if (type == 0) {
						Intent i = new Intent((Activity) mContext,
								PaySucActivity.class);
						i.putExtra("phone", phone);
						i.putExtra("img", img);
						i.putExtra("meeting_id", meeting_id);
						i.putExtra("order_number", order_num);
						i.putExtra("title", title);
						i.putExtra("bundle", mBundle);
						((Activity) mContext).startActivity(i);
						((Activity) mContext).finish();
					}else if(type==1){
						Intent i = new Intent((Activity) mContext,
								PaySucActivity.class);
						i.putExtra("meeting_id", meeting_id);
						i.putExtra("phone",phone);
						i.putExtra("img", img);
						i.putExtra("order_number", order_num);
						i.putExtra("title", title);
						i.putExtra("bundle", mBundle);
						((Activity) mContext).startActivity(i);
					} else {
						Intent i = new Intent((Activity) mContext,
								VipPaySucActivity.class);
						// The VIP screen receives only the value stored through setvip_expire.
						i.putExtra("vip_expire", vip_expire);
						((Activity) mContext).startActivity(i);
					}
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showTextToast("支付结果确认中");
					} else {
						// 其他值判断为支付失败，“6001”为取消支付
						if (TextUtils.equals(resultStatus, "6001")) {
							ToastUtil.showTextToast("支付取消");
							MobTool.onEvent(mContext,"create_order_fail","支付宝支付取消");
						} else {
							ToastUtil.showTextToast("支付失败");
							MobTool.onEvent(mContext,"create_order_fail","支付宝支付失败");
						}

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ToastUtil.showTextToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};

	};

}
