/*
 * Shows the account page, with six rows that share one click listener leading to login or profile,
 * orders, favourites, the phone dialer, feedback and settings. The name label is filled from the
 * login_user_name_key preference in initFragment and again in every onResume, which falls back to
 * the login text. The first row checks that label text to choose between login and profile.
 * isLogin allows the orders row only when a user id is stored and opens login otherwise.
 */
package com.quametor.veryevent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametor.ui.OrdersActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.SetActivity;
import com.milaria.veryevent.UserInfoActivity;
import com.milaria.veryevent.activity.FeedbackActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.utils.PerfHelper;

public class MineFragment extends Fragment {
	Context mContext;
	TextView name,huancun;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.activity_mine, null);
		// The click handlers cast this to Activity for transition animations, so the fragment must
		// be attached to an Activity.
		mContext=this.getActivity();
		initFragment(mainView);
		return mainView;
	}
	@SuppressLint("NewApi")
	public void initFragment(View view){
		RelativeLayout part1=(RelativeLayout) view.findViewById(R.id.mine_part1);
		RelativeLayout part2=(RelativeLayout) view.findViewById(R.id.mine_part2);
		RelativeLayout part3=(RelativeLayout) view.findViewById(R.id.mine_part3);
		RelativeLayout part4=(RelativeLayout) view.findViewById(R.id.mine_part4);
		RelativeLayout part5=(RelativeLayout) view.findViewById(R.id.mine_part5);
		RelativeLayout part6=(RelativeLayout) view.findViewById(R.id.mine_part6);
		part1.setOnClickListener(things);
		part2.setOnClickListener(things);
		part3.setOnClickListener(things);
		part4.setOnClickListener(things);
		part5.setOnClickListener(things);
		part6.setOnClickListener(things);
		name=(TextView) view.findViewById(R.id.username);
		// With no stored name the layout's own text stays until onResume sets the login label.
		if(!PerfHelper.getStringData("login_user_name_key").isEmpty()){
			name.setText(PerfHelper.getStringData("login_user_name_key"));
		}
	}
	
	private View.OnClickListener things = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mine_part1:
				// onResume shows "登录" exactly when no user name is stored, so this text decides
				// whether the login screen or the profile screen opens.
				if(name.getText().toString().equals("登录")){
					Intent intent1=new Intent(mContext,LoginActivity.class);
					startActivity(intent1);
				}else{
					Intent intent1=new Intent(mContext,UserInfoActivity.class);
					startActivity(intent1);
				}
				((Activity)mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
				break;
			case R.id.mine_part2:  //订单
				// When isLogin returns false it has already opened the login screen, so nothing
				// else happens here.
				if(isLogin()){
					Intent intent= new Intent(mContext, OrdersActivity.class);
					intent.putExtra("type", "order");
					startActivity(intent);
					((Activity)mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
				}
				break;
			case R.id.mine_part3:  //收藏
				Intent intent = new Intent(mContext, OrdersActivity.class);
				intent.putExtra("type", "fav");
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
				break;

			case R.id.mine_part4:  //客服
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
				startActivity(intent2);
				break;
			case R.id.mine_part5:
				Intent intent1=new Intent(mContext,FeedbackActivity.class);
				startActivity(intent1);
				((Activity)mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
				break;
			case R.id.mine_part6:  //设置
				Intent intent3 = new Intent(mContext, SetActivity.class);
				startActivity(intent3);
				((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
						com.quametor.controll.R.anim.init_out);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns true when a user id is stored; otherwise it starts LoginActivity and returns false.
	 */
	public boolean isLogin(){
		if(!"".equals(PerfHelper.getStringData("login_user_id_key"))){
			return true;
		}else{
			Intent mintent = new Intent();
			mintent.setClass(mContext, LoginActivity.class);
			startActivity(mintent);
			((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,com.quametor.controll.R.anim.init_out);
		}
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// Runs on every resume so the label reflects a login or logout that happened in another
		// screen.
		if(!PerfHelper.getStringData("login_user_name_key").isEmpty()){
			name.setText(PerfHelper.getStringData("login_user_name_key"));
		}else{
			name.setText("登录");
		}
		super.onResume();
	}
}
