/*
 * Shows a paged list of event entries, each with an image, a tag taken from its title and a
 * description; tapping an entry hands the entry's PDF URL to a LoadingView. getDataFromNet returns
 * an empty Data when the pager shows another page, reads favourites from the local listitemfa
 * table for FAV_TAG types, and otherwise fetches JSON from the spot endpoint. That JSON is parsed
 * by parseJson and stored through DBHelper under the page number and mOldtype plus city id, the
 * same key getDataFromDB reads back. While resumed, the fragment is registered as a change-type
 * listener, so a type change, like result code 1000, clears the list and reloads on a background
 * thread.
 */
package com.quametor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.quametor.basefragment.LoadMoreListFragment;
import com.quametor.entity.Data;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.loadimage.Utils;
import com.quametor.other.LeftAndRightActivity;
import com.milaria.veryevent.ArticleActivity;
import com.quametor.ui.ThemeActivity;
import com.quametor.view.LoadingView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.utils.DBHelper;
import com.utils.MySSLSocketFactory;
import com.utils.PerfHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class XianchangSinglerListFragment extends
        LoadMoreListFragment<Listitem> implements LeftAndRightActivity.OnChangeTypeListener {
    /**
     * Shared by every row's Hold: full width and a height of 180/320 of the screen width (720 px
     * wide gives 405 px). It is built in initListFragment, which must run before the first row is
     * inflated.
     */
    RelativeLayout.LayoutParams llp_icon;
    /**
     * Bundle key under which city survives recreation.
     */
    public static String CITY_KEY = "city_key";
    /**
     * Restored in onCreateView and overwritten from the param_city_id preference on each network
     * load.
     */
    public String city = "";

    /**
     * The pager and index let getDataFromNet skip the request while this page is not the one on
     * screen.
     */
    public static XianchangSinglerListFragment newInstance(String type,
            String partType, int current_index, ViewPager mpager) {
        XianchangSinglerListFragment tf = new XianchangSinglerListFragment();
        tf.initType(type, partType);
        tf.setIndex(mpager, current_index);
        return tf;
    }

    ViewPager mpager;
    int current_index;

    public void setIndex(ViewPager mpager, int currnet_index) {
        this.mpager = mpager;
        current_index = currnet_index;
    }

    /**
     * h is 200/320 of the screen width (720 px gives 450). The scroll listener pauses image
     * loading both while scrolling and while flinging.
     */
    public void findView() {
        super.findView();
        int i = mContext.getResources().getDisplayMetrics().widthPixels * 480
                / 480;
        h = mContext.getResources().getDisplayMetrics().widthPixels * 200 / 320;
        if (mOldtype.startsWith("FAV_TAG")) {
            mListview.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        mListview.setOnScrollListener(new PauseOnScrollListener(LeftAndRightActivity.getImageLoader(), true, true));
    }

    /**
     * Restores city before the base class builds the view, so later loads see the saved value.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
            Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey(CITY_KEY)) {
            city = ((String) savedInstanceState.getString(CITY_KEY));
        }
        return super.onCreateView(inflater, vgroup, savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CITY_KEY, city);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the empty-state view before the base class starts loading.
     */
    public void initData() {
        nodatadefault.setVisibility(View.GONE);
        super.initData();
    }

    /**
     * Entries with sugfrom 0 open ArticleActivity, titled "收藏" for favourite lists and with the
     * part type otherwise; all others open ThemeActivity with list_type passed as ispic. Both
     * paths use the same transition, and returning true marks the click as handled.
     */
    public boolean dealClick(Listitem item, int position) {
        if (item.sugfrom == 0) {
            List<Listitem> lis = mlistAdapter.datas;
            Intent intent = new Intent();
            intent.setClass(mContext, ArticleActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("article_flag", "article");
            intent.putExtra("mPartType", item.isad);
            if (mPartType.startsWith("FAV_TAG")) {
                intent.putExtra("title", "收藏");
            } else {
                intent.putExtra("title", mPartType);
            }
            startActivity(intent);

            ((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
                    com.quametor.controll.R.anim.init_out);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, ThemeActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("ispic", item.list_type);
            startActivity(intent);
            ((Activity) mContext).overridePendingTransition(com.quametor.controll.R.anim.init_in,
                    com.quametor.controll.R.anim.init_out);

        }

        return true;
    }

    /**
     * Clears page_id so the base refresh starts from the beginning.
     */
    public void reFlush() {
        page_id = "";
        super.reFlush();
    }

    /**
     * Row view holder, kept as the row's tag so recycled rows skip findViewById.
     */
    class Hold {
        public void findView(View view) {
            home_spot_des = (TextView) view.findViewById(R.id.home_spot_des);
            home_spot_type_tag = (TextView) view
                    .findViewById(R.id.home_spot_type_tag);
            icon = (ImageView) view.findViewById(com.quametor.controll.R.id.listitem_icon);
            // Every row image gets the same shared params, so all icons have equal height.
            icon.setLayoutParams(llp_icon);
            home_spot_loadingview = (LoadingView) view
                    .findViewById(R.id.home_spot_loadingview);
        }

        TextView home_spot_des;

        TextView home_spot_type_tag;
        ImageView icon;
        LoadingView home_spot_loadingview;
    }

    @SuppressLint("NewApi")
    public View getListItemview(View view, Listitem item, int position) {
        Hold hold;
        // A view without a tag is inflated fresh, because the holder is read from the tag.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_home_spot_forlist, null);
            hold = new Hold();
            hold.findView(view);
            view.setTag(hold);
        } else {
            hold = (Hold) view.getTag();
        }

        // The loader is not called again when the icon's tag string already equals the item's icon
        // URL, so a recycled row showing the same image is not reloaded.
        if (hold.icon.getTag() == null
                || !hold.icon.getTag().toString().equals(item.icon)) {
        	LeftAndRightActivity.imageLoader(hold.icon, item.icon);
        }
        // Text before the first full-width colon: "展会：春季" gives "展会". A title without that colon
        // is shown whole.
        hold.home_spot_type_tag.setText(item.title.split("：")[0]);
        hold.home_spot_des.setText(item.other3.trim());
        // The loading view gets the PDF URL and the tag text it needs for a later open or
        // download.
        hold.home_spot_loadingview.setTag(item.other, item.title.split("：")[0]);
        // The item is parked on the description view so the shared click listener can recover it
        // through the holder.
        hold.home_spot_des.setTag(item);
        view.setOnClickListener(spot_click);
        return view;
    }

    /**
     * One listener shared by all rows; v is the row view, whose tag is its Hold.
     */
    public View.OnClickListener spot_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LoadingView home_spot_loadingview = (LoadingView) v
                    .findViewById(R.id.home_spot_loadingview);
            Hold hold = (Hold) v.getTag();
            Listitem item = (Listitem) hold.home_spot_des.getTag();
            // Opens the PDF if the loading view reports it already exists, otherwise starts
            // downloading it.
            if (home_spot_loadingview.isExists(item.other)) {
                home_spot_loadingview.startActiviey();
            } else {
                home_spot_loadingview.startLoad(item.other);
            }

        }
    };

    Date d = new Date();
    Date ed = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf_1 = new SimpleDateFormat("E HH:mm");

    public void update() {
        super.update();
    }

    int h;
    View headview;

    /**
     * A code of 0 shows a toast and returns the new Data without filling its list. A missing code,
     * or any other value, goes on to read "list". getString throws when a key is absent, so one
     * incomplete entry fails the whole parse.
     */
    public Data parseJson(String json) throws Exception {
        Data data = new Data();
        JSONObject jsonobj = new JSONObject(json);// 解析数据
        if (jsonobj.has("code")) {
            int code = jsonobj.getInt("code");
            if (code == 0) {
                Utils.showToast("没有相关活动信息");
                return data;
            }
        }

        JSONArray array = jsonobj.getJSONArray("list");

        int count = array.length();
        ArrayList<Listitem> parts = new ArrayList<Listitem>();
        for (int i = 0; i < count; i++) {
            Listitem p = new Listitem();
            JSONObject obj = array.getJSONObject(i);
            p.nid = obj.getString("id");
            p.title = obj.getString("title");
            // ishead and other3 both hold the description with CRLF pairs removed, while des keeps
            // the entry's full JSON text.
            p.ishead = obj.getString("des").replace("\r\n", "");
            p.des = obj.toString();
            p.other = obj.getString("pdf_url");
            p.icon = obj.getString("img");
            p.other3 = obj.getString("des").replace("\r\n", "");
            p.sa = "home";
            // u_date holds the begin time and other2 the end time, both as raw strings.
            p.u_date = obj.getString("begintime");
            p.other2 = obj.getString("endtime");

            p.getMark();
            parts.add(p);
        }
        data.list = parts;
        return data;
    }

    /**
     * True when any digit appears anywhere: "ab3" gives true, "" gives false.
     */
    public static boolean isNumber(String line) {
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(line);
        return m.find();
    }

    /**
     * llp_icon is computed before findView and initData because rows built during loading apply it
     * to their icons.
     */
    public void initListFragment(LayoutInflater inflater) {
        int h = mContext.getResources().getDisplayMetrics().widthPixels * 180
                / 320;
        llp_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);

        findView();
        addListener();
        initData();
    }

    /**
     * Result code 1000 empties the list, shows the saved location in the title spinner and reloads
     * off the UI thread; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1000) {
            mLoading.setVisibility(View.VISIBLE);
            nodatadefault.setVisibility(View.GONE);
            if (mlistAdapter != null && mlistAdapter.datas != null) {
                mListview.removeFooter();

                mlistAdapter.datas.clear();
                mlistAdapter.notifyDataSetChanged();
            }
            Context context = mLoading.getContext();
            Activity main = (Activity) context;
            if (main != null) {
                TextView title_content = (TextView) main
                        .findViewById(R.id.spinner_content);
                title_content.setText(PerfHelper
                        .getStringData("location"));
                new Thread() {
                    public void run() {
                        reFlush();
                    }
                }.start();
            }
        }
    }

    /**
     * Stops page tracking and unregisters from type-change notifications, pairing with onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPartType);
        LeftAndRightActivity.changeTypeListenter.remove(this);
    }

    /**
     * Registers for type changes only while visible, so a hidden fragment does not reload.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPartType);
        LeftAndRightActivity.changeTypeListenter.add(this);
    }

    public View getListHeadview(Listitem item) {
        return headview;
    }

    /**
     * Reset to empty by reFlush.
     */
    public String page_id = "";

    public Data getDataFromNet(String url, String oldtype, int page, int count,
            boolean isfirst, String parttype) throws Exception {
        Data parts = null;
        // When the pager is on another page, no request is made: isNeedNoData is set and an empty
        // Data is returned.
        if (mpager != null && current_index != mpager.getCurrentItem()) {
            isNeedNoData = true;
            parts = new Data();
        } else {
            if (oldtype.startsWith("FAV_TAG")) {
                // Favourites come from local storage only, up to 100000 rows with show_type '0'.
                ArrayList<Listitem> al = (ArrayList<Listitem>) DBHelper
                        .getDBHelper().select("listitemfa", Listitem.class,
                                "show_type='0'", 0, 100000);
                parts = new Data();
                if (al != null) {
                    parts.list = al;
                }
            } else {
                String city = PerfHelper.getStringData("param_city_id");
                // The request page is one-based, so page 0 asks for page=1.
                String page_index = (page + 1) + "";
                this.city = city;
                // Single quotes are replaced with ‘ before parsing and before storing the JSON.
                String json = MySSLSocketFactory
                        .getinfo_Get(
                                "http://api.events.example/api/spot/?offset=30&page="
                                        + (page + 1)).replaceAll("'", "‘");

                parts = parseJson(json);
                // Only non-empty results are stored. On the first page, every stored page for this
                // type and city is deleted first, so a fresh load replaces the old pages.
                if (parts != null && parts.list != null && parts.list.size() > 0) {
                    String endpage = page_index;
                    if (isfirst) {
                        DBHelper.getDBHelper().delete("listinfo",
                                "listtype=?",
                                new String[] { mOldtype + city });
                    }
                    DBHelper.getDBHelper().insert(endpage, json,
                            mOldtype + city);
                }
            }
        }
        return parts;
    }

    // 从数据库读取已选中的栏目
    public List<part> getParts(String parttype) {
        List<part> parts;
        parts = new ArrayList<part>();
        try {
            parts = DBHelper.getDBHelper().select("part_list", part.class,
                    "part_choise='1'", 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * FAV_TAG types return null here, so favourites are read only in getDataFromNet. Other types
     * look up the stored JSON by one-based page and mOldtype plus the current city id.
     */
    public Data getDataFromDB(String oldtype, int page, int count,
            String parttype) throws Exception {
        Data data = null;
        if (!oldtype.startsWith("FAV_TAG")) {
            String page_index = (page + 1) + "";

            String json = DBHelper.getDBHelper().select("listinfo", "infos",
                    "url=? and listtype=?", new String[] { page_index,
                            mOldtype + PerfHelper.getStringData("param_city_id") });

            // A null, empty or literal "null" result returns null, so the caller sees that no
            // stored page exists.
            if (json == null || "".equals(json) || "null".equals(json)) {
                return null;
            } else {
                data = parseJson(json);
            }

        }
        return data;
    }

    /**
     * Same reset as onActivityResult: clears the rows, refreshes the location title and reloads on
     * a new thread.
     */
    @Override
    public void onchange(String type) {
        mLoading.setVisibility(View.VISIBLE);
        nodatadefault.setVisibility(View.GONE);
        if (mlistAdapter != null && mlistAdapter.datas != null) {
            mListview.removeFooter();

            mlistAdapter.datas.clear();
            mlistAdapter.notifyDataSetChanged();
        }
        Context context = mLoading.getContext();
        Activity main = (Activity) context;
        if (main != null) {
            TextView title_content = (TextView) main
                    .findViewById(R.id.spinner_content);
            title_content.setText(PerfHelper
                    .getStringData("location"));
            nodatadefault.setVisibility(View.GONE);
            new Thread() {
                public void run() {
                    reFlush();
                }
            }.start();
        }
    }

}
