/*
 * Runs the settings screen: one shared click listener opens the about page, shows the share panel,
 * or asks before clearing the cache. While the screen is built, it walks the cache directory under
 * FileUtils.sdPath, adds file lengths into size, and shows the total as formatted by
 * formatFileSize. Clearing runs DeleteFile in the background, which empties that directory and the
 * image loader's caches, then sets the label to 0B. The share panel's buttons reach share, which
 * hides the panel, builds a mail intent for sendEmail, starts a Weibo share activity, or sets
 * weixin_type and calls handleMessage to share through WeiXinShareUtil.
 */
package com.milaria.veryevent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.activity.AboutActivity;
import com.milaria.veryevent.activity.WeibofenxiangActivity;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SetActivity extends BaseActivity {
	
	/**
	 * Share panel overlay; the second settings row shows it, and tapping it or its cancel button
	 * hides it.
	 */
	LinearLayout article_share_content;
	Context mContext;
	/**
	 * Shows the formatted cache size computed at startup, and 0B after clearing.
	 */
	TextView huancun;
	JSONArray images_array;
	AlertDialog ad;
	/**
	 * Share thumbnail for WeChat; handleMessage decodes it from a drawable on first use and reuses
	 * it afterwards.
	 */
	Bitmap bitmap;
	//微信好友
	public final static int WEIXIN_ONE = 0;
	
	//微信朋友圈
	public final static int WEIXIN_QUAN = 1;
	
	//分享到微信
	WeiXinShareUtil wx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		mContext = this;
		initView();
	}
	/**
	 * Must run before any share button is used, because handleMessage dereferences wx, which is
	 * only created at the end of this method.
	 */
	public void initView(){
		article_share_content = (LinearLayout) findViewById(R.id.article_share_content);
		RelativeLayout part1 = (RelativeLayout) findViewById(R.id.set_part1);
		RelativeLayout part2 = (RelativeLayout) findViewById(R.id.set_part2);
		RelativeLayout part3 = (RelativeLayout) findViewById(R.id.set_part3);
		huancun = (TextView) findViewById(R.id.huancun);
		part1.setOnClickListener(things);
		part2.setOnClickListener(things);
		part3.setOnClickListener(things);
		article_share_content.setOnClickListener(things);
		RelativeLayout view = (RelativeLayout) findViewById(R.id.settitle);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText("设置");
		ImageView iv = (ImageView) view.findViewById(R.id.back);
		iv.setOnClickListener(things);
		
		// size starts at 0 and getFilesInfo only adds to it, so the label reflects this single
		// walk made when the screen is built.
		getFilesInfo(FileUtils.sdPath);
		huancun.setText(SetActivity.formatFileSize(size));
		
		//初始化分享类
		wx = new WeiXinShareUtil(this);
	}

	/**
	 * Clicks on this screen are wired to the things listener field below, so this override is left
	 * empty.
	 */
	@Override
	public void things(View view) {

	}
	
	private View.OnClickListener things = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
				break;
			case R.id.set_part1:
				Intent intent = new Intent(mContext, AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.init_in, R.anim.init_out);
				break;
			case R.id.set_part2:
				// Only makes the panel visible; it is hidden again in the article_share_content
				// case below or in share.
				article_share_content.setVisibility(View.VISIBLE);
				break;
			case R.id.set_part3:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("清除缓存").setMessage("确定要清除所有缓存吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 清除缓存
						new DeleteFile().execute();
					}
				});
				builder.show();
				break;
			case R.id.article_share_content:
				article_share_content.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Running byte total filled by getFilesInfo; nothing in this class resets it.
	 */
	long size=0;
	// 调用删除缓存方法 Asynctask内容
	public class DeleteFile extends AsyncTask<String, String, String> {

		/**
		 * Runs on the thread that constructs the task, which is the main thread in the dialog
		 * callback, so the progress dialog appears before execute moves the work off that thread.
		 */
		public DeleteFile() {
			Utils.showProcessDialog(mContext, "正在删除缓存");
		}

		@Override
		protected String doInBackground(String... param) {
			 // Clears files under the same root that getFilesInfo measured, then both caches of
			 // the shared image loader.
			 SetActivity.this.deleteFilesInfo(FileUtils.sdPath);
			FrameActivity.getImageLoader().clearMemoryCache();
			FrameActivity.getImageLoader().clearDiskCache();
			
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.dismissProcessDialog();

			super.onPostExecute(result);
			// The label is set directly rather than recomputed, since size still holds the startup
			// total.
			huancun.setText("0B");
		}
	}
	// 删除缓存文件
	public void deleteFilesInfo(String path) {
		// Recurses into subdirectories and deletes only regular files, so the directory tree
		// itself stays in place; a path that is missing or not a directory lists as null and is
		// skipped.
		File temp = new File(path);
		if (temp.listFiles() != null) {
			
			for (File f : temp.listFiles()) {
				if (f.isDirectory()) {
					deleteFilesInfo(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
		}
	}
	//获得缓存文件大小
	private void getFilesInfo(String path) {
		// Same traversal as deleteFilesInfo, adding each file's length to size; directories
		// contribute only through their contents.
		File temp = new File(path);
		if (temp.listFiles() != null) {
			
			for (File f : temp.listFiles()) {
				if (f.isDirectory()) {
					getFilesInfo(f.getAbsolutePath());
				} else {
					size = size + f.length();
				}
			}
		}
	}
	
	/**
	 * 格式化文件大小，GB/MB/KB 保留两位小数
	 */

	public static String formatFileSize(long filesize) {
		String formatFileSize = null;
		String formatstr = "";
		// Picks the largest unit the value reaches, using 1024-based thresholds.
		if (filesize >= 1024 * 1024 * 1024) {
			formatFileSize = (filesize / (float) (1024 * 1024 * 1024)) + "";
			formatstr = "GB";
		} else if (filesize >= 1024 * 1024) {
			formatFileSize = (filesize / (float) (1024 * 1024)) + "";
			formatstr = "MB";
		} else if (filesize >= 1024) {
			formatFileSize = (filesize / (float) 1024) + "";
			formatstr = "KB";
		} else if (filesize < 1024) {
			// Below 1 KB the byte count is returned as is, e.g. 512 gives 512B, so the code below
			// only sees values of at least 1024.
			return Long.toString(filesize) + "B";
		}
		// Keeps two digits after the point by padding with zeros and cutting, which truncates
		// rather than rounds: 1536 bytes gives the float string 1.5, dotIndex is 1, so 1.5000 cut
		// to four characters is 1.50 and the result is 1.50KB.
		int dotIndex = formatFileSize.indexOf(".");
		formatFileSize = (formatFileSize + "000").substring(0, dotIndex + 3);
		return formatFileSize + formatstr;
	}
	
	public void share(View view) {
		switch (view.getId()) {
		case R.id.article_share_content:
			article_share_content.setVisibility(View.GONE);
			break;
		case R.id.article_cancle_btn:
			article_share_content.setVisibility(View.GONE);
			break;
		// Only subject and body go into the map, so sendEmail skips its recipient and attachment
		// branches.
		case R.id.article_share_email_btn:
			HashMap<String, String> mailinfo = new HashMap<String, String>();
			mailinfo.put("body", "找会议上会展通，国内最大专业会议查询和预定平台!");
			mailinfo.put("subject", "会展通推荐");
			sendEmail(mailinfo);
			break;
		case R.id.article_share_wx_btn:
			// weixin_type must be set before handleMessage, which reads it to choose a friend chat
			// or the moments feed.
			weixin_type = WEIXIN_ONE;
			try {
				handleMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.article_share_wx_f_btn:
			weixin_type = WEIXIN_QUAN;
			try {
				handleMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.article_share_wb_btn:
			// Passed to WeibofenxiangActivity as the extras pic, info, title and a_url; pic is
			// left empty here.
			String info = "#会展通#找会议上会展通，国内最大专业会议查询和预定平台 http://www.eventsite.example/app/";
			String a_url = "http://www.eventsite.example/app/";
			String pic = "";
			Intent intent;
			intent = new Intent();
			intent.setClass(this, WeibofenxiangActivity.class);
			String title = "会展通";
			intent.putExtra("pic", pic);
			intent.putExtra("info", info);
			intent.putExtra("title", title);
			intent.putExtra("a_url", a_url);
            startActivity(intent);
			break;
		default:
			break;
		}
	}

// 微信分享
	public int weixin_type = 0;
	 /**
	  * If the WeChat app is missing, shows a dialog offering its store page instead of sharing.
	  * Otherwise it shares a fixed title, text and link with the cached bitmap, and sends to
	  * moments only when weixin_type is WEIXIN_QUAN.
	  */
	 public void handleMessage() throws Exception {
		   if (!wx.api.isWXAppInstalled()) {
		    // 如果未安装
		    new AlertDialog.Builder(this)
		    .setTitle("提示")
		    .setMessage("尚未安装“微信”，无法使用此功能")
		    .setPositiveButton(
		      "现在安装",
		      new DialogInterface.OnClickListener() {
		             @Override
		       public void onClick(
		         DialogInterface dialog,
		         int which) {
		        // startActivity throws if no app handles the market link; the exception is caught
		        // so the dialog is still dismissed.
		        try {
		         Intent it = new Intent();
		         it.setAction(Intent.ACTION_VIEW);
		         it.setData(Uri.parse("market://details?id=com.tencent.mm"));
		         startActivity(it);
		        } catch (Exception e) {
		         e.printStackTrace();
		        }
		        dialog.dismiss();
		       }
		      }
		     ).setNegativeButton("取消", null).show();
		   }else {
		    // 如果安装了微信客户端
		    if (bitmap == null) {
		      // 使用默认的分享图标
		      bitmap = BitmapFactory.decodeResource(
		        getResources(),
		        R.drawable.ic_wx_share);
		    }
		    String title = "会展通";
		    String content = "找会议上会展通，国内最大专业会议查询和预定平台！";
		    String url = "http://www.eventsite.example/app/";
		    wx.share2Article(bitmap, title, content, url,
		      weixin_type == WEIXIN_QUAN);
		   }
		  }
	// 调用系统邮箱发需要分享的邮件
	@SuppressWarnings("deprecation")
	public void sendEmail(Object options) {
		// An argument that is not a HashMap is ignored and no intent is sent.
		if (options instanceof HashMap) {
			HashMap msgs = (HashMap) options;
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
			myIntent.setType("text/html");

			String[] recipientsCopy;
			int i, j;
			ArrayList<String> recipients;
			// Each recipient list is copied into a String array because the EXTRA_EMAIL, EXTRA_CC
			// and EXTRA_BCC extras are read as arrays.
			if (msgs.get("recipients") != null) {
				recipients = (ArrayList<String>) msgs.get("recipients");
				i = recipients.size();
				recipientsCopy = new String[i];
				for (j = 0; j < i; j++) {
					recipientsCopy[j] = recipients.get(j);
				}
				myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipientsCopy);
			}

			if (msgs.get("ccrecipients") != null) {
				recipients = (ArrayList<String>) msgs.get("ccrecipients");
				i = recipients.size();
				recipientsCopy = new String[i];
				for (j = 0; j < i; j++) {
					recipientsCopy[j] = recipients.get(j);
				}
				myIntent.putExtra(android.content.Intent.EXTRA_CC, recipientsCopy);
			}

			if (msgs.get("bccrecipients") != null) {
				recipients = (ArrayList<String>) msgs.get("bccrecipients");
				i = recipients.size();
				recipientsCopy = new String[i];
				for (j = 0; j < i; j++) {
					recipientsCopy[j] = recipients.get(j);
				}
				myIntent.putExtra(android.content.Intent.EXTRA_BCC, recipientsCopy);
			}

			if (msgs.get("subject") != null) {
				myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, (String) msgs.get("subject"));
			}
			if (msgs.get("body") != null) {
				myIntent.putExtra(android.content.Intent.EXTRA_TEXT, (String) msgs.get("body"));
			}

			// add attachment(s)
			ArrayList<HashMap> attachments;
			if (msgs.get("attachments") != null) {
				attachments = (ArrayList<HashMap>) msgs.get("attachments");
				i = attachments.size();
				if (i > 0) {
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (j = 0; j < i; j++) {
						HashMap thisAttachment = (HashMap) attachments.get(j);
						uris.add(Uri.parse("file://" + (String) thisAttachment.get("data")));
					}
					myIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
					myIntent.setType("image/*");
					myIntent.setType("message/rfc822");
					myIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				}
			}

			// Intent.createChooser() method will always prompt the user with an application chooser,
			// where the user can potentially choose an application other than email.
			startActivity(Intent.createChooser(myIntent, "mail send"));
		}
	}

}
