/*
 * Drives the two older app generations under Robolectric, against the replacement server that
 * serve starts once for the class. Each test builds one screen with Robolectric, then reaches the
 * screens that screen opens through Host.next and waits on view or fragment conditions with
 * Host.await. Shared data passes through the key-value helpers PerfHelper and SharePrefrenUtil and
 * through DBHelper's favourites table, so a value one screen writes is what a later screen reads.
 * The helpers at the end build intents from key/value pairs, look up fragments by tag, and walk
 * view trees for a type or for visible text.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.quametor.entity.Listitem;
import com.quametor.entity.part;
import com.quametor.fragment.DiscoverListFragment;
import com.quametor.fragment.HomeFragment;
import com.quametor.fragment.MeetSingleListFragment;
import com.quametor.other.LeftAndRightActivity;
import com.quametor.ui.InitAcitvity;
import com.quametor.ui.MeetingActivity;
import com.quametor.ui.OrdersActivity;
import com.quametor.ui.PersonalCenterActivity;
import com.quametor.veryevent.fragment.GanhuoFragment;
import com.quametor.veryevent.fragment.MeetingFragment;
import com.quametor.veryevent.fragment.MineFragment;
import com.quametor.veryevent.fragment.YouhuiFragment;
import com.utils.DBHelper;
import com.utils.PerfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;

/**
 * The two older generations kept in the tree: their start chains, each of their other screens,
 * and the rules they share with the current app. Their requests go to the old hosts and fail.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionsTest {
    /**
     * An event in the server's JSON form, used as the home page's stored data; its price field is
     * itself a JSON document held as an escaped string, and startdate and enddate differ by 86400.
     */
    private static final String EVENT = "{\"istheme\":0,\"id\":\"11\",\"title\":\"互联网大会\",\"apptitle\":\"互联网大会\","
            + "\"des\":\"d\",\"city\":\"北京\",\"img\":\"\",\"shareURL\":\"u\",\"cat\":\"7\",\"price_currency\":\"¥\","
            + "\"price\":\"{\\\"type\\\":0,\\\"list\\\":[{\\\"money\\\":\\\"200\\\",\\\"discount\\\":0.8,\\\"price_type\\\":\\\"1\\\"}],\\\"price_currency\\\":\\\"¥元\\\"}\","
            + "\"startdate\":\"1800000000\",\"enddate\":\"1800086400\",\"phone\":\"1\"}";

    @BeforeClass
    public static void serve() {
        // Runs once before any test of the class, because this is a static @BeforeClass method.
        Host.serve();
    }

    @Test
    public void secondGenerationStartsThroughItsCategoryChoiceAndShowsFourTabs() {
        // Starting InitActivity leads to FirstActivity; picking part2 and pressing join stores
        // catid "6" and opens FrameActivity.
        Robolectric.buildActivity(InitActivity.class).setup();
        FirstActivity first = Host.next(FirstActivity.class);
        first.findViewById(R.id.part2).performClick();
        first.findViewById(R.id.join_btn).performClick();
        FrameActivity frame = Host.next(FrameActivity.class);
        assertEquals("6", PerfHelper.getStringData("catid"));
        // Each tab's tag is also its fragment's tag. After a click, the loop waits until the
        // fragment under that tag is visible, then checks its type. tabs[i] pairs with shown[i],
        // so the order of the two arrays must match.
        int[] tabs = {R.id.m_part_2, R.id.m_part_3, R.id.m_part_4, R.id.m_part_1};
        Class<?>[] shown = {YouhuiFragment.class, GanhuoFragment.class, MineFragment.class, MeetingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            View tab = frame.findViewById(tabs[i]);
            tab.performClick();
            Host.await(() -> fragment(frame, (String) tab.getTag()) != null && fragment(frame, (String) tab.getTag()).isVisible());
            assertTrue(shown[i].isInstance(fragment(frame, (String) tab.getTag())));
        }
        // the choice is made once: the next start goes straight to the tabs
        Robolectric.buildActivity(InitActivity.class).setup();
        Host.next(FrameActivity.class);
    }

    @Test
    public void firstGenerationStartsAtItsDrawerWithTheHomePageAndItsParts() {
        // the home page shows what it last loaded (its own requests go to the old host)
        PerfHelper.setInfo("HomeFragment_data_key", "{\"code\":1,\"data\":{\"hot\":[" + EVENT + "],\"theme\":[],\"spot\":[]}}");
        // InitAcitvity leads to LeftAndRightActivity. Its 精选 fragment must be a HomeFragment, and
        // the window must show the stored event's title, which texts writes as "[互联网大会]".
        Robolectric.buildActivity(InitAcitvity.class).setup();
        LeftAndRightActivity main = Host.next(LeftAndRightActivity.class);
        Host.await(() -> fragment(main, "精选") instanceof HomeFragment && texts(main.getWindow().getDecorView()).contains("[互联网大会]"));
        // Each part's button is found by the hash code of its name, so the drawer's item ids must
        // equal those hash codes. After a click, the fragment tagged with that name must be
        // visible and of the paired type, and the action bar title must equal the name.
        String[] parts = {"商业", "发现", "我", "精选"};
        Class<?>[] shown = {MeetSingleListFragment.class, DiscoverListFragment.class, PersonalCenterActivity.class, HomeFragment.class};
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i];
            main.findViewById(name.hashCode()).performClick();
            Host.await(() -> fragment(main, name) != null && fragment(main, name).isVisible());
            assertTrue(shown[i].isInstance(fragment(main, name)));
            assertEquals(name, main.getSupportActionBar().getTitle());
        }
        // a category of the home grid opens its list, filtered on that category
        GridView grid = find(main.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MeetingActivity meeting = Host.next(MeetingActivity.class);
        // The first two visible texts of the list screen, in layout order, must both read 互联网.
        Host.await(() -> texts(meeting.getWindow().getDecorView()).startsWith("[互联网][互联网]"));
    }

    @Test
    public void eachOtherOlderScreenOpens() throws Exception {
        // ganhuo differs from event only in u_date. theme, city and category carry only the fields
        // set here, and each reaches its screen as a Serializable extra through with.
        Listitem event = event();
        Listitem ganhuo = event();
        ganhuo.u_date = "2015-05-01";
        Listitem theme = new Listitem();
        theme.nid = "5";
        theme.title = "专题";
        part city = new part();
        city.part_sa = "100";
        city.part_name = "在现场";
        part category = new part();
        category.part_sa = "1";
        category.part_name = "会议";
        // Some screens appear twice with different extras: CommentsActivity with and without an
        // article, OrdersActivity by order and by date, and ThemeActivity with ispic 1 and 0.
        Intent[] screens = {
            // second generation
            with(ArticleActivity.class, "item", event),
            with(GanhuoArticleActivity.class, "item", ganhuo),
            with(SearchActivity.class),
            with(SetActivity.class),
            with(UserInfoActivity.class),
            with(UserNameUpdateActivity.class),
            with(UserPwdUpdateActivity.class, "find", "0"),
            with(RegistActivity.class, "regist", "0"),
            with(PreBuyActivity.class, "item", event, "price_currency", "", "price_str", "", "number", ""),
            with(OrderInfoActivity.class, "item", event),
            with(ShowNewsWebInfo.class, "url", "about:blank", "item", event),
            with(PhotoActivity.class, "imagePath", "/nonexistent.png"),
            with(ImagePagerActivity.class, "image_urls", new String[] {"http://a/1.png", "http://a/2.png"}, "image_index", 1),
            with(com.quametor.play.VideoPlayerActivity.class, "path", "", "item", event),
            with(com.quametor.ui.MyAddressListActivity.class),
            with(com.quametor.ui.MyAddressEditActivity.class, "flag", "add"),
            // first generation
            with(com.quametor.ui.AddressSectionActivity.class),
            with(com.quametor.ui.CommentsActivity.class),
            with(com.quametor.ui.CommentsActivity.class, "article_id", "101", "article_type", "1"),
            with(com.quametor.ui.CurrentActivity.class, "item", city, "title", "sub"),
            with(com.quametor.ui.FindPwdActivity.class),
            with(com.quametor.ui.ListAddActivity.class),
            with(MeetingActivity.class, "item", category, "title", "sub"),
            with(com.quametor.ui.MoreInfoActivity.class, "data", "[{\"title\":\"简介\",\"des\":\"<p>x</p>\"}]"),
            with(OrdersActivity.class, "type", "order"),
            with(OrdersActivity.class, "type", "date", "date", "2027-03-18"),
            with(com.quametor.ui.SubscriptionActivity.class),
            with(com.quametor.ui.SubscriptionEmailActivity.class),
            with(com.quametor.ui.TempActivity.class),
            with(com.quametor.ui.ThemeActivity.class, "item", theme, "ispic", "1"),
            with(com.quametor.ui.ThemeActivity.class, "item", theme, "ispic", "0"),
            with(com.quametor.ui.TimeActivity.class),
        };
        for (Intent intent : screens) {
            // The class is recovered from the intent's component name, so each entry needs only
            // its intent.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // Idling the main looper runs the work the screen posted during setup before its state
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            String name = type.getName();
            // Each assertion carries the class name as its message, so a failure names the screen.
            // A screen counts as opened when it has reached RESUMED and its content view holds at
            // least one child.
            assertEquals(name, Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen));
            assertTrue(name, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    @Test
    public void theAppsSignInCountsOnTheOlderMineTabAndItsSignOutEndsIt() {
        // The sign-in is written straight into SharePrefrenUtil before FrameActivity is built, so
        // the mine tab reads it on its first show and displays 张三.
        SharePrefrenUtil.setUserinfo("{\"id\":\"42\",\"name\":\"张三\",\"telephone\":\"13800000000\"}");
        SharePrefrenUtil.setIsLogin(true);
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        frame.findViewById(R.id.m_part_4).performClick();
        Host.await(() -> frame.findViewById(R.id.username) != null);
        assertEquals("张三", ((TextView) frame.findViewById(R.id.username)).getText().toString());
        // orders need a signed-in user: they open on the oldest version's orders screen
        frame.findViewById(R.id.mine_part2).performClick();
        assertEquals("订单", ((TextView) Host.next(OrdersActivity.class).findViewById(R.id.title_text)).getText().toString());
        frame.findViewById(R.id.mine_part1).performClick();
        UserInfoActivity info = Host.next(UserInfoActivity.class);
        // Signing out asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        info.findViewById(R.id.out_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After sign-out the sign-in flag is false and login_user_name_key is emptied. The same
        // orders entry that opened OrdersActivity before now leads to LoginActivity.
        Host.await(() -> !SharePrefrenUtil.isLogin());
        assertEquals("", PerfHelper.getStringData("login_user_name_key"));
        frame.findViewById(R.id.mine_part2).performClick();
        Host.next(LoginActivity.class);
    }

    @Test
    public void aFavouriteMarkedOnTheDetailIsListedUnderMineAndUnmarkedThere() {
        // The detail screen receives the event from with as a Serializable item. Clicking the
        // button switches its label to 已收藏 and records the favourite.
        Activity detail = Robolectric.buildActivity(ArticleActivity.class, with(ArticleActivity.class, "item", event())).setup().get();
        TextView fav = detail.findViewById(R.id.article_fav_btn);
        fav.performClick();
        assertEquals("已收藏", fav.getText().toString());
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        frame.findViewById(R.id.m_part_4).performClick();
        Host.await(() -> frame.findViewById(R.id.mine_part3) != null);
        frame.findViewById(R.id.mine_part3).performClick();
        // mine_part3 opens the favourites list on OrdersActivity.
        OrdersActivity favourites = Host.next(OrdersActivity.class);
        ListView list = favourites.findViewById(R.id.loadmore_list);
        // The item count must exceed the footer views, so at least one real row has loaded, not
        // only footers.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        // The row is built straight from the adapter with getView, so it does not have to be laid
        // out on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("互联网大会", ((TextView) row.findViewById(R.id.listitem_selected_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        TextView again = Host.next(ArticleActivity.class).findViewById(R.id.article_fav_btn);
        assertEquals("已收藏", again.getText().toString());
        again.performClick();
        assertEquals("收藏", again.getText().toString());
        // Unmarking on the reopened detail removes the record: no listitemfa row is left whose
        // n_mark is the event's id, 11.
        assertEquals(0, DBHelper.getDBHelper().counts("listitemfa", "n_mark='11'"));
    }

    /**
     * Builds the event shared by several tests, with id 11 and title 互联网大会. Its des holds the
     * detail JSON: one 详情 tab at about:blank and a price list with money 100. getMark is called on
     * the item before it is returned.
     */
    private static Listitem event() {
        Listitem item = new Listitem();
        item.nid = "11";
        item.title = "互联网大会";
        item.other3 = "1500000000000";
        item.u_date = "0";
        item.other2 = "100";
        item.other1 = "¥";
        item.des = "{\"title\":\"互联网大会\",\"img\":\"\",\"tab\":[{\"title\":\"详情\",\"text\":\"d\",\"url\":\"about:blank\"}],"
                + "\"shareURL\":\"http://x\",\"price\":{\"price_type\":\"0\",\"price_currency_sign\":\"¥\",\"list\":[{\"money\":\"100\",\"type\":\"0\"}]}}";
        item.getMark();
        return item;
    }

    /**
     * Reads extras as key/value pairs, two entries per extra, and the value's runtime type picks
     * the putExtra overload. For example, ("image_index", 1) goes in as an int, so getIntExtra
     * sees it. Any value that is not a String, String[] or Integer is cast to Serializable, so a
     * value that does not implement it throws ClassCastException. An odd number of entries fails
     * at extras[i + 1].
     */
    private static Intent with(Class<?> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else if (value instanceof String[]) {
                intent.putExtra((String) extras[i], (String[]) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return intent;
    }

    /**
     * Returns null when no fragment has that tag, which is why the await conditions test for null
     * first.
     */
    private static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Searches depth-first in pre-order: the view itself is tested first, then each child's
     * subtree in order, and the first match wins. Returns null when nothing matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible text of a view tree, each text in brackets, in layout order. */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // An invisible or gone view hides its whole subtree, and a TextView with empty text adds
        // nothing. For example, a visible layout holding a 互联网 label and a hidden 大会 label yields
        // "[互联网]".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append('[').append(((TextView) view).getText()).append(']');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
