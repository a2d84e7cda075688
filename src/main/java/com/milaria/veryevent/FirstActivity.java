/*
 * Lets the user pick one of six meeting categories and then move on to FrameActivity. Tapping a
 * part resets every label, enlarges and colours the chosen one, slides the first_move block to
 * that part's top, and records a category label in type and an id in tid. The join button saves
 * the first-run flag, type and tid through PerfHelper, then starts FrameActivity and closes this
 * screen. things is the click dispatcher, and the views must be bound before cleanText runs.
 */
package com.milaria.veryevent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quametor.app.ShareApplication;
import com.quametor.ui.BaseActivity;
import com.utils.PerfHelper;

public class FirstActivity extends BaseActivity {
	private FrameLayout part1;
	private FrameLayout part2;
	private FrameLayout part3;
	private FrameLayout part4;
	private FrameLayout part5;
	private FrameLayout part6;
	private TextView join_btn;
	/**
	 * 文本区
	 */
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	/**
	 * 移动的方块
	 */
	FrameLayout first_move;

	String type;
	String tid;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		mContext=this;
		first_move=(FrameLayout)findViewById(R.id.first_move);
		initView();
		// Runs after initView because the text fields are null until bound; mode 0 only resets
		// label size and colour, leaving first_move and join_btn as the layout defines them.
		cleanText(0);
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		part1 = (FrameLayout) findViewById(R.id.part1);
		part2 = (FrameLayout) findViewById(R.id.part2);
		part3 = (FrameLayout) findViewById(R.id.part3);
		part4 = (FrameLayout) findViewById(R.id.part4);
		part5 = (FrameLayout) findViewById(R.id.part5);
		part6 = (FrameLayout) findViewById(R.id.part6);
		join_btn = (TextView) findViewById(R.id.join_btn);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
	}
	public void animTo(View view,int where,int duration,Animator.AnimatorListener animL){
		
	}
	
	/**
	 * Y value the last animation was aimed at, starting at 0, so the first slide always starts
	 * from y=0 whatever the block's layout position.
	 */
	float old = 0;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	public void animTo(int new_y) {
		// Animates from the stored target to the new one, e.g. part1 then a part with top 300
		// gives 0 to 300, after which old is 300; old is updated at once, not when the animation
		// ends.
		ValueAnimator animY = ObjectAnimator.ofFloat(first_move, "y", old, new_y);
		old = new_y;
		animY.start();
	}

	@Override
	public void things(View view) {
		// Every part case keeps the same order: cleanText(1) clears the previous highlight first,
		// then the block slides, then the tapped label gets size 20 and yellow, then type and tid
		// are set.
		switch (view.getId()) {
		case R.id.part1:
			cleanText(1);
			animTo(view.getTop());
			text1.setTextColor(getResources().getColor(R.color.color_yellow));
			text1.setTextSize(20);
			type = "IT行业会议";
			tid="2";
			break;
		case R.id.part2:
			cleanText(1);
			animTo(view.getTop());
			text2.setTextColor(getResources().getColor(R.color.color_yellow));
			text2.setTextSize(20);
			type = "金融财经会议";
			tid="6";
			break;
		case R.id.part3:
			cleanText(1);
			animTo(view.getTop());
			text3.setTextColor(getResources().getColor(R.color.color_yellow));
			text3.setTextSize(20);
			type = "医疗行业会议";
			tid="4";
			break;
		case R.id.part4:
			cleanText(1);
			animTo(view.getTop());
			first_move.setVisibility(View.VISIBLE);
			text4.setTextColor(getResources().getColor(R.color.color_yellow));
			text4.setTextSize(20);
			type = "能源化工会议";
			tid="3";
			break;
		case R.id.part5:
			cleanText(1);
			animTo(view.getTop());
			text5.setTextColor(getResources().getColor(R.color.color_yellow));
			text5.setTextSize(20);
			type = "农业林业会议";
			tid="9";
			break;
		case R.id.part6:
			cleanText(1);
			animTo(view.getTop());
			text6.setTextColor(getResources().getColor(R.color.color_yellow));
			text6.setTextSize(20);
			type = "行业会议";
			tid="96";
			break;
		// join_btn is made visible in this class only by cleanText(1), which runs only on a part
		// tap; type and tid stay null until a part is chosen.
		case R.id.join_btn:
			// The key carries the app version code, so the flag is stored separately for each
			// version.
			PerfHelper.setInfo("nofirst_init"+(ShareApplication.getVersionCode()), true);
			PerfHelper.setInfo("catname",type);
			PerfHelper.setInfo("catid",tid);
			startActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With 0 only the labels are reset to size 18 and options_color; any other value also shows
	 * first_move and join_btn.
	 */
	public void cleanText(int num) {
		if (num == 0) {
			text1.setTextSize(18);
			text2.setTextSize(18);
			text3.setTextSize(18);
			text4.setTextSize(18);
			text5.setTextSize(18);
			text6.setTextSize(18);
			text1.setTextColor(getResources().getColor(R.color.options_color));
			text2.setTextColor(getResources().getColor(R.color.options_color));
			text3.setTextColor(getResources().getColor(R.color.options_color));
			text4.setTextColor(getResources().getColor(R.color.options_color));
			text5.setTextColor(getResources().getColor(R.color.options_color));
			text6.setTextColor(getResources().getColor(R.color.options_color));
		}
		else {
			first_move.setVisibility(View.VISIBLE);
			join_btn.setVisibility(View.VISIBLE);
			text1.setTextSize(18);
			text2.setTextSize(18);
			text3.setTextSize(18);
			text4.setTextSize(18);
			text5.setTextSize(18);
			text6.setTextSize(18);
			text1.setTextColor(getResources().getColor(R.color.options_color));
			text2.setTextColor(getResources().getColor(R.color.options_color));
			text3.setTextColor(getResources().getColor(R.color.options_color));
			text4.setTextColor(getResources().getColor(R.color.options_color));
			text5.setTextColor(getResources().getColor(R.color.options_color));
			text6.setTextColor(getResources().getColor(R.color.options_color));
		}

	}
	/**
	 * No-argument overload: the transition override follows the start call, and finish removes
	 * this screen so Back does not return to it.
	 */
	public void startActivity(){
		Intent intent=new Intent(this,FrameActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fragmeng_init_in, R.anim.fragment_init_out);
		finish();
	}
}
