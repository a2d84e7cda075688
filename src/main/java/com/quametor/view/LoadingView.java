/*
 * Shows a download button for a remote PDF or PowerPoint file and opens the file once it is saved
 * locally. setTag maps the tag URL to a cache path named by its MD5 hash, and hides the view if
 * that file already exists. A click passes the tag to startLoad, which runs LoadThread in the
 * background. The task streams the response into filePath, grows mSweep and calls postInvalidate
 * so onDraw paints a progress wedge, and sets current_state to STATE_LOADED only when the download
 * is complete. onPostExecute then clears isloading and calls startActiviey to open the file.
 */
package com.quametor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.artifex.mupdf.MuPDFActivity;
import com.quametor.controll.R;
import com.utils.FileUtils;
import com.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingView extends ImageView {
	private static final float START_INC = 15;
	public static final int STATE_LOADED = 2;
	public static final int STATE_LOADING = 1;
	public static final int STATE_START = 3;
	private float mSweep;
	private float mStart;
	private float SWEEP_INC = 2f;
	public int current_state = 0;
	String typename = "";
	public String filePath = "";
	public boolean isloading = false;

	public LoadingView(Context context, AttributeSet set) {
		super(context, set);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8);
		mPaint.setColor(Color.parseColor("#4418b4ed"));
		mPaint_background.setAntiAlias(true);
		mPaint_background.setColor(Color.parseColor("#55efefef"));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set through setTag doubles as the download URL; string concatenation
				// turns a null tag into the text "null".
				startLoad(v.getTag() + "");
			}
		});
	}

	File pdf;

	@Override
	public void setTag(Object tag) {
		pdf = new File(FileUtils.savePath + "/files/");
		if (!pdf.exists()) {
			pdf.mkdirs();
		}
		// Both .ppt and .pptx URLs are stored with a .ppt suffix, which startActiviey routes to
		// the PowerPoint viewer; every other URL is saved as .pdf.
		if (tag.toString().endsWith("ppt") || tag.toString().endsWith("pptx")) {
			filePath = pdf.getAbsoluteFile() + "/" + MD5Util.MD5(tag.toString()) + ".ppt";
		} else {
			filePath = pdf.getAbsoluteFile() + "/" + MD5Util.MD5(tag.toString()) + ".pdf";
		}
		isExists(tag.toString());
		super.setTag(tag);
	}

	public void setTag(String tag, String title) {
		setTag(tag);
		// typename is sent as the typeName extra when a PDF is opened.
		this.typename = title;
	}

	public boolean isExists(String tag) {
		boolean result = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				setVisibility(View.GONE);
				result = true;
			} else {
				setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	Paint mPaint_background = new Paint();
	Paint mPaint = new Paint();
	RectF mBigOval;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The wedge is drawn only while a download runs; in any other state only the image from
		// super.onDraw shows.
		if (current_state == STATE_LOADING) {
			canvas.drawColor(0x00000000);
			canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, mPaint_background);
			if (mBigOval == null)
				mBigOval = new RectF(5, 5, getWidth() - 5, getHeight() - 5);
			// 进度扇形，随下载字节数增长
			canvas.drawArc(mBigOval, mStart, mSweep, true, mPaint);
			if (mSweep > 360) {
				mSweep = 0;
				mStart = START_INC;
				if (mStart >= 360)
					mStart = 0;
			}
		}
	}

	public void startLoad(String url) {
		// Stops a second click from starting a parallel download into the same file; onPostExecute
		// clears the flag.
		if (isloading) {
			return;
		}
		mSweep = 0;
		mStart = 0;
		isloading = true;
		new LoadThread().execute(url);
	}

	public void startActiviey() {
		try {
			setVisibility(GONE);
			if (filePath.endsWith("pdf")) {
				Uri data = Uri.parse(filePath);
				Intent intent = new Intent(getContext(), MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("typeName", typename);
				intent.setData(data);
				getContext().startActivity(intent);
			} else if (filePath.endsWith("pptx") || filePath.endsWith("ppt")) {
				getContext().startActivity(getPptFileIntent(filePath));
			}
			((Activity) getContext()).overridePendingTransition(R.anim.init_in, R.anim.init_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看PPT
	 */
	public static Intent getPptFileIntent(String param) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		return intent;
	}

	public class LoadThread extends AsyncTask<String, String, String> {
		public LoadThread() {
			// Runs when startLoad constructs the task on the UI thread, and clears the icon so
			// only the progress drawing shows.
			setImageDrawable(null);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				File des = new File(filePath);
				// Removes any earlier copy first, so a leftover file cannot stand in for this
				// download.
				if (des.exists()) {
					des.delete();
				}
				current_state = STATE_LOADING;
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// 每读1024字节扇形增加的角度
				int length = conn.getContentLength();
				// Degrees per 1024-byte read: a 102400-byte file gives 360*1024/102400 = 3.6, so
				// 100 full reads sweep 360 degrees. Every read adds this amount, even when it
				// returns fewer bytes. With no reported length, the previous increment is kept.
				if (length > 0)
					SWEEP_INC = 360f * 1024f / length;
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(des.getAbsoluteFile());
				long count = 0;
				try {
					byte[] bs = new byte[1024];
					int len;
					while ((len = is.read(bs, 0, 1024)) != -1) {
						Thread.sleep(5);
						mSweep += SWEEP_INC;
						postInvalidate();
						count += len;
						os.write(bs, 0, len);
					}
					// When a length is reported, only a byte count equal to it marks the file loaded.
					// Otherwise the state stays STATE_LOADING and onPostExecute opens nothing.
					if (count == length || length < 0) {
						current_state = STATE_LOADED;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				os.close();
				is.close();
				conn.disconnect();
				// An incomplete file is deleted so that isExists will not hide the view for it on
				// the next setTag.
				if (current_state != STATE_LOADED) {
					des.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			isloading = false;
			// Opens the file only after a complete download; on failure the view stays visible for
			// another click.
			if (current_state == STATE_LOADED)startActiviey();
			super.onPostExecute(result);
		}
	}

	public interface LoadingListener {
		void startLoading();

		void endLoading();
	}
}
