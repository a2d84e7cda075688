/*
 * Shows one article handed over in the launching Intent as a serialized Listitem under "item".
 * onCreate stores it and then initView copies its title, author, body text (other1) and date into
 * the layout's text views. The date is reparsed from a dash-separated form into DATE_PATTERN, and
 * the header back button closes the screen with the reverse slide animation.
 */
package com.milaria.veryevent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametor.entity.Listitem;
import com.quametor.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GanhuoArticleActivity extends BaseActivity {
	Context mContext;
	TextView title,time,auther,article;
	int h;
	int w;
	RelativeLayout.LayoutParams img;
	 public static final String DATE_PATTERN = "yyyy年MM月dd日";
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    private static SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_PATTERN);
	Listitem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ganhuo);
		mContext = this;
		// The "item" extra must be present before initView runs, because initView reads its fields
		// directly.
		item = (Listitem) getIntent().getSerializableExtra("item");
		initView();
		 int sw = getResources().getDisplayMetrics().widthPixels;
		// Scales an 80-pixel size drawn for a 640-pixel-wide screen to this device, e.g. a
		// 720-pixel-wide screen gives 720 * 80 / 640 = 90.
		h = sw * 80 / 640;
		w = sw * 80 / 640;
	}

	public void initView(){
		 RelativeLayout view = (RelativeLayout) findViewById(R.id.ganhuotitle);
		 TextView mTitle = (TextView) view.findViewById(R.id.title);
		 mTitle.setText("精彩言论");
		 ImageView iv = (ImageView) view.findViewById(R.id.back);
		 iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				
			}
		});
		title = (TextView) findViewById(R.id.ganhuo_title);
		time = (TextView) findViewById(R.id.ganhuo_time);
		auther = (TextView) findViewById(R.id.ganhuo_auther);
		article = (TextView) findViewById(R.id.ganhuo_article);
		// Drops the fixed report prefix from the headline, and only that exact text.
		String titl = item.title.replace("会议报告：", "");
		title.setText(titl);
		auther.setText(item.author);
		article.setText(item.other1);
		// If u_date does not match yyyy-MM-dd, the exception is caught and the time view keeps
		// whatever the layout gave it.
		try {
			Date date1 = sdf.parse(item.u_date);
			time.setText(sdf1.format(date1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void things(View view) {

	}
}
