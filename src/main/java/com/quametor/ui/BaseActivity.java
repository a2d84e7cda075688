package com.quametor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends SherlockFragmentActivity {
	FinishCastReceiver finishBroadCastReceiver;
	public static String ACTIVITY_FINSH="com.quametor.activity.finish";
	@Override
	protected void onCreate(Bundle arg0) {
		// The action bar is hidden before super.onCreate so this screen never shows one.
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		super.onCreate(arg0);
		setFinish();
	}
	public void setFinish(){
		finishBroadCastReceiver = new FinishCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTIVITY_FINSH);
		// Registered for this activity's whole life; it is unregistered in finish and in onDestroy.
		registerReceiver(finishBroadCastReceiver, intentFilter);
		
	}
	@Override
	public void finish() {
		unregisterFinish();
		super.finish();
	}
	private void unregisterFinish() {
		if(finishBroadCastReceiver!=null){
			// finish can run more than once, for example after a broadcast and then Back, and
			// onDestroy follows it. A second unregister throws, which is ignored here.
			try{
			// 在销毁
			unregisterReceiver(finishBroadCastReceiver);
			}catch(Exception e){
				
			}
		}
	}
	@Override
	protected void onDestroy() {
		unregisterFinish();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	public class FinishCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data_intent) {
			BaseActivity.this.finish();
		}
	}
	public abstract void things(View view);
}
