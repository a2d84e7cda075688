/*
 * Signs in a user and drives SubActivity, which is reached from the My tab of MainActivity. A tag
 * found by search is picked as a chip and confirmed with an e-mail on MeetingSubActivity. The
 * subscription is then shown on a fresh screen, opened as a tag list and deleted. Each step is
 * checked both on screen and against the server through the API helpers, which wait on a
 * JsonCallback answer. A second test checks the pick limit on the screen and the server's own
 * limit; a third opens the list a pushed tag leads to.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.activity.MeetingSubActivity;
import com.milaria.veryevent.activity.SubActivity;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.SubLIstInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/** Subscribing to meeting tags with an e-mail from the My tab; listing, opening and cancelling them. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Test
    public void aTagIsSubscribedListedOpenedAndCancelled() {
        // Each test signs in with its own openid before any screen opens.
        login("sub-job");
        SubActivity sub = openFromMyTab();
        // A new user has no subscriptions, so the tv_nosub notice shows.
        Host.await(() -> sub.findViewById(R.id.tv_nosub).isShown());

        // search a tag and pick it
        search(sub, "人工");
        // Each row reads title, a space and the button text; 订阅 marks a tag not yet subscribed.
        Host.await(() -> rows(sub).equals(List.of("人工智能 订阅")));
        pick(sub, "人工智能");
        // The picked tag appears as a chip in gv_sb, read through SearchTest.rows.
        assertEquals(List.of("人工智能"), SearchTest.rows(sub.getWindow().getDecorView(), R.id.gv_sb));

        // next: the e-mail screen; an empty e-mail is refused, a new one is kept with the subscription
        sub.findViewById(R.id.btn_right_2).performClick();
        MeetingSubActivity mail = Host.next(MeetingSubActivity.class);
        mail.findViewById(R.id.btn_right_2).performClick();
        // An empty e-mail stops at a toast, and the screen stays open.
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        ((TextView) mail.findViewById(R.id.et_text)).setText("sub-job@mail.example");
        Host.await(() -> true); // Butter Knife takes the next click once the looper has idled
        mail.findViewById(R.id.btn_right_2).performClick();
        // The e-mail screen finishes only after the server accepts the subscription.
        Host.await(() -> mail.isFinishing());
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // The new e-mail is also written into the stored user info.
        Host.await(() -> "sub-job@mail.example".equals(SharePrefrenUtil.getUserInfo().getEmail()));

        // listed when the screen opens again
        SubActivity again = openFromMyTab();
        // A fresh SubActivity reads the list from the server and shows the one chip.
        Host.await(() -> SearchTest.rows(again.getWindow().getDecorView(), R.id.gv_sb).equals(List.of("人工智能")));
        assertFalse(again.findViewById(R.id.tv_nosub).isShown());

        // opened: the tag's meetings, as a subscription row opens them, lead to a meeting
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("action", "SubList").putExtra("tag", "人工智能").putExtra("title", "人工智能");
        // The intent carries the extras a subscription row sends: action SubList, the tag and the
        // title.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        Host.await(() -> SearchTest.titles(root).size() > 0);
        assertTrue(SearchTest.titles(root).toString(), SearchTest.titles(root).containsAll(
                List.of("2027中国人工智能产业大会", "开源开发者大会", "医学影像AI大会")));
        // A meeting without the 人工智能 tag must not be listed.
        assertFalse(SearchTest.titles(root).contains("全球云计算技术峰会"));
        SearchTest.click(root, R.id.id_stickynavlayout_innerscrollview, "医学影像AI大会");
        // The title tap starts MeetingDetailActivity with 306 as MEETING_ID_EXTRA.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(306, detail.getIntExtra("MEETING_ID_EXTRA", 0));

        // cancelled: the chip's ✕ removes it here and on the server
        ViewGroup chips = again.findViewById(R.id.gv_sb);
        // again is the screen opened earlier and still live. Its first chip is the only one, and
        // its iv_del deletes it.
        chips.getChildAt(0).findViewById(R.id.iv_del).performClick();
        Host.await(() -> again.findViewById(R.id.tv_nosub).isShown());
        // subscriptions asks the server anew on every check, so this waits until the deletion is
        // stored there.
        Host.await(() -> subscriptions().isEmpty());
        SubActivity last = openFromMyTab();
        Host.await(() -> last.findViewById(R.id.tv_nosub).isShown());
    }

    @Test
    public void nothingPickedAndPastTheLimitAreRefused() {
        login("sub-limit");
        SubActivity sub = openFromMyTab();
        Host.await(() -> sub.findViewById(R.id.tv_nosub).isShown());
        // With nothing picked, the right button only toasts.
        sub.findViewById(R.id.btn_right_2).performClick();
        assertEquals("请选择订阅标签", ShadowToast.getTextOfLatestToast());
        Host.await(() -> true);
        // After idling, every started intent is drained, and any MeetingSubActivity among them
        // fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("MeetingSubActivity"));
        }

        // one tag subscribed already, then every other tag picked here: past ten picks this screen
        // refuses; the eleventh subscription is refused by the server
        boolean[] done = {false};
        // Subscribes 投资 straight through the API so the user starts with one subscription; done is
        // set only on code 1.
        HdjApplication.getApi().handleSub("投资", new JsonCallback<BaseEntity>(BaseEntity.class) {
            @Override
            public void onSuccess(BaseEntity entity, Call call, Response response) {
                done[0] = entity.getCode() == 1;
            }
        });
        Host.await(() -> done[0]);
        // An empty keyword lists every tag, and the wait expects 20 rows.
        search(sub, "");
        Host.await(() -> rows(sub).size() == 20);
        // The already subscribed tag shows 已订阅, so the loop below skips it.
        assertTrue(rows(sub).contains("投资 已订阅"));
        for (String row : rows(sub)) {
            if (row.endsWith(" 订阅")) {
                // substring drops the last three characters, a space and 订阅, so 金融 订阅 gives 金融.
                // That leaves 19 tags to pick.
                pick(sub, row.substring(0, row.length() - 3));
            }
        }
        // The screen accepts ten of the 19 picks and toasts on later ones, leaving exactly ten
        // chips.
        assertEquals("最多订阅十个会议", ShadowToast.getTextOfLatestToast());
        assertEquals(10, SearchTest.rows(sub.getWindow().getDecorView(), R.id.gv_sb).size());
        sub.findViewById(R.id.btn_right_2).performClick();
        MeetingSubActivity mail = Host.next(MeetingSubActivity.class);
        ((TextView) mail.findViewById(R.id.et_text)).setText("limit@mail.example");
        ShadowToast.reset();
        // One stored subscription plus ten picked makes eleven. The server refuses that with the
        // same message, and the e-mail screen stays open.
        mail.findViewById(R.id.btn_right_2).performClick();
        Host.await(() -> "最多订阅十个会议".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mail.isFinishing());
        // Nothing from the refused batch was stored; 投资 is still the only subscription.
        assertEquals("投资", subscriptions().get(0).getSub_tag());
        assertEquals(1, subscriptions().size());
    }

    @Test
    public void aPushedTagListsItsMeetings() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("action", ListActivity.ACTION_PUSH_TAG).putExtra("title", "区块链").putExtra("id", 4);
        // The extras are ACTION_PUSH_TAG, title 区块链 and id 4, and the list must hold exactly one
        // meeting.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, push).setup().get();
        View root = list.getWindow().getDecorView();
        Host.await(() -> SearchTest.titles(root).size() > 0);
        assertEquals(List.of("区块链技术应用峰会"), SearchTest.titles(root));
        SearchTest.click(root, R.id.id_stickynavlayout_innerscrollview, "区块链技术应用峰会");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The only listed meeting opens the detail with id 106.
        assertEquals(106, detail.getIntExtra("MEETING_ID_EXTRA", 0));
    }

    /** Signs in the way LoginActivity stores the user after /user/login/. */
    private static void login(String openid) {
        boolean[] done = {false};
        // The other login fields are empty strings and the channel is qq. The user and invoices
        // are stored as Gson JSON.
        HdjApplication.getApi().login(openid, "", "", "", "", "qq", new JsonCallback<MyInfo>(MyInfo.class) {
            @Override
            public void onSuccess(MyInfo info, Call call, Response response) {
                SharePrefrenUtil.setIsLogin(true);
                Gson gson = new Gson();
                SharePrefrenUtil.setUserinfo(gson.toJson(info.getData()));
                SharePrefrenUtil.setInvoice(gson.toJson(info.getUser_invoice()));
                // done turns true only on code 1, so a refused login leaves the wait below unmet.
                done[0] = info.getCode() == 1;
            }
        });
        Host.await(() -> done[0]);
    }

    private static SubActivity openFromMyTab() {
        // A fresh MainActivity each time. The My tab must show sub_mannger before it can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        Host.await(() -> main.findViewById(R.id.sub_mannger) != null && main.findViewById(R.id.sub_mannger).isShown());
        main.findViewById(R.id.sub_mannger).performClick();
        return Host.next(SubActivity.class);
    }

    /**
     * Written by the callback in subscriptions and read by its wait.
     */
    private static List<SubLIstInfo.SubListBean> subs;

    /** The signed-in user's subscriptions as the server holds them (asked anew on each call). */
    private static List<SubLIstInfo.SubListBean> subscriptions() {
        // Reset on each call so an earlier answer can't end the wait.
        subs = null;
        HdjApplication.getApi().getSubList(new JsonCallback<SubLIstInfo>(SubLIstInfo.class) {
            @Override
            public void onSuccess(SubLIstInfo info, Call call, Response response) {
                subs = info.getSub_list();
            }
        });
        Host.await(() -> subs != null);
        return subs;
    }

    private static void search(SubActivity sub, String keyword) {
        TextView box = sub.findViewById(R.id.et_search);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor action listener, the same
        // path as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The tag search's rows: name and button. */
    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.lv_hot);
        // Row children exist only after layout. The width spec is exactly 1080, and 0 as height
        // spec is UNSPECIFIED with size 0. Layout then uses the measured height.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        lv.layout(0, 0, 1080, lv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return out;
    }

    private static void pick(SubActivity sub, String tag) {
        ListView lv = sub.findViewById(R.id.lv_hot);
        // Called for its layout side effect, so the row children exist before the search below.
        rows(sub);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(tag)) {
                row.findViewById(R.id.tv_status).performClick();
                return;
            }
        }
        // Thrown when no laid-out row has exactly this title.
        throw new AssertionError("no tag " + tag);
    }
}
