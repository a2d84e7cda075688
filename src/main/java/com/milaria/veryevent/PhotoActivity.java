package com.milaria.veryevent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.loadimage.Utils;
import com.quametor.ui.BaseActivity;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the photo taken or picked for the avatar (extra "imagePath"); "使用" saves a square copy
 * in the cache folder and makes it the avatar (the login_user_email_key setting, read by the
 * profile screen), "取消" leaves the avatar as it is.
 */
public class PhotoActivity extends BaseActivity {
	static final int AVATAR_SIZE = 240;
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		View view = findViewById(R.id.phototitle);
		((TextView) view.findViewById(R.id.title)).setText("头像");
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		photo = decode(getIntent().getStringExtra("imagePath"));
		if (photo == null) {
			Utils.showToast("无法读取图片");
		} else {
			((ImageView) findViewById(R.id.photo_image)).setImageBitmap(photo);
		}
	}

	/** The image at path, scaled down on reading to about twice the avatar size. */
	static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= AVATAR_SIZE * 2 && o.outHeight / (sample * 2) >= AVATAR_SIZE * 2) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.photo_ok:
			if (photo != null && save()) {
				Utils.showToast("头像已更新");
				close();
			}
			break;
		case R.id.photo_cancel:
			close();
			break;
		default:
			break;
		}
	}

	boolean save() {
		try {
			Bitmap avatar = ThumbnailUtils.extractThumbnail(photo, AVATAR_SIZE, AVATAR_SIZE);
			File dir = new File(FileUtils.sdPath);
			dir.mkdirs();
			File file = new File(dir, "avatar_" + PerfHelper.getStringData("login_user_id_key") + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			PerfHelper.setInfo("login_user_email_key", file.getAbsolutePath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast("头像保存失败");
			return false;
		}
	}

	void close() {
		finish();
		overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
	}
}
