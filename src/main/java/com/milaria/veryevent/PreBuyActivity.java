/*
 * Reads the ticket kinds from the JSON in item.des into prices and adds one RadioButton for each,
 * with ids 1..n, so chosen() can map the checked id back to its row. total() multiplies that row's
 * money by number, and showTotal() redraws it whenever the choice or the count changes. The
 * address is held in the static defaultaddress: it is loaded from the user's settings when empty
 * and replaced by the result of MyAddressListActivity. submit() only validates the form and shows
 * a summary with a dial button; it sends no request.
 */
package com.milaria.veryevent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.quametor.ui.MyAddressListActivity;
import com.utils.PerfHelper;
import com.utils.RegularUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order form of the older event detail: the event's ticket kinds that can be bought (price type
 * "0", ticket type 0, 7 or 8), the number of tickets and their total, the contact and the
 * delivery address (chosen from MyAddressListActivity). The older backends named in the code
 * have no request that places an order, so the order is completed by calling the service line,
 * as the event detail does for events that cannot be bought.
 */
public class PreBuyActivity extends BaseActivity {
	/** Money as shown in the order screens, two decimals. */
	public static DecimalFormat df = new DecimalFormat("0.00");
	/** The chosen delivery address (JSON of an address row), "" for none. */
	public static String defaultaddress = "";
	/**
	 * This is the number the dial intent in submit() opens.
	 */
	static final String SERVICE_PHONE = "4000000000";
	/**
	 * The same number, 10001, is also the result code expected back from the address list in
	 * onActivityResult.
	 */
	static final int REQUEST_ADDRESS = 10001;

	Listitem item;
	String currency = "";
	/**
	 * The rows kept here are in the same order as their radio buttons, so button id i+1 belongs to
	 * prices.get(i).
	 */
	List<JSONObject> prices = new ArrayList<JSONObject>();
	RadioGroup prebuy_prices;
	TextView prebuy_number, prebuy_total, prebuy_address;
	EditText prebuy_name, prebuy_phone;
	/**
	 * The count never goes below 1: only the minus button lowers it, and only while it is above 1.
	 */
	int number = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prebuy);
		item = (Listitem) getIntent().getSerializableExtra("item");
		View view = findViewById(R.id.prebuytitle);
		((TextView) view.findViewById(R.id.title)).setText("提交订单");
		((ImageView) view.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		((TextView) findViewById(R.id.prebuy_title)).setText(item.title);
		prebuy_prices = (RadioGroup) findViewById(R.id.prebuy_prices);
		prebuy_number = (TextView) findViewById(R.id.prebuy_number);
		prebuy_total = (TextView) findViewById(R.id.prebuy_total);
		prebuy_address = (TextView) findViewById(R.id.prebuy_address);
		prebuy_name = (EditText) findViewById(R.id.prebuy_name);
		prebuy_phone = (EditText) findViewById(R.id.prebuy_phone);
		prebuy_name.setText(PerfHelper.getStringData("login_user_name_key"));
		prebuy_phone.setText(PerfHelper.getStringData("login_user_phone_key"));
		String n = getIntent().getStringExtra("number");
		// Only a positive whole number without leading zeros is accepted; "0", "-2" and "03" leave
		// the count at 1.
		if (n != null && n.matches("[1-9][0-9]*")) {
			number = Integer.parseInt(n);
		}
		// Because the field is static, an address chosen earlier in the same process is kept and
		// not read again from settings.
		if ("".equals(defaultaddress)) {
			defaultaddress = PerfHelper.getStringData(MyAddressListActivity.SELECT_ADDRESS_KEY
					+ PerfHelper.getStringData("login_user_id_key"));
		}
		// The order matters: showTotal() needs the radio buttons and currency that fillPrices()
		// sets up.
		fillPrices();
		showAddress();
		showTotal();
	}

	/** One radio button per ticket kind that can be bought; the first is chosen. */
	void fillPrices() {
		try {
			JSONObject price = new JSONObject(item.des).getJSONObject("price");
			currency = price.optString("price_currency_sign");
			if ("0".equals(price.optString("price_type"))) {
				JSONArray list = price.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject p = list.getJSONObject(i);
					String type = p.optString("type");
					if ("0".equals(type) || "7".equals(type) || "8".equals(type)) {
						prices.add(p);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < prices.size(); i++) {
			JSONObject p = prices.get(i);
			RadioButton rb = new RadioButton(this);
			// The ids start at 1 because getCheckedRadioButtonId() returns -1 when nothing is
			// checked, which chosen() then treats as no choice.
			rb.setId(i + 1);
			String text = currency + p.optString("money");
			if ("7".equals(p.optString("type"))) {
				text += "  返现" + p.optString("price_return");
			} else if ("8".equals(p.optString("type"))) {
				text += "  送" + p.optString("remark");
			}
			rb.setText(text);
			prebuy_prices.addView(rb);
		}
		if (!prices.isEmpty()) {
			// The first kind is checked before the listener is attached, so onCreate's own
			// showTotal() call shows the first total.
			prebuy_prices.check(1);
		}
		// If parsing stopped part way, only the rows read before the error have buttons; with
		// none, submit() reports that the event cannot be bought online.
		prebuy_prices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTotal();
			}
		});
	}

	JSONObject chosen() {
		int id = prebuy_prices.getCheckedRadioButtonId();
		// For example, with 3 kinds and the second button checked, id 2 gives prices.get(1); an id
		// of -1 or above 3 gives null.
		return id >= 1 && id <= prices.size() ? prices.get(id - 1) : null;
	}

	String total() {
		JSONObject p = chosen();
		if (p == null) {
			return df.format(0);
		}
		try {
			// BigDecimal keeps the money exact: "99.5" times 3 is formatted as "298.50". A missing
			// or non-numeric money value shows 0.00.
			return df.format(new BigDecimal(p.getString("money")).multiply(new BigDecimal(number)));
		} catch (Exception e) {
			return df.format(0);
		}
	}

	void showTotal() {
		prebuy_number.setText(String.valueOf(number));
		prebuy_total.setText("合计：" + currency + total());
	}

	void showAddress() {
		try {
			JSONObject a = new JSONObject(defaultaddress);
			prebuy_address.setText(a.optString("name") + "  " + a.optString("phone") + "\n"
					+ a.optString("address_name"));
		} catch (Exception e) {
			// An empty or non-JSON address falls into this branch and shows the prompt to choose
			// one.
			prebuy_address.setText("选择收货地址");
		}
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.prebuy_minus:
			// At 1 the minus button does nothing and the screen is not redrawn.
			if (number > 1) {
				number--;
				showTotal();
			}
			break;
		case R.id.prebuy_plus:
			// The plus button has no upper limit.
			number++;
			showTotal();
			break;
		case R.id.prebuy_address:
			Intent intent = new Intent(this, MyAddressListActivity.class);
			intent.putExtra("selected", true);
			// The "selected" extra opens the list so that it returns a choice; the answer comes
			// back through onActivityResult.
			startActivityForResult(intent, REQUEST_ADDRESS);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			break;
		case R.id.prebuy_submit:
			submit();
			break;
		default:
			break;
		}
	}

	void submit() {
		JSONObject p = chosen();
		if (p == null) {
			Utils.showToast("此活动暂不能在线购买");
			return;
		}
		// The checks run in order and stop at the first failure: ticket kind, then contact name,
		// then phone.
		if ("".equals(prebuy_name.getText().toString().trim())) {
			Utils.showToast("请输入联系人姓名");
			return;
		}
		if (!RegularUtils.checkPhone(prebuy_phone.getText().toString())) {
			Utils.showToast("请正确输入您的联系电话");
			return;
		}
		String info = item.title + "\n" + currency + p.optString("money") + " × " + number + "\n合计："
				+ currency + total() + "\n\n请致电客服 400-000-0000 完成预订";
		new AlertDialog.Builder(this).setTitle("订单信息").setMessage(info)
				.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying a non-null "choise" replaces the address; a cancelled pick keeps
		// the current one.
		if (requestCode == REQUEST_ADDRESS && resultCode == 10001 && data != null
				&& data.getStringExtra("choise") != null) {
			defaultaddress = data.getStringExtra("choise");
			showAddress();
		}
	}
}
