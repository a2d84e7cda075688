/*
 * Robolectric tests of the browsing screens against the server Host serves: the home tab's
 * categories and 精选 page, category paging, the filter dialog, a meeting's detail with its dialogs
 * and join buttons, comments, collections, the map and the materials request. Views are located by
 * walking the shown view tree for an exact text (text, texts), then climbing to the enclosing list
 * row or flow-layout tag (row). click asserts that the view handled the tap, then awaits so that
 * posted work runs. A few tests set or read private fields through ReflectionHelpers, and the
 * stored user is cleared after every test.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.milaria.veryevent.activity.CommentListActivity;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.MapActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.MeetingPayActivity;
import com.milaria.veryevent.entity.Industryinfo;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.fragment.ChoiceMeetingFragment;
import com.milaria.veryevent.fragment.MeetingFragment;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.widget.BannerLayout;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.zhy.view.flowlayout.FlowLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** The home tab's meetings, filters, a meeting's detail, comments, map, collections, materials. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs once, before any test in the class builds an activity that sends a request.
     */
    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @After
    public void signOut() {
        // Runs after every test, so a test that signed in through signIn leaves the next test
        // signed out.
        SharePrefrenUtil.clearData();
    }

    /** Category tabs, the 精选 page's banner and sections, a category's list, each opening its meeting. */
    @Test
    public void homeShowsMeetingsByCategory() {
        MainActivity main = home();
        MeetingFragment home = find(main, MeetingFragment.class);
        // The first tab is 精选 and the five categories follow in the server's order.
        assertEquals("[精选, 互联网, 金融, 医疗, 能源化工, 教育]", texts(home.getView().findViewById(R.id.tab_layout)).toString());
        View choice = find(main, ChoiceMeetingFragment.class).getView();

        // The banner's first child is the ViewPager that holds its pages.
        ViewPager banner = (ViewPager) ((BannerLayout) choice.findViewById(R.id.banner)).getChildAt(0);
        View shown = banner.getChildAt(0); // the page in view (it turns by itself every 3 s)
        // The page chosen is the one whose left edge is nearest the pager's scroll offset. For
        // example, with scrollX 720 and pages at 0, 720 and 1440, the page at 720 wins.
        for (int i = 1; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (Math.abs(page.getLeft() - banner.getScrollX()) < Math.abs(shown.getLeft() - banner.getScrollX())) shown = page;
        }
        click(shown);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Because the banner turns by itself, the test accepts any one of the four banner
        // meetings.
        assertTrue(Arrays.asList(101, 201, 301, 401).contains(opened.getIntExtra("MEETING_ID_EXTRA", 0)));

        // row climbs from the title to its list item, so the tap lands on the item's click handler
        // rather than on the bare text.
        click(row(text(choice, "网络安全创新论坛")));
        assertEquals(105, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getIntExtra("MEETING_ID_EXTRA", 0));

        // The section's 更多 link switches the pager to position 1, the 互联网 tab.
        click(text(choice, "更多互联网会议"));
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        Fragment it = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        Host.await(() -> texts(it.getView()).contains("全球云计算技术峰会"));
        // The tab lists 互联网 meetings only, so the 金融 summit is absent.
        assertFalse(texts(it.getView()).contains("2027中国金融科技峰会"));
        click(row(text(it.getView(), "全球云计算技术峰会")));
        MeetingDetailActivity detail = Host.next(MeetingDetailActivity.class);
        // The address line joins city and street with a full-width space.
        Host.await(() -> texts(detail).contains("上海　上海市浦东新区滨江大道2727号"));
    }

    /** A full page (10) asks for the next one at the list's end; a short page is the last. */
    @Test
    public void categoryListLoadsItsNextPage() {
        MainActivity main = home();
        click(text(find(main, ChoiceMeetingFragment.class).getView(), "更多互联网会议"));
        ViewPager pager = find(main, MeetingFragment.class).getView().findViewById(R.id.viewpager);
        View it = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        Host.await(() -> texts(it).contains("全球云计算技术峰会"));
        RecyclerView list = it.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Each poll scrolls 800 px further until the footer reads 没有更多了. Reaching the list's end
        // is what asks for the next page.
        Host.await(() -> {
            list.scrollBy(0, 800);
            return texts(it).contains("没有更多了");
        });
        assertTrue(texts(it).contains("机器学习前沿研讨会")); // the 12th 互联网 meeting, on page 2
    }

    /** A recycled 精选 section of fewer than six meetings shows none of another category's meetings. */
    @Test
    public void shortSectionKeepsNoOtherMeetings() {
        View choice = find(home(), ChoiceMeetingFragment.class).getView();
        RecyclerView list = choice.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Scrolls at most ten times, 600 px each, until the 教育 section's link is laid out; each
        // empty await gives the list a turn to bind new rows.
        for (int i = 0; i < 10 && text(choice, "更多教育会议") == null; i++) {
            list.scrollBy(0, 600);
            Host.await(() -> true);
        }
        View section = row(text(choice, "更多教育会议"));
        // The section row holds only its header and its link. Titles left from a recycled
        // six-meeting row would add more texts.
        assertEquals("[教育, 更多教育会议]", texts(section).toString());
    }

    /** The filter dialog's city and month lead to ListActivity's filtered list. */
    @Test
    public void filterByCityAndMonth() {
        MainActivity main = home();
        // iv_more opens the filter dialog, which holds the city and month flow layouts.
        click(main.findViewById(R.id.iv_more));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // row stops at the FlowLayout, so the tap reaches the tag itself.
        click(row(text(dialog.findViewById(R.id.sex_flowlayout), "上海")));
        click(row(text(dialog.findViewById(R.id.time_flowlayout), "2027年4月")));
        click(dialog.findViewById(R.id.complete));
        ListActivity list = Host.next(ListActivity.class);
        Host.await(() -> texts(list).contains("全球云计算技术峰会"));
        List<String> shown = texts(list);
        assertTrue(shown.contains("筛选结果"));
        // The summary joins industry, city and month with " | "; no industry was picked, so it
        // reads 不限.
        assertTrue(shown.contains("不限 | 上海 | 2027年4月"));
        assertTrue(shown.contains("中国医疗器械创新大会"));
        assertFalse(shown.contains("2027中国金融科技峰会")); // 上海, March
        assertFalse(shown.contains("智能制造与工业互联网论坛")); // April, 成都
        click(row(text(list.getWindow().getDecorView(), "中国医疗器械创新大会")));
        Host.next(MeetingDetailActivity.class);
    }

    /** The filter dialog opened before the categories came is not kept: a later tap offers the filters. */
    @Test
    public void filterTappedBeforeDataOffersFiltersLater() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // home tab shown, categories not asked yet
        click(main.findViewById(R.id.iv_more));
        Dialog early = ShadowDialog.getLatestDialog();
        // The early dialog shows and has its complete button, but it lists no cities yet.
        assertTrue(early.isShowing() && early.findViewById(R.id.complete) != null);
        assertNull(text(early.getWindow().getDecorView(), "上海"));
        early.cancel();
        Host.await(() -> find(main, ChoiceMeetingFragment.class) != null);
        click(main.findViewById(R.id.iv_more));
        // The second tap, made once data has come, offers cities such as 上海.
        Host.await(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上海") != null);

        // an answer of fewer than six cities offers those it has
        MeetingFragment home = find(main, MeetingFragment.class);
        // mIndustry is replaced with an answer of one city and no months or industries.
        // initFilterData then rebuilds mCity from it.
        ReflectionHelpers.setField(home, "mIndustry", new Gson().fromJson(
                "{\"months\":[],\"city\":[{\"district_name\":\"拉萨\"}],\"industry\":[]}", Industryinfo.class));
        ReflectionHelpers.callInstanceMethod(home, "initFilterData");
        // 不限 comes first, followed by the answer's single city 拉萨; no filler entries pad the list
        // out to six.
        assertEquals("[不限, 拉萨]", Arrays.toString((String[]) ReflectionHelpers.getField(home, "mCity")));
    }

    /** The detail's facts, its tabs (guests as a grid), the invoice and companies dialogs. */
    @Test
    public void detailShowsMeetingTabsAndDialogs() {
        MeetingDetailActivity a = detail(101, "2027中国人工智能产业大会");
        List<String> shown = texts(a);
        // Each listed text must appear exactly on the detail screen; 3条 is the meeting's comment
        // count.
        for (String s : new String[]{"2027-03-18  -  2027-03-19", "北京　北京市朝阳区天辰东路7号", "3条",
                "中国信息技术产业联盟", "参会报名", "会议介绍", "会议日程", "会议嘉宾", "参会指南", "会员报名享专属优惠价"}) {
            assertTrue(s, shown.contains(s));
        }
        // The guest tab fills after the other facts, so it is awaited; the name and title appear
        // as separate texts.
        Host.await(() -> texts(a).contains("清华大学 教授"));
        assertTrue(texts(a).contains("张伟"));

        Host.await(() -> ReflectionHelpers.getField(a, "meetingInvoice") != null); // its own request
        // The tapped dialog joins the invoice types with spaces and states the refund rule.
        click(a.findViewById(R.id.tv_about));
        String about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(about, about.contains("发票类型：增值税普通发票 增值税专用发票") && about.contains("退款说明：支持退款"));
        click(a.findViewById(R.id.tv_company1));
        // The companies dialog shows all company names in one text, separated by a newline.
        assertEquals("[参会单位, 某科技股份有限公司\n某信息技术有限公司, 我知道了]",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }

    /** The detail's own rules: no id closes it, taps before the answers, join buttons by price type. */
    @Test
    public void detailRefusesNoIdAndEarlyTaps() {
        // An intent without MEETING_ID_EXTRA makes the detail screen finish during setup and toast
        // an error.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class);
        assertTrue(Robolectric.buildActivity(MeetingDetailActivity.class, none).setup().get().isFinishing());
        assertEquals("获取会议详情出错...", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_ID_EXTRA", 102);
        ActivityController<MeetingDetailActivity> controller = Robolectric.buildActivity(MeetingDetailActivity.class, intent);
        // Only create has run, so no request can have answered when the join handler is called
        // below.
        MeetingDetailActivity early = controller.create().get();
        // no answer has come yet (the handler is called as Butter Knife calls it, without its debounce)
        early.onViewClicked(early.findViewById(R.id.tv_jion_meeting));
        assertEquals("正在加载数据，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The remaining lifecycle steps let the answers arrive and fill the screen.
        controller.start().postCreate(null).resume().visible();
        Host.await(() -> texts(early).contains("参会报名"));
        Host.await(() -> ReflectionHelpers.getField(early, "meetingInvoice") != null);
        click(early.findViewById(R.id.tv_about));
        // The invoice dialog title is awaited, because the dialog is filled from the separately
        // requested meetingInvoice.
        Host.await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发票及参会凭证"));

        // Meeting 111 has ended, 112 sells no tickets, and 103's join button goes straight to
        // MeetingPayActivity. Its shareurl carries the event id 103 in its path.
        assertTrue(texts(detail(111, "机器学习前沿研讨会")).contains("过期不可报名"));
        assertTrue(texts(detail(112, "")).contains("不支持购票"));
        MeetingDetailActivity free = detail(103, "中国大数据应用大会");
        click(free.findViewById(R.id.tv_jion_meeting));
        Intent pay = shadowOf(free).getNextStartedActivity();
        assertEquals(MeetingPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://m.eventsite.example/event/103/", pay.getStringExtra("shareurl"));
    }

    /** Read a meeting's comments and post one. */
    @Test
    public void readAndPostComment() {
        // signIn stores a user named 测试用户, which appears beside the posted comment.
        signIn("browse-comment");
        MeetingDetailActivity a = detail(201, "2027中国金融科技峰会");
        click(a.findViewById(R.id.ll_comment));
        CommentListActivity c = Host.next(CommentListActivity.class);
        Host.await(() -> texts(c).contains("嘉宾阵容很强。"));
        ((EditText) c.findViewById(R.id.et_send)).setText("期待这次大会");
        // A successful post clears the input field and adds the text to the list.
        click(c.findViewById(R.id.tv_send));
        Host.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) c.findViewById(R.id.et_send)).getText().toString());
        Host.await(() -> texts(c).contains("期待这次大会"));
        assertTrue(texts(c).contains("测试用户"));
        // A new detail screen for 201 counts 2条: the earlier comment plus this one.
        assertTrue(texts(detail(201, "")).contains("2条"));
    }

    /** The comment rules: seeded replies and anonymous names, empty text refused, sending needs a login. */
    @Test
    public void commentRulesAndRefusals() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("event_id", 101);
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // The seeded comments of meeting 101 include one without a name, shown as 匿名用户. A reply is
        // shown as 活动家回复: then a newline, then the reply text.
        Host.await(() -> texts(c).contains("会场交通方便吗？"));
        assertTrue(texts(c).contains("匿名用户"));
        assertTrue(texts(c).contains("活动家回复:\n团体票3人起。"));
        EditText et = c.findViewById(R.id.et_send);
        // While signed out, both the keyboard's send action and the send button start
        // LoginActivity instead of posting.
        et.setText("没登录");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        click(c.findViewById(R.id.tv_send));
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Signing in without rebuilding the screen is enough for the next sends to pass the login
        // check.
        signIn("browse-comment-2");
        et.setText("");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不能发送空评论", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the second check can only match the send button's own refusal.
        ShadowToast.reset();
        click(c.findViewById(R.id.tv_send));
        assertEquals("不能发送空评论", ShadowToast.getTextOfLatestToast());
    }

    /** Collect on the detail screen, find it under My collections, uncollect it from there. */
    @Test
    public void collectAndFindInMyCollections() {
        // A guest tapping collect is sent to LoginActivity.
        MeetingDetailActivity guest = detail(102, "全球云计算技术峰会");
        click(guest.findViewById(R.id.ll_collect));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn("browse-collect");
        MeetingDetailActivity a = detail(102, "全球云计算技术峰会");
        click(a.findViewById(R.id.ll_collect));
        // After the signed-in collect, the label turns to 已收藏.
        Host.await(() -> texts(a).contains("已收藏"));
        MainActivity main = home();
        click(main.findViewById(R.id.ll_my));
        // The My tab's collect_manager entry opens ListActivity titled 我的收藏.
        click(main.findViewById(R.id.collect_manager));
        ListActivity list = Host.next(ListActivity.class);
        Host.await(() -> texts(list).contains("全球云计算技术峰会"));
        assertTrue(texts(list).contains("我的收藏"));

        click(row(text(list.getWindow().getDecorView(), "全球云计算技术峰会")));
        MeetingDetailActivity again = Host.next(MeetingDetailActivity.class);
        Host.await(() -> texts(again).contains("已收藏"));
        click(again.findViewById(R.id.ll_collect));
        // Cancelling the collect turns the label back to 收藏, and the still-open list drops the
        // meeting.
        Host.await(() -> texts(again).contains("收藏"));
        Host.await(() -> !texts(list).contains("全球云计算技术峰会"));
        // collected and cancelled once more on the same screen: the list loses no second row
        click(again.findViewById(R.id.ll_collect));
        Host.await(() -> texts(again).contains("已收藏"));
        click(again.findViewById(R.id.ll_collect));
        Host.await(() -> !texts(again).contains("已收藏"));
        // A list rebuilt from the same intent shows the empty text, so the repeated collect and
        // cancel left nothing behind.
        ListActivity reopened = Robolectric.buildActivity(ListActivity.class, list.getIntent()).setup().get();
        Host.await(() -> texts(reopened).contains("收藏夹空空如也~"));
    }

    /** The venue on the AMap 2D map, and the navigation link it hands to a map app. */
    @Test
    public void mapShowsVenue() {
        MapsInitializer.setNetworkEnable(false); // the SDK's tiles and key check live on AMap's servers
        MeetingDetailActivity a = detail(101, "2027中国人工智能产业大会");
        click(a.findViewById(R.id.tv_address));
        MapActivity map = Host.next(MapActivity.class);
        assertTrue(texts(map).contains("地图详情"));
        // The map carries exactly one marker: the venue's name as title, its street address as
        // snippet, and its coordinates.
        List<Marker> markers = ((MapView) map.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("国家会议中心", markers.get(0).getTitle());
        assertEquals("北京市朝阳区天辰东路7号", markers.get(0).getSnippet());
        assertEquals(40.0062, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(116.3976, markers.get(0).getPosition().longitude, 1e-6);
        // The right title button starts an ACTION_VIEW intent whose geo URI is latitude,longitude
        // followed by q=venue name.
        click(map.findViewById(R.id.btn_right_1));
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("geo:40.0062,116.3976?q=国家会议中心", nav.getData().toString());
    }

    /** A meeting without ticket prices sends its materials by e-mail; empty and malformed ones refused. */
    @Test
    public void askForMaterialsByEmail() {
        // Meeting 109 has no ticket prices, so its join button reads 获取会议资料 and collect is hidden.
        MeetingDetailActivity a = detail(109, "智能制造与工业互联网论坛");
        assertTrue(texts(a).contains("获取会议资料"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_collect).getVisibility());
        click(a.findViewById(R.id.tv_jion_meeting));
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending with an empty email is refused before any request.
        click(d.findViewById(R.id.tv_sure));
        assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_email)).setText("someone@example");
        // someone@example has no dot part after the @, so it is refused, and the success view
        // stays hidden.
        click(d.findViewById(R.id.tv_sure));
        assertEquals("请填写正确邮箱", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.ll_suc).getVisibility());
        ((EditText) d.findViewById(R.id.et_email)).setText("someone@example.com");
        click(d.findViewById(R.id.tv_sure));
        // A well-formed address sends the request; on success, ll_suc shows and the input view
        // ll_write hides.
        Host.await(() -> d.findViewById(R.id.ll_suc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_write).getVisibility());
    }


    // ---- helpers ----

    /** MainActivity with the home tab's 精选 page filled. */
    private static MainActivity home() {
        // Waits for both the 精选 fragment and its 更多互联网会议 link, so the page's data has been laid
        // out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> find(main, ChoiceMeetingFragment.class) != null
                && text(find(main, ChoiceMeetingFragment.class).getView(), "更多互联网会议") != null);
        return main;
    }

    /** The detail screen opened as the lists open it. */
    private static MeetingDetailActivity detail(int id, String name) {
        // The name and id extras are set as the lists set them. The 会议介绍 tab shows once the
        // detail's answer has filled the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class);
        intent.putExtra("MEETING_NAME_EXTRA", name);
        intent.putExtra("MEETING_ID_EXTRA", id);
        MeetingDetailActivity a = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        Host.await(() -> texts(a).contains("会议介绍"));
        return a;
    }

    /** Signs in as LoginActivity does once the server's /user/login/ answers: the user is stored. */
    private static void signIn(String openid) {
        // done is a one-element array so the anonymous callback can set it.
        boolean[] done = {false};
        HdjApplication.getApi().login(openid, "", "token-" + openid, "", "测试用户", "qq",
                new JsonCallback<MyInfo>(MyInfo.class) {
                    @Override
                    public void onSuccess(MyInfo info, Call call, Response response) {
                        // Code 1 is success. The login flag, the user and the invoice are stored
                        // as JSON, just as LoginActivity stores them.
                        if (info.getCode() == 1) {
                            SharePrefrenUtil.setIsLogin(true);
                            Gson gson = new Gson();
                            SharePrefrenUtil.setUserinfo(gson.toJson(info.getData()));
                            SharePrefrenUtil.setInvoice(gson.toJson(info.getUser_invoice()));
                        }
                        // done is set even when the code is not 1, so the await ends and the
                        // assertion below reports the failure instead of waiting on.
                        done[0] = true;
                    }
                });
        Host.await(() -> done[0]);
        assertTrue(SharePrefrenUtil.isLogin());
    }

    private static void click(View v) {
        // performClick returns true only when a click listener handled the tap, so a tap on a view
        // without one fails here.
        assertTrue(v.performClick());
        Host.await(() -> true);
    }

    /**
     * Returns the first match among the activity's fragments and their direct children, in manager
     * order. Deeper nesting is not searched, and null means no match.
     */
    private static <F extends Fragment> F find(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        return null;
    }

    /** The shown view with exactly this text, or null. */
    private static View text(View root, String s) {
        // A view that is not VISIBLE hides its whole subtree. The search is depth-first in child
        // order and returns the first exact match.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), s);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list row or tag holding this view. */
    private static View row(View v) {
        View r = v;
        // Climbs until the parent is a RecyclerView or FlowLayout, giving the list item or tag.
        // With neither above, it stops at the topmost view whose parent is a View.
        while (r.getParent() instanceof View && !(r.getParent() instanceof RecyclerView)
                && !(r.getParent() instanceof FlowLayout)) {
            r = (View) r.getParent();
        }
        return r;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts shown under this view, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Views that are INVISIBLE or GONE add nothing, and neither do their children.
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        // A view's own text comes before its children's texts, so the list follows pre-order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
