/*
 * Fills the screen once from the Listitem extra, turning three of its fields from Unix seconds
 * into dates with seconds(), and shows the delete button only when the pay state is "未付款". A tap
 * on that button reaches things(), which asks for confirmation; confirming runs DeleteOrder, a GET
 * whose JSON reply decides between closing with RESULT_CHANGED and a failure toast.
 */
package com.milaria.veryevent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.utils.MySSLSocketFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One order of the older order list (the row's item: order number, event, dates, tickets, total,
 * contact phone, pay and order state). An unpaid order can be deleted; the list is then told to
 * reload (result 10001).
 */
public class OrderInfoActivity extends BaseActivity {
	/**
	 * The caller compares the result code against this value to know that the list must be
	 * reloaded.
	 */
	public static final int RESULT_CHANGED = 10001;
	Listitem item;
	/**
	 * Both formats use the device's default time zone, so the same seconds value can show a
	 * different day on devices in other zones.
	 */
	final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		item = (Listitem) getIntent().getSerializableExtra("item");
		View view = findViewById(R.id.ordertitle);
		((TextView) view.findViewById(R.id.title)).setText("订单详情");
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		((TextView) findViewById(R.id.order_info_title)).setText(item.title);
		((TextView) findViewById(R.id.order_info_number)).setText("订单编号：" + item.nid);
		((TextView) findViewById(R.id.order_info_city)).setText("城市：" + item.other);
		((TextView) findViewById(R.id.order_info_date)).setText("活动时间：" + seconds(item.list_type, day) + " 至 "
				+ seconds(item.other2, day));
		((TextView) findViewById(R.id.order_info_addtime)).setText("下单时间：" + seconds(item.u_date, time));
		((TextView) findViewById(R.id.order_info_count)).setText("数量：" + item.share_image);
		((TextView) findViewById(R.id.order_info_total)).setText("合计：" + item.other3);
		((TextView) findViewById(R.id.order_info_phone)).setText("联系电话：" + item.other1);
		((TextView) findViewById(R.id.order_info_state)).setText(item.isad + "  " + item.ishead);
		// The text must match the server's pay-state text exactly; any other state, or null, hides
		// the delete button.
		findViewById(R.id.order_info_delete).setVisibility("未付款".equals(item.isad) ? View.VISIBLE : View.GONE);
	}

	/** A time in seconds since 1970 as text; what is not a number stays as it is. */
	static String seconds(String s, SimpleDateFormat format) {
		try {
			// Seconds are multiplied by 1000 because Date takes milliseconds; trim() accepts
			// values with spaces, so " 12 " becomes 12000 ms.
			return format.format(new Date(Long.parseLong(s.trim()) * 1000L));
		} catch (Exception e) {
			// Any failure, whether the text is not a number or is null, returns the input
			// unchanged, so the screen shows the raw field.
			return s;
		}
	}

	@Override
	public void things(View view) {
		if (view.getId() == R.id.order_info_delete) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除此订单？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The order number (item.nid) is the only value the delete request
							// needs.
							new DeleteOrder().execute(item.nid);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	class DeleteOrder extends AsyncTask<String, String, String> {
		/**
		 * The progress dialog opens when the task object is built, on the UI thread, before
		 * execute() starts the background work.
		 */
		DeleteOrder() {
			Utils.showProcessDialog(OrderInfoActivity.this, "正在删除...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The order number is appended to the query as is, without URL encoding.
				return MySSLSocketFactory.getinfo_Get(
						"http://api.events.example/app/delorder/?pay_status=100&order_number=" + params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request yields null, which onPostExecute treats as a failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed first, so it also goes away on the failure path.
			Utils.dismissProcessDialog();
			try {
				// Success means the reply is a JSON object whose "code" is the text "1"; a null or
				// non-JSON reply throws and falls through to the failure toast.
				if ("1".equals(new JSONObject(result).getString("code"))) {
					Utils.showToast("订单已删除");
					// The result must be set before finish() for the caller to receive it.
					setResult(RESULT_CHANGED);
					finish();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Utils.showToast("删除失败");
		}
	}
}
