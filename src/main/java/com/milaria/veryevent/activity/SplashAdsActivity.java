/*
 * Full-screen splash ad that moves on to MainActivity after three seconds unless it is tapped. The
 * ad bean arrives as the serializable "adsInfo" extra. Tapping the image opens a target chosen by
 * the ad's category, and tapping skip goes straight to MainActivity. The delayed togo runnable is
 * the timeout path; it is cancelled on either tap and on destroy, so the timer does not launch a
 * second screen after a tap. When the ad target returns, MainActivity is opened and the splash
 * finishes.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milaria.veryevent.MainActivity;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.AdsInfo;

public class SplashAdsActivity extends Activity {


    @BindView(R.id.iv_ads)
    ImageView ivAds;
    /**
     * Created with the activity on the main thread, so togo runs on the main looper.
     */
    Handler handler=new Handler();
    /**
     * This is null when the launching intent carried no ad; then the image stays empty, taps on it
     * do nothing, and the timer proceeds.
     */
    AdsInfo.ScreenAdBean info;
    /**
     * This is posted once from onCreate. It is removed when the ad or skip is tapped so the timer
     * cannot open MainActivity over the ad's target or a second time.
     */
    Runnable togo=new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashAdsActivity.this,MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ads);
        ButterKnife.bind(this);
        info= (AdsInfo.ScreenAdBean) getIntent().getSerializableExtra("adsInfo");
        if(info!=null){
            Glide.with(this).load(info.getUrl()).into(ivAds);
        }
        // If neither view is tapped within 3000 ms, togo opens MainActivity and closes the splash.
        handler.postDelayed(togo,3000);
    }


    @OnClick({R.id.iv_ads, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ads:

                if(info!=null){
                    handler.removeCallbacks(togo);
                    Intent resultIntent=null;
                   // The category picks the target: 0 opens a meeting detail, 1 the main screen,
                   // and 2 and 3 a list opened with a tag action or a category action.
                   switch (info.getCat()) {
                       case 0://{0:"活动明细",1:'首页',2:"标签",3:"行业"}
                           resultIntent = new Intent(this, MeetingDetailActivity.class);
                           resultIntent.putExtra("MEETING_NAME_EXTRA",info.getAim_title());
                           resultIntent.putExtra("MEETING_ID_EXTRA",Integer.valueOf(info.getAim_id()));
                           break;
                       case 1:
                           resultIntent=new Intent(this,MainActivity.class);
                           break;
                       case 2:
                           resultIntent=new Intent(this,ListActivity.class);
                           resultIntent.putExtra("action","ACTION_PUSH_TAG");
                           resultIntent.putExtra("title",info.getAim_title());
                           resultIntent.putExtra("id",Integer.valueOf(info.getAim_id()));
                           break;
                       case 3:
                           resultIntent=new Intent(this,ListActivity.class);
                           resultIntent.putExtra("action","ACTION_PUSH_CAT");
                           resultIntent.putExtra("title",info.getAim_title());
                           resultIntent.putExtra("id",info.getAim_id());
                           break;
                       default:
                           // An unknown category returns without launching anything; the timer was
                           // already removed above, so the splash stays until skip is tapped.
                           return;
                   }
                    // Started for a result so that coming back from the target runs
                    // onActivityResult, which moves on to MainActivity; request code 100 is not
                    // checked there.
                    startActivityForResult(resultIntent, 100);
                }

                break;
            case R.id.tv_skip:
                handler.removeCallbacks(togo);
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
        }
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
      super.onActivityResult(requestCode, resultCode, data);
      // Any result, including a cancel from the back button, leads to MainActivity.
      startActivity(new Intent(this,MainActivity.class));
      finish();
  }

  @Override
  protected void onDestroy() {
      // Removing the pending runnable keeps the timer from starting MainActivity after this
      // activity is gone.
      handler.removeCallbacks(togo);
      super.onDestroy();
  }
}
