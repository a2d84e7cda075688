/*
 * Both MediaPlayer listeners are attached before setVideoURI, so they are in place when the
 * VideoView starts preparing. The loading view stays up until one of three outcomes: the video is
 * prepared and playback starts, the player reports an error and a toast is shown, or there is no
 * path and nothing is prepared. onPause pauses the player whenever the screen leaves the
 * foreground.
 */
package com.quametor.play;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.milaria.veryevent.R;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;

/** Plays a video of the older ganhuo list (extra "path", a URL or file), titled by the row's item. */
public class VideoPlayerActivity extends Activity {
	VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		// The item extra may be absent, in which case the title stays empty and playback is
		// unaffected.
		Listitem item = (Listitem) getIntent().getSerializableExtra("item");
		View view = findViewById(R.id.videotitle);
		((TextView) view.findViewById(R.id.title)).setText(item == null ? "" : item.title);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the back animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
			}
		});
		final View loading = findViewById(R.id.loading);
		video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.setVisibility(View.GONE);
				video.start();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loading.setVisibility(View.GONE);
				Utils.showToast("视频无法播放");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		String path = getIntent().getStringExtra("path");
		if (path != null && !"".equals(path)) {
			video.setVideoURI(Uri.parse(path));
		} else {
			// With no path nothing is prepared and neither listener fires, so the loading view
			// must be hidden here or it would stay up.
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		video.pause();
		super.onPause();
	}
}
