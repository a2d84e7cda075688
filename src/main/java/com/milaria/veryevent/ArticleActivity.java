/*
 * Shows one event's detail page: the Listitem passed in the intent carries the event, and its des
 * field holds the detail JSON, either already filled in or fetched by LoadInfo from item.nid when
 * an "article_flag" extra is present. fillData parses that JSON, starts a short-link request,
 * builds the tab strip and loads the first tab's URL into a WebView through initLayout. Tapping a
 * tab goes through things(), which slides the indicator bar; the animation's end listener then
 * reloads the WebView with that tab's URL from the view tags. A fading share panel sends the event
 * to WeChat, Weibo or email, a favourite button toggles a row in the local "listitemfa" table, and
 * a buy button opens an order or dials a number depending on isCanBuy. onCreate must assign
 * navLayoutParams and the action bar before fillData and findView run, because both read those
 * fields.
 */
package com.milaria.veryevent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.WeibofenxiangActivity;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.quametor.app.ShareApplication;
import com.quametor.entity.Listitem;
import com.quametor.loadimage.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quametor.ui.BaseActivity;
import com.tendcloud.tenddata.TCAgent;
import com.utils.DBHelper;
import com.utils.FileUtils;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ArticleActivity extends BaseActivity {
    /**
     * The event on display, read from the "item" extra in onCreate. Its des string is parsed by
     * fillData and again by isCanBuy, nid keys network calls and push prefs, and n_mark keys the
     * favourites table.
     */
    Listitem item;
    static HashMap<String, String> tables = new HashMap<String, String>();

    ViewPager header;
    TextView article_header_num;
    /**
     * Parsed form of item.des, assigned in fillData. Share paths read "shareURL" from it and the
     * pager adapter reads "img", so those paths throw (and catch) until fillData has run.
     */
    JSONObject data;
    /**
     * A one-element array holding the event's image URL, built in fillData and read by
     * handleMessage for the share thumbnail.
     */
    JSONArray images_array;
    /**
     * Values for weixin_type: WEIXIN_ONE shares to a single chat, WEIXIN_QUAN to the timeline.
     * share() sets the field just before handleMessage reads it.
     */
    public static final int WEIXIN_ONE = 0;
    public static final int WEIXIN_QUAN = 1;
    ActionBar ab;
    public int weixin_type = WEIXIN_ONE;
    LinearLayout layout_des;
    LinearLayout article_new_content;
    /**
     * Thin bar at the bottom of the tab strip that marks the selected tab; animTo moves it by
     * animating its "x" property.
     */
    View article_nav_state;
    /**
     * Layout params for the indicator, shared by onCreate, animTo and initLayoutNav; initLayoutNav
     * changes only the width, so onCreate must create them first.
     */
    FrameLayout.LayoutParams navLayoutParams;
    FrameLayout.LayoutParams pagerLayoutParams;
    View article_time_content;
    AlertDialog alertDialog;
    String p_tag = "";
    View main_layout;
    Drawable backgroud;

    /**
     * Share thumbnail for WeChat. It is set asynchronously when the image loader completes, and
     * handleMessage falls back to a bundled drawable while it is still null.
     */
    Bitmap bitmap;

    /**
     * Loading indicator; the WebViewClient in setWeiView shows it when a page starts and hides it
     * on finish, on error or when certain media resources load.
     */
    View load;

    LinearLayout article_content;
    /**
     * The view last passed to things(); the animation listener reads its tags when the indicator
     * slide ends, so it must be set before animTo starts.
     */
    public View oldview;
    public boolean canbuy;
    public String flag;

    TextView fav_btn;

    /**
     * Makes a group of CheckBoxes act like radio buttons: the previously clicked box (oldClick) is
     * unchecked, then the clicked one is checked and remembered. The clicked view must be a
     * CheckBox or the cast throws.
     */
    public View.OnClickListener choise = new View.OnClickListener() {
        public void onClick(View v) {
            if (oldClick != null) {
                oldClick.setChecked(false);
            }
            oldClick = (CheckBox) v;
            oldClick.setChecked(true);
        }
    };
    CheckBox oldClick;

    FrameLayout article_price_content;

    static String[] url;
    String[] urls;
    /**
     * Short link returned by shrotweibo; null until that request succeeds, and the Weibo share
     * prefers it over data's "shareURL".
     */
    String url_;

    SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private GestureDetector gestureDetector;
    // 定义手势探测器实例
    ScaleGestureDetector scaleGestureDetector;

    /**
     * Resizes the indicator to the given width (height fixed at 5 px, pinned to the bottom), then
     * animates its x from oldLeft to left. oldLeft is updated before the animation runs, so the
     * next call starts from this target even if this one is still moving.
     */
    public void animTo(int left, int width) {
        navLayoutParams = new FrameLayout.LayoutParams(width, 5);
        navLayoutParams.gravity = Gravity.BOTTOM;
        article_nav_state.setLayoutParams(navLayoutParams);
        ValueAnimator animX = ObjectAnimator.ofFloat(article_nav_state, "x", oldLeft, left);
        oldLeft = left;
        animX.start();
    }

    /**
     * Same slide as the two-argument form, plus an end listener; things() passes the field
     * listener so the WebView reloads only after the bar arrives.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animTo(View view, int left, int width, Animator.AnimatorListener listener) {
        navLayoutParams = new FrameLayout.LayoutParams(width, 5);
        navLayoutParams.gravity = Gravity.BOTTOM;
        article_nav_state.setLayoutParams(navLayoutParams);
        ValueAnimator animX = ObjectAnimator.ofFloat(article_nav_state, "x", oldLeft, left);
        oldLeft = left;
        animX.addListener(listener);
        animX.start();
    }

    int itemWidth = 0;

    Fragment frag;

    /**
     * Starting x of the indicator; onCreate replaces it with a value derived from a dimension
     * resource.
     */
    int oldLeft = ShareApplication.dip2px(15);

    // 侦听器
    GestureDetector.OnGestureListener onGestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                // Closes the page on a left-to-right fling. The move must be at least as
                // horizontal as vertical and longer than a tenth of the screen width: on a
                // 1080-px-wide screen x_limit is 108, so a drag of +200 px with 50 px vertical
                // finishes the activity with the back animation, while -200 px or a mostly
                // vertical drag does nothing. Whenever both events exist the fling is reported as
                // consumed.
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    if (e2 != null && e1 != null) {
                        float x = e2.getX() - e1.getX();
                        float y = e2.getY() - e1.getY();
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        // widthPixels / 10 is integer division done before the float conversion,
                        // so 1085 px gives 108, not 108.5.
                        float x_limit = dm.widthPixels / 10;
                        float y_limit = dm.heightPixels / 10;
                        float x_abs = Math.abs(x);
                        float y_abs = Math.abs(y);

                        // 由左至右滑动时关闭页面
                        if (x_abs >= y_abs) {
                            if (x > x_limit || x < -x_limit) {
                                if (x > 0) {
                                    ArticleActivity.this.finish();
                                    overridePendingTransition(
                                            R.anim.init_back_in,
                                            R.anim.init_back_out);
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            };


    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
    SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");
    LinearLayout article_title;

    ImageView pages[];

    LinearLayout article_share_content;

    /**
     * Opens another ArticleActivity for the Listitem stored as the clicked view's tag. The
     * "article_flag" extra makes the new instance fetch its detail JSON over the network via
     * LoadInfo instead of parsing the des it was given.
     */
    public View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Listitem item = (Listitem) v.getTag();
            Intent intent = new Intent();
            intent.setClass(ArticleActivity.this, ArticleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("item", item);
            intent.putExtra("article_flag", "article");
            startActivity(intent);
            overridePendingTransition(R.anim.init_in, R.anim.init_out);
        }
    };

    /**
     * Full-width params whose top margin findView sets to the action bar height.
     */
    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Runs the WeChat share for the current weixin_type. It first starts an async load of the
     * event image into a throwaway ImageView; that load only fills the bitmap field when it
     * completes, so this call uses a bitmap from an earlier load or the bundled icon. If WeChat is
     * missing, a dialog offers its store page instead. Requires fillData to have run, since
     * images_array and data are set there.
     */
    public void handleMessage() throws Exception {
        if (images_array.length() > 0) {
            FrameActivity.imageLoader(new ImageView(this), images_array.getString(0), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ArticleActivity.this.bitmap = arg2;
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        }

        // The timeline flag passed on is true only when weixin_type is WEIXIN_QUAN; otherwise
        // false is passed and the share goes to a single chat.
        boolean isTimeline = true;
        if (!wx.api.isWXAppInstalled()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("market://details?id=com.tencent.mm");
                        intent.setData(content_url);
                        ArticleActivity.this.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", null).show();
        } else {
            // Fallback thumbnail so the share call never gets a null bitmap.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_wx_share);
            }
            try {
                wx.share2Article(bitmap, item.title, "找会议上聚会通，国内最大专业会议查询和预定平台！", data.getString("shareURL"),
                        weixin_type == WEIXIN_QUAN ? isTimeline : false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches the share panel's buttons by view id. Tapping the panel background or the cancel
     * button just toggles the panel through shareController.
     */
    public void share(View view) {
        switch (view.getId()) {
            case R.id.article_share_content:
                shareController();
                break;
            case R.id.article_share_wx_f_btn:
                // weixin_type has to be set before handleMessage, which reads it to pick chat or
                // timeline.
                weixin_type = WEIXIN_QUAN;
                TCAgent.onEvent(this, "new_share_wx_f_article", item.title);
				try {
					handleMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case R.id.article_share_wx_btn:
                TCAgent.onEvent(this, "new_share_wx_article", item.title);
                weixin_type = WEIXIN_ONE;
                try {
					handleMessage();
                } catch (Exception e) {
					e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("login_name", PerfHelper.getStringData("login_user_name_key"));
                map.put("uid", PerfHelper.getStringData("login_user_id_key"));
                map.put("part_name", "微信");
                map.put("article_title", item.title);
                map.put("phone", PerfHelper.getStringData("login_user_phone_key"));
                break;
            case R.id.article_share_wb_btn:
                TCAgent.onEvent(this, "new_share_sina_article", item.title);
                // The Weibo text is the title plus the link, e.g. "Expo" and a link L give "Expo L
                // ". If data is still null or lacks "shareURL" the exception is caught and the
                // text stays the bare title with an empty a_url.
                String info = item.title;
                String a_url = "";
                try {
                    JSONObject data = this.data;
                    String link = url_ != null ? url_ : data.getString("shareURL");
                    info += " " + link + "  ";
                    a_url = link;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.setClass(this, WeibofenxiangActivity.class);
                intent.putExtra("pic", item.icon);
                intent.putExtra("info", info);
                intent.putExtra("title", item.title);
                intent.putExtra("a_url", a_url);
                startActivity(intent);
                break;
            case R.id.article_share_email_btn:
                TCAgent.onEvent(this, "new_share_email_article", item.title);
                try {
                    HashMap<String, String> mailinfo = new HashMap<String, String>();
                    // The email body is the title, three spaces and the share URL; a missing URL
                    // throws before sendEmail and the email is not sent.
                    mailinfo.put("body", item.title + "   " + data.getString("shareURL"));
                    mailinfo.put("subject", item.title);
                    sendEmail(mailinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.article_cancle_btn:
                shareController();
                break;
        }
    }

    /**
     * Builds an ACTION_SEND email intent from a map; anything that is not a HashMap is ignored.
     * Recognised keys: "recipients", "ccrecipients", "bccrecipients" (ArrayLists of strings),
     * "subject", "body" and "attachments". Each present key adds the matching extra; absent keys
     * are skipped. The result is launched through a chooser titled "mail send".
     */
    public void sendEmail(Object Info) {
        if (Info instanceof HashMap<?, ?>) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> msgs = (HashMap<String, Object>) Info;
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/html");
            ArrayList<String> recipients;
            String[] array;
            if (msgs.get("recipients") != null) {
                // extract the recipient emailaddresses
                recipients = (ArrayList<String>) msgs.get("recipients");
                int len = recipients.size();
                array = new String[len];
                for (int i = 0; i < len; i++)
                    array[i] = (String) recipients.get(i);
                myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, array);
            }
            if (msgs.get("ccrecipients") != null) {
                // extract the cc-recipients
                recipients = (ArrayList<String>) msgs.get("ccrecipients");
                int len = recipients.size();
                array = new String[len];
                for (int i = 0; i < len; i++)
                    array[i] = (String) recipients.get(i);
                myIntent.putExtra(android.content.Intent.EXTRA_CC, array);
            }
            if (msgs.get("bccrecipients") != null) {
                // extract the bcc-recipients
                recipients = (ArrayList<String>) msgs.get("bccrecipients");
                int len = recipients.size();
                array = new String[len];
                for (int i = 0; i < len; i++)
                    array[i] = (String) recipients.get(i);
                myIntent.putExtra(android.content.Intent.EXTRA_BCC, array);
            }
            if (msgs.get("subject") != null) {
                // extract the subject
                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, (String) msgs.get("subject"));
            }
            if (msgs.get("body") != null) {
                // extract the mailtext
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, (String) msgs.get("body"));
            }
            if (msgs.get("attachments") != null) {
                ArrayList<HashMap> attachments = (ArrayList<HashMap>) msgs.get("attachments");
                int len = attachments.size();
                if (len > 0) {
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < len; i++) {
                        HashMap item = attachments.get(i);
                        imageUris.add(Uri.parse("file://" + item.get("data")));
                    }
                    // 允许多个文件一起发送
                    myIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            imageUris);
                    // 调用系统发邮件
                    myIntent.setType("image/*");
                    myIntent.setType("message/rfc822");
                    myIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                }
            }
            startActivity(Intent.createChooser(myIntent, "mail send"));
        }
    }

    /**
     * Turns item.des into the page: parses the JSON, starts the short-link request if "shareURL"
     * exists, logs an analytics event with the title, builds the tabs and loads the first tab. A
     * missing "title", "tab" or "img" key throws JSONException, which both callers catch and
     * print, leaving the page partly built.
     */
    public void fillData() throws Exception {
        article_price_content.setVisibility(View.VISIBLE);

        data = new JSONObject(item.des);
        if (data.has("shareURL")) {
            // Runs in the background; url_ is filled later, so a Weibo share made before it
            // returns uses the long URL.
            new shrotweibo().execute(data.getString("shareURL"));
        }
        TCAgent.onEvent(this, "活动详情", data.getString("title"));

        JSONArray tabs = data.getJSONArray("tab");
        initLayoutNav(tabs);

        // Wraps the single "img" URL into a one-element JSON array by string concatenation.
        images_array = new JSONArray("[\"" + data.getString("img") + "\"]");

        // Gives the item an icon when it has none, so the Weibo share has a picture to send.
        if ("".equals(item.icon) && images_array.length() > 0) {
            item.icon = images_array.getString(0);
        }
        // The first tab is shown initially; an empty "tab" array makes getJSONObject(0) throw.
        initLayout(tabs.getJSONObject(0).getString("text"), tabs.getJSONObject(0).getString("title"), tabs.getJSONObject(0).getString("url"));
    }

    /**
     * Fills the tab strip with one weighted item per tab and sizes the indicator to an equal share
     * of the screen, e.g. 1080 px / 3 tabs = 360 px. With one tab the whole strip is hidden; with
     * zero tabs the integer division throws ArithmeticException. Each item keeps the tab's "text"
     * as its own tag and "url" as its TextView's tag; things() and the animation listener rely on
     * that layout.
     */
    public void initLayoutNav(JSONArray tabs) throws Exception {
        LinearLayout items_content = (LinearLayout) article_price_content.findViewById(R.id.article_itmes_content);
        items_content.removeAllViews();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        int count = tabs.length();

        navLayoutParams.width = getResources().getDisplayMetrics().widthPixels / count;
        article_nav_state.setLayoutParams(navLayoutParams);

        if (count == 1) {
            article_price_content.setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {
            JSONObject item = tabs.getJSONObject(i);
            View layout_item = LayoutInflater.from(ArticleActivity.this).inflate(R.layout.activity_aritcle_nav_item, null);
            TextView listitem_nav_text = (TextView) layout_item.findViewById(R.id.listitem_nav_text);
            listitem_nav_text.setText(item.getString("title"));
            listitem_nav_text.setTag(item.getString("url"));
            layout_item.setTag(item.getString("text"));

            layout_item = LayoutInflater.from(ArticleActivity.this).inflate(R.layout.activity_aritcle_nav_item, null);
            listitem_nav_text = (TextView) layout_item.findViewById(R.id.listitem_nav_text);
            listitem_nav_text.setText(item.getString("title"));
            listitem_nav_text.setTag(item.getString("url"));
            items_content.addView(layout_item, llp);
            layout_item.setTag(item.getString("text"));
        }
    }

    /**
     * Shows one tab: layout_des is inflated once and reused, but its content is cleared and a
     * freshly configured WebView is added on every call, then loaded with url. The description
     * layout is re-attached as the only child of article_content.
     */
    public void initLayout(String text, String title_str, String url) throws Exception {
        article_content = (LinearLayout) findViewById(R.id.article_content);

        if (layout_des == null) {
            layout_des = (LinearLayout) LayoutInflater.from(ArticleActivity.this).inflate(R.layout.activity_article_des, null);
        }

        article_new_content = (LinearLayout) layout_des.findViewById(R.id.article_new_content);
        article_new_content.removeAllViews();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        WebView web = new WebView(this);
	    setWeiView(web);
        web.setBackgroundColor(0);
        // Software rendering for the WebView; captureWebView also forces this mode before
        // capturing.
        web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        web.setHorizontalScrollBarEnabled(false);
        article_new_content.addView(web, llp);
        web.loadUrl(url);
        article_content.removeAllViews();
        article_content.addView(layout_des);
    }

    /**
     * Renders the WebView's picture onto an RGB_565 bitmap over a grey fill. Wider-than-screen
     * results are scaled to 3/5 of the screen width keeping aspect: on a 1080-px screen a
     * 2000x4000 capture becomes 648x1296 and the unscaled bitmap is recycled; narrower captures
     * are returned as drawn.
     */
    private Bitmap captureWebView(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Picture snapShot = webView.capturePicture();

        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor("#e5e5e1"));

        snapShot.draw(canvas);

        float h = bmp.getHeight();
        float w = bmp.getWidth();
        Bitmap bit = bmp;
        if (w > getResources().getDisplayMetrics().widthPixels) {
            float s_w = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            float s_h = h * s_w / w;
            bit = Bitmap.createScaledBitmap(bmp, (int) s_w, (int) s_h, true);
            bmp.recycle();
        }
        return bit;
    }

    /**
     * Writes the bitmap as PNG to FileUtils.sdPath + bitName + ".png" and returns its absolute
     * path. Failing to open the file is printed and rethrown; flush and close failures are only
     * printed. The quality argument 100 has no effect on PNG output.
     */
    @SuppressLint("SdCardPath")
    public String saveMyBitmap(Bitmap b, String bitName) throws IOException {
        File f = new File(FileUtils.sdPath + bitName + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f.getAbsolutePath();
    }

    /**
     * Opens ImagePagerActivity at image index pos over the given URL array. ctx must be an
     * Activity, since it is cast to one to set the transition.
     */
    public static void imageBrower(Context ctx, int pos, String[] imgs) {
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        intent.putExtra("image_urls", imgs);
        intent.putExtra("image_index", pos);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.init_out, R.anim.init_up);
    }

    WeiXinShareUtil wx;

    /**
     * Calendar provider URIs, picked once in the static block from the SDK level: level 8 and
     * above uses the com.android.calendar authority, older levels the calendar authority.
     */
    private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";

    static {
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
        } else {
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
    }


    /**
     * Fires the tab switch after the indicator slide ends. Only views with a tag (tab items)
     * trigger a reload; the URL comes from the inner TextView's tag set in initLayoutNav.
     */
    Animator.AnimatorListener listener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            // 加载网址
            if (oldview.getTag() != null) {
                TextView listitem_nav_text = (TextView) oldview.findViewById(R.id.listitem_nav_text);
                try {
                    initLayout(oldview.getTag().toString(), listitem_nav_text.getText().toString(), listitem_nav_text.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    /**
     * Setup order matters: navLayoutParams is created before fillData (whose initLayoutNav changes
     * its width), and configActionBar runs before findView because findView reads ab's height.
     * Then content is filled, the favourite state is read from the database and the buy button
     * label is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        setContentView(R.layout.activity_aritcle);
        item = (Listitem) getIntent().getSerializableExtra("item");
        flag = getIntent().getStringExtra("article_flag");
        load = findViewById(R.id.loading);
        gestureDetector = new GestureDetector(this, onGestureListener);
        main_layout = findViewById(R.id.main_layout);
        article_nav_state = findViewById(R.id.article_nav_state);
        article_price_content = (FrameLayout) findViewById(R.id.article_price_content);
        oldLeft = ShareApplication.dip2px(getResources().getDimension(R.dimen.layout_dip_5));
        // Provisional indicator width of a quarter screen; initLayoutNav replaces it with width /
        // tab count.
        itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
        navLayoutParams = new FrameLayout.LayoutParams(itemWidth, 5);
        navLayoutParams.gravity = Gravity.BOTTOM;
        article_nav_state.setLayoutParams(navLayoutParams);
        // Feeds touches to the fling detector but returns false, so the layout's other touch
        // handling still runs.
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        article_share_content = (LinearLayout) findViewById(R.id.article_share_content);
        article_share_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareController();
            }
        });

        // Alpha 50 of 255 makes the action bar background mostly transparent.
        backgroud = getResources().getDrawable(R.drawable.color_action_bar_bg);
        backgroud.setAlpha(50);

        wx = new WeiXinShareUtil(this);
        configActionBar();
        findView();


        // No flag means item.des already holds the detail JSON; any flag (as set by click) fetches
        // it by item.nid instead.
        if (flag == null) {
            try {
                fillData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new LoadInfo().execute(item.nid);
        }

        fav_btn = (TextView) findViewById(R.id.article_fav_btn);
        // A count above zero for this n_mark means the event is already a favourite, so the button
        // starts in its highlighted state.
        if (DBHelper.getDBHelper().counts("listitemfa", "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))) > 0) {
            fav_btn.setBackgroundResource(R.drawable.article_fav_btn_h);
            fav_btn.setText("已收藏");
        }
        TextView article_to_buy = (TextView) findViewById(R.id.article_to_buy);
        // 获取item里des里面的type
        if (isCanBuy()) {
            article_to_buy.setText("提交订单");
        } else {
            article_to_buy.setText("咨询");
        }
    }

    /**
     * Fetches the detail JSON for an event id in the background. On completion the response's
     * "data" string becomes item.des and fillData rebuilds the page. A failed request returns
     * null, so parsing throws and the catch leaves the page unfilled.
     */
    public class LoadInfo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String json = null;
            try {
                json = MySSLSocketFactory.getinfo_Get("http://app.eventapp.example/app/getdetailinfo/?id=" + arg0[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                item.des = obj.getString("data");
                fillData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds a one-hour calendar event ending at timestamp (seconds) to the first calendar found,
     * with a reminder 60 minutes before start. With no calendars, calId stays an empty string. The
     * event id for the reminder is taken from the last path segment of the inserted row's Uri.
     */
    public void setDate(String timestamp, String att) {
        // 查询所有日历
        String calId = "";
        Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
        if (userCursor.getCount() > 0) {
            // 使用第一个可用的日历
            userCursor.moveToFirst();
            calId = userCursor.getString(userCursor.getColumnIndex(Calendars._ID));
        }
        userCursor.close();

        // 获取时间
        ContentValues event = new ContentValues();
        event.put(Events.TITLE, att);
        // Seconds to milliseconds; e.g. "7200" gives end 7,200,000 ms and start 3,600,000 ms.
        long tom = Long.parseLong(timestamp) * 1000;
        long s = tom - (3600 * 1000);
        long e = tom;
        event.put(Events.CALENDAR_ID, calId); // 插入账户的id
        event.put(Events.DTSTART, s);
        event.put(Events.DTEND, e);
        event.put(Events.HAS_ALARM, 1);
        event.put(Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
        Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);

        // 提醒时间
        long id = Long.parseLong(newEvent.getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, id);
        values.put(Reminders.MINUTES, 60);
        getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
        Toast.makeText(ArticleActivity.this, "已添加到日历!", Toast.LENGTH_LONG).show();

    }

    /**
     * Handles clicks on tab items, the favourite button and the buy button. Every clicked view is
     * stored in oldview; tagged views (tab items) slide the indicator under themselves, and the
     * tab content reloads in the listener when the slide ends.
     */
    @Override
    public void things(View view) {
        oldview = view;
        if (view.getTag() != null) {
            animTo(view, view.getLeft(), view.getRight() - view.getLeft(), listener);
        }
        switch (view.getId()) {
            case R.id.article_fav_btn:
                // Toggles the favourite: an existing row for n_mark is deleted, otherwise the item
                // is inserted with show_type "0". Button background and label follow the new
                // state; an insert failure is only printed and leaves the UI unchanged.
                if (DBHelper.getDBHelper().counts("listitemfa", "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))) > 0) {
                    // 已收藏则取消收藏
                    DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{item.n_mark});
                    Utils.showToast("已取消收藏");
                    view.setBackgroundResource(R.drawable.article_fav_btn_n);
                    fav_btn.setText("收藏");
                } else {
                    try {
                        item.show_type = "0";
                        DBHelper.getDBHelper().insertObject(item, "listitemfa");
                        Utils.showToast("收藏成功");
                        view.setBackgroundResource(R.drawable.article_fav_btn_h);
                        fav_btn.setText("已收藏");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.article_to_buy:
                // Ordering needs both a buyable price and a login; isLogin itself opens the login
                // screen when the user is logged out. Events that cannot be bought dial a
                // consultation number instead.
                if (isCanBuy()) {
                    if (isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(this, PreBuyActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra("price_currency", "");
                        intent.putExtra("price_str", "");
                        intent.putExtra("number", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.init_in, R.anim.init_out);
                    }
                } else {
                    // 不能购买时拨打咨询电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * An empty stored user id means logged out: opens LoginActivity and returns false, otherwise
     * returns true.
     */
    public boolean isLogin() {
        if ("".equals(PerfHelper.getStringData("login_user_id_key"))) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.init_in, R.anim.init_out);
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public void configActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            ab = getSupportActionBar();
            ab.setBackgroundDrawable(backgroud);
            ab.setTitle("活动详情");
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Sizes the header pager to a 320:192 ratio of screen width, e.g. 1080 px wide gives 648 px
     * high. Uses ab, so configActionBar must run first.
     */
    public void findView() {
        relativeLayoutParams.topMargin = ab.getHeight();
        header = (ViewPager) findViewById(R.id.header);
        article_header_num = (TextView) findViewById(R.id.article_header_num);
        int h = getResources().getDisplayMetrics().widthPixels * 192 / 320;
        pagerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        header.setLayoutParams(pagerLayoutParams);
    }

    /**
     * The share item has no id, so onOptionsItemSelected recognises it by its title "分享".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mitem = menu.add("分享");

        mitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the page with the back animation; other items are matched by title. Always
     * reports the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mitem) {
        switch (mitem.getItemId()) {
            case android.R.id.home:
                // 返回上一页
                this.finish();
                overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
                break;
            default:
                if ("分享".equals(mitem.getTitle())) {
                    shareController();
                } else if (mitem.getTitle().toString().endsWith("收藏")) {

                }
                break;
        }

        return true;
    }

    /**
     * Toggles the share panel with a 500 ms fade. Hiding fades alpha 1 to 0 and only sets GONE
     * when the animation ends; showing sets VISIBLE at once and fades 0 to 1. The check uses
     * visibility, so a tap during a fade-out still sees VISIBLE and starts another fade-out.
     */
    public void shareController() {
        if (article_share_content.getVisibility() == View.VISIBLE) {
            ValueAnimator animX = ObjectAnimator.ofFloat(article_share_content, "alpha", 1, 0);
            animX.setDuration(500);
            animX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    article_share_content.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animX.start();
        } else {
            ValueAnimator animX = ObjectAnimator.ofFloat(article_share_content, "alpha", 0, 1);
            animX.setDuration(500);
            animX.start();
            article_share_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes an open share panel and consumes the key; otherwise it finishes with the
     * back animation before passing the key on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (article_share_content.getVisibility() == View.VISIBLE) {
                shareController();
                return true;
            } else {
                finish();
                overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Re-parses item.des on each call. True only when "price_type" is "0" and some entry in "list"
     * has "type" 0, 7 or 8: e.g. price_type "0" with types ["3","7"] is buyable, while price_type
     * "1" never is. Entries without "type" are skipped, and any JSON error yields false.
     */
    public boolean isCanBuy() {
        JSONObject js;
        try {
            js = new JSONObject(item.des).getJSONObject("price");
            String price_type = js.getString("price_type");
            JSONArray ja = js.getJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject j = ja.getJSONObject(i);
                if (j.has("type")) {
                    String type = j.getString("type");
                    if (price_type.equals("0") && (type.equals("0") || type.equals("7") || type.equals("8"))) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Configures a content WebView: JavaScript, DOM storage and a private database directory, zoom
     * off, wide viewport. The client hands .mp3 and .mp4 links to an external player and finishes
     * this page, and lets other links load normally. It also drives the loading indicator.
     */
    @SuppressLint("NewApi")
    public void setWeiView(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);

        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);

        wv.getSettings().setSupportZoom(false);//不支持放大缩小
        wv.getSettings().setBuiltInZoomControls(false);//不显示缩放控件

        wv.getSettings().setUseWideViewPort(true);//网页自适应屏幕大小
        String databasePath = getApplicationContext().getDir("database" + getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getPath();
        wv.getSettings().setDatabasePath(databasePath);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (url.endsWith(".mp3")) {
                    it.setDataAndType(uri, "audio/mp3");
                    startActivity(it);
                    ArticleActivity.this.finish();
                    return true;
                } else if (url.endsWith(".mp4")) {

                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setType("video/mp4");
                    it.setDataAndType(uri, "video/mp4");

                    startActivity(it);
                    ArticleActivity.this.finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                load.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Hides the indicator early once an mp3, jpg or png resource loads, before the
                // page itself finishes.
                if (url.endsWith("mp3") || url.endsWith("jpg") || url.endsWith("png")) {
                    load.setVisibility(View.GONE);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished URL ending in .apk is handed to the system viewer and this page is
                // closed.
                if (url.endsWith(".apk")) {
                    // apk链接交给系统处理
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ArticleActivity.this.finish();
                }
                load.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                load.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Scale listener that returns false from every callback, so it handles no pinch gestures.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

    }

    /**
     * Pager adapter over the pages array; each ImageView is created lazily on first use, cached in
     * the array and reused after being removed. Every page loads the same "img" URL from data.
     */
    public class ViewPageAdapter extends PagerAdapter {
        public int getCount() {
            return pages.length;
        }

        public Object instantiateItem(View container, int position) {
            if (pages[position] == null) {
                pages[position] = new ImageView(ArticleActivity.this);
                pages[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
                pages[position].setBackgroundResource(R.drawable.default_load_image);
                try {
                    FrameActivity.imageLoader(pages[position], data.getString("img"), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((ViewPager) container).addView(pages[position], 0);
            return pages[position];
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void destroyItem(View container, int position, Object obj) {
            ((ViewPager) container).removeView(pages[position]);
        }
    }

    /**
     * Registers a push reminder for this event with the user id, push id and channel id from
     * preferences. A response "code" of "1" stores "1" under item.nid, marking the event as
     * subscribed; any other code or a parse failure leaves the preference unchanged.
     */
    class TxwAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String json = null;
            try {
                json = MySSLSocketFactory.getinfo_Get("http://app.eventapp.example/app/user/addpush/?user_id=" + PerfHelper.getStringData("login_user_id_key") + "&event_id=" + item.nid + "&push_id=" + PerfHelper.getStringData("push_id") + "&channel_id=" + PerfHelper.getStringData("channel_id") + "&app_type=1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject obj = new JSONObject(result);
                if ("1".equals(obj.getString("code"))) {
                    PerfHelper.setInfo(item.nid, "1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes the push reminder for this event; on "code" "1" stores "0" under item.nid, the
     * counterpart of TxwAsync.
     */
    class TxwAsync_ extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String json = null;
            try {
                json = MySSLSocketFactory.getinfo_Get("http://app.eventapp.example/app/user/delpush/?" + "event_id=" + item.nid + "&push_id=" + PerfHelper.getStringData("push_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject obj = new JSONObject(result);
                if ("1".equals(obj.getString("code"))) {
                    PerfHelper.setInfo(item.nid, "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the Weibo short-URL API to shorten the long link. The response is parsed as an array
     * and url_ takes the "url_short" of its last element; a null response or parse error leaves
     * url_ unchanged.
     */
    class shrotweibo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String json = null;
            try {
                json = MySSLSocketFactory.getinfo_Get("http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long="
                        + arg0[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                JSONArray ja;
                try {
                    ja = new JSONArray(result);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject js = (JSONObject) ja.get(i);
                        url_ = js.getString("url_short");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
