/*
 * Settings menu whose items are dispatched by view id in things: they open the feedback or about
 * screens, check for an update, or clear caches after a confirmation. Two AsyncTasks do the slow
 * work, and each shows a progress dialog from its constructor. DeleteFile deletes the files under
 * FileUtils.sdPath and clears the image loader's memory and disk caches. CheckUpdate fetches
 * version info and shows an update dialog built from the JSON reply.
 */
package com.quametor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.milaria.veryevent.R;
import com.quametor.app.ShareApplication;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.umeng.analytics.MobclickAgent;
import com.utils.FileUtils;
import com.utils.MySSLSocketFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	public void things(View view) {
		switch(view.getId()){
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			break;
		case R.id.setting_part_1:
			Intent intent = new Intent();
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			MobclickAgent.onEvent(SettingActivity.this, "event_click_feedback");
			break;
		// setting_part_2 and setting_part_3 both run the same update check.
		case R.id.setting_part_2:
		case R.id.setting_part_3:
			new CheckUpdate().execute();
			break;
		case R.id.setting_part_4:
			Intent intent2 = new Intent();
			intent2.setClass(this, NaFragment.class);
			startActivity(intent2);
			overridePendingTransition(com.quametor.controll.R.anim.init_in, com.quametor.controll.R.anim.init_out);
			MobclickAgent.onEvent(SettingActivity.this, "event_click_about");
			break;
		case R.id.setting_part_5:
			// Clearing caches asks first; only the positive button starts DeleteFile, and cancel
			// does nothing.
			new AlertDialog.Builder(SettingActivity.this)
			.setTitle("清除缓存")
			.setMessage("确定要清除所有缓存吗?")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					new DeleteFile().execute();
				}
			}).show();
			break;
		}
	}

	public class DeleteFile extends AsyncTask<String, String, String>{
		
		public DeleteFile(){
			Utils.showProcessDialog(SettingActivity.this,"正在删除缓存");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on the worker thread: file deletion first, then both image loader caches.
			SettingActivity.this.deleteFilesInfo(FileUtils.sdPath);
			LeftAndRightActivity.getImageLoader().clearMemoryCache();
			LeftAndRightActivity.getImageLoader().clearDiskCache();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Utils.dismissProcessDialog();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Recursively deletes the files under dir but leaves the directories themselves in place.
	 * listFiles returns null for a missing path or a non-directory, which ends that branch.
	 */
	public void deleteFilesInfo(String dir){
		File dirs = new File(dir);
		File[] files = dirs.listFiles();
		if(files==null){
			return ;
		}
		for(File f:files){
			if(f.isDirectory()){
				deleteFilesInfo(f.getAbsolutePath());
			}else{
				// The result of delete is ignored, so a file that cannot be removed is simply
				// left.
				f.delete();
			}
		}
	}
	
	public class CheckUpdate extends AsyncTask<String, String, String>{

		public CheckUpdate(){
			Utils.showProcessDialog(SettingActivity.this,"正在检查最新版本...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws, which onPostExecute checks first.
			String json = null;
			try {
				// Sends the platform and ShareApplication.getVersion() as query parameters.
				json = MySSLSocketFactory.getinfo_Get("http://api.appserver.example/version/update/?platform=Android&version="+ShareApplication.getVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The progress dialog is closed whether or not the request succeeded.
			Utils.dismissProcessDialog();
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// the request failed, there is nothing to parse
			if(result == null){
				super.onPostExecute(result);
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A code of 1 offers an update. When data.must is 1, the dialog has only an
				// upgrade button; otherwise a cancel button is added. Both open data.url with a
				// VIEW intent.
				if(obj.getInt("code") == 1){
					// Declared final so the button listeners can read url when they are clicked
					// later.
					final JSONObject data = obj.getJSONObject("data");
					if(data.getInt("must")==1){
						new AlertDialog.Builder(SettingActivity.this)
						.setTitle("版本更新")
						.setMessage(data.getString("update"))
						.setPositiveButton("升级", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Errors from reading url or starting the intent, such as no app
								// able to open it, are caught and only logged.
								try {
									Intent intent= new Intent();
									intent.setAction("android.intent.action.VIEW");    
									Uri content_url = Uri.parse(data.getString("url"));   
									intent.setData(content_url);  
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
					}else{
						new AlertDialog.Builder(SettingActivity.this)
						.setTitle("版本更新")
						.setMessage(data.getString("update"))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).setPositiveButton("升级", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent intent= new Intent();
									intent.setAction("android.intent.action.VIEW");    
									Uri content_url = Uri.parse(data.getString("url"));   
									intent.setData(content_url);  
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
					}
				}else{
					// When the reply has no data object, this throws JSONException and the
					// up-to-date dialog is not shown.
					obj.getJSONObject("data");
					new AlertDialog.Builder(SettingActivity.this)
					.setTitle("版本更新")
					.setMessage("已经是最新版本")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
}
