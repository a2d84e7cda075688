/*
 * Runs the profile screen: it shows the user's avatar, and things routes row clicks to the photo
 * picker, the name and password screens, the address list, or a logout confirmation. A new avatar
 * comes from the camera or the gallery, and onActivityResult resolves either result to a local
 * file path passed to PhotoActivity as imagePath. userHeadLoad runs in onCreate and again in every
 * onResume. It reads the stored login_user_email_key value as either an http URL for the shared
 * image loader or a local file, and scales it to the default avatar's size. Logout runs in
 * OutAsync, which calls the server, clears the stored login keys and closes the screen.
 */
package com.milaria.veryevent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametor.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quametor.ui.BaseActivity;
import com.quametor.ui.MyAddressListActivity;
import com.utils.FileUtils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoActivity extends BaseActivity {

	Context mContext;
	RoundImageView roundView;
	/**
	 * Default avatar bitmap, decoded once; its width and height set the target size of every
	 * displayed avatar.
	 */
	Bitmap src;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		initView();
	}

	public void initView(){
		roundView = (RoundImageView) findViewById(R.id.updatapic);
		View view = findViewById(R.id.usertitle);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText("个人资料");
		ImageView iv = (ImageView) view.findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		userHeadLoad();
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.userinfo_part1:
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext).setTitle("图片选择");
			// Items are matched by position: 0 opens the camera, 1 the gallery, and 2 just closes
			// the dialog; setCancelable(false) means one of them must be chosen.
			alert.setItems(new String[] { "相机", "图库", "取消" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						takePhotoFromCamera();
					}
					if (which == 1) {
						takePhotoFromPicture();
					}
					if (which == 2) {
						dialog.dismiss();
					}
				}
			});
			alert.setCancelable(false);
			alert.show();

			break;
		case R.id.userinfo_part2:
			Intent intent1 = new Intent();
			intent1.setClass(this, UserNameUpdateActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			break;
		case R.id.userinfo_part3:
			Intent intent = new Intent(mContext, UserPwdUpdateActivity.class);
			// find is sent as "0" when the password screen is opened from here.
			intent.putExtra("find", "0");
			startActivity(intent);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			break;
		case R.id.userinfo_part4:
			Intent intent2 = new Intent();
			intent2.setClass(this, MyAddressListActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.init_in, R.anim.init_out);
			break;
		case R.id.out_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("确定要退出登录吗?");
			builder.setTitle("提示");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new OutAsync().execute();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}
	// 注销用户信息
	class OutAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Failures of the logout request are only printed, so the stored login name, password,
			// email, phone, name and id keys are removed either way.
			try {
				MySSLSocketFactory.getinfo_Get("http://app.eventsite.example/app/user/logout/");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			PerfHelper.deleteData("login_name");
			PerfHelper.deleteData("login_pwd");
			PerfHelper.deleteData("login_user_email_key");
			PerfHelper.deleteData("login_user_name_key");
			PerfHelper.deleteData("login_user_phone_key");
			PerfHelper.deleteData("login_user_name_key");
			PerfHelper.deleteData("login_user_id_key");
			// 关闭当前页面
			UserInfoActivity.this.finish();
			return null;
		}

	}
	@Override
	protected void onResume() {
		// Reloads the avatar each time the screen returns to the foreground, such as after the
		// photo screens started from here close.
		userHeadLoad();
		super.onResume();
	}

	// 处理拍照和相册选择的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For the 10001 and 10002 codes used here the first test is already true, so both are
		// handled whatever the stored user id; resultCode is not checked.
		if (12000 != requestCode || "".equals(PerfHelper.getStringData("login_user_id_key"))) {
			if (10002 == requestCode) {
				// Reads back the path takePhotoFromCamera saved; if no file was written there,
				// nothing is launched.
				String tmpPath = PerfHelper.getStringData("tmpPath");
				File file = new File(tmpPath);
				if (!file.exists())
					return;
				Intent intent1 = new Intent();
				intent1.setClass(mContext, PhotoActivity.class);
				intent1.putExtra("imagePath", tmpPath);
				startActivity(intent1);
			} else if (10001 == requestCode) {
				getImagePath(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 获取相机图片
	public void takePhotoFromCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra("orientation", 180);
		// The timestamp name, 14 digits down to the second, gives each capture its own file under
		// FileUtils.sdPath, which is created if absent.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = format.format(new Date()) + ".jpg";
		File fileDir = new File(FileUtils.sdPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir + File.separator + fileName);
		String tmpPath = file.toString();
		// Stored under tmpPath so onActivityResult can find the photo; the camera writes to
		// outputFileUri, so the result intent is not read for request 10002.
		PerfHelper.setInfo("tmpPath", tmpPath);
		Uri outputFileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, 10002);
	}

	// 相册中选择
	public void takePhotoFromPicture() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The result arrives as request 10001 and is resolved by getImagePath.
		startActivityForResult(intent, 10001);
	}

	public void getImagePath(Intent intent) {
		if (intent != null) {
			// 获取到用户选择文件的URI
			Uri selectedImageUri = intent.getData();
			String path = "";
			// 通过ContentProvider查询URI
			if (selectedImageUri != null) {
				try {
					// Takes the trailing id from the URI path: after the last colon when the final
					// segment has one, so /document/image:1234 gives 1234, otherwise after the
					// last slash, so /external/images/media/56 gives 56.
					String wholeID = selectedImageUri.getPath();
					String[] ids = wholeID.split("/");
					String id;
					if (ids[ids.length - 1].contains(":")) {
						id = wholeID.substring(wholeID.lastIndexOf(":") + 1, wholeID.length());
					} else {
						id = wholeID.substring(wholeID.lastIndexOf("/") + 1, wholeID.length());
					}
					String[] projection = { MediaStore.Images.Media.DATA };
					String selection = MediaStore.Images.Media._ID + "=?"; // 按_id字段查询
					// Looks that id up in the MediaStore images table chosen by getUri and reads
					// its DATA column as the file path; when the query returns no cursor, the URI
					// path itself is used.
					Cursor cursor = mContext.getContentResolver().query(getUri(), projection, selection, new String[] { id }, null);// "?"的值为上面取到的id
					if (cursor != null) {
						int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) {
							path = (String) cursor.getString(index);
						}
						cursor.close();
					} else {
						// 直接使用URI获取文件
						path = selectedImageUri.getPath();
					}
					File file = new File(path);
					// PhotoActivity starts only for a path that exists on disk; any exception from
					// parsing or the query is printed and nothing opens.
					if (file.exists()) {
						Intent intent1 = new Intent();
						intent1.setClass(mContext, PhotoActivity.class);
						intent1.putExtra("imagePath", path);
						startActivity(intent1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		Uri uri;
		// Uses external media when storage is mounted, otherwise the internal images table.
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		} else {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		return uri;

	}
	// 载入用户头像
	@SuppressLint("NewApi")
	public void userHeadLoad() {
		if (src == null) {
			src = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
		}
		// Nothing is loaded when the stored value is empty, so the view keeps the image it already
		// shows.
		if (!PerfHelper.getStringData("login_user_email_key").isEmpty()) {
			String image = PerfHelper.getStringData("login_user_email_key");
			// Drops the cached copies under this key first so a changed image at the same key is
			// fetched again rather than served from cache.
			FrameActivity.getImageLoader().getMemoryCache().remove(image);
			FrameActivity.getImageLoader().getDiscCache().remove(image);
			if (image.startsWith("http://")) {
				if (!"".equals(image)) {

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							// 设置下载的图片是否缓存在内存中
							.showImageOnLoading(R.drawable.avatar).cacheInMemory(true)
							// 设置下载的图片是否缓存在SD卡中
							.cacheOnDisk(true).considerExifParams(true)
							.build(); // 构建完成

					FrameActivity.getImageLoader().displayImage(image, roundView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// extractThumbnail scales and center-crops the downloaded image to the
							// default avatar's dimensions before it replaces the loading
							// placeholder.
							Bitmap bit_ = ThumbnailUtils.extractThumbnail(loadedImage, src.getWidth(), src.getHeight());
							roundView.setImageBitmap(bit_);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

				}
			} else {
				if (!"".equals(image)) {
					System.out.println("23");
					Bitmap bit = BitmapFactory.decodeFile(image);
					bit = ThumbnailUtils.extractThumbnail(bit, src.getWidth(), src.getHeight());
					roundView.setImageBitmap(bit);

				}
			}
		}

	}
}
