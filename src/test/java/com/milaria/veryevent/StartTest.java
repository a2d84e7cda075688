/*
 * Starts the app from WelcomeActivity under Robolectric and follows it through SplashAdsActivity
 * to MainActivity, where the home tab's MeetingFragment must show. It then checks timing: skipping
 * the ad leaves no later MainActivity start, and a tab tapped right away isn't covered by the home
 * tab. Last, an ad aimed at a category opens a ListActivity whose meetings all belong to that
 * category.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.SplashAdsActivity;
import com.milaria.veryevent.activity.WelcomeActivity;
import com.milaria.veryevent.entity.AdsInfo;
import com.milaria.veryevent.fragment.MeetingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The launcher's screen leads through the server's ad to the main screen, home tab showing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Test
    public void welcomeLeadsThroughTheAdToTheHomeTab() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Host.next(SplashAdsActivity.class);
        MainActivity main = Host.next(MainActivity.class);
        // home is looked up again on each check; it is null until a MeetingFragment is in the
        // fragment manager, and it must also be visible.
        Host.await(() -> home(main) != null && home(main).isVisible());

        // 跳过 goes on at once, and the ad's timer then starts nothing more
        Robolectric.buildActivity(SplashAdsActivity.class).setup().get().findViewById(R.id.tv_skip).performClick();
        // The skip tap must start MainActivity at once, without waiting for the ad's timer.
        Host.next(MainActivity.class);
        // Four seconds of main-looper time let any pending ad countdown fire. The loop then drains
        // every started intent and fails on any MainActivity among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), i.getComponent());
        }

        // a tab tapped within the first second stays; the home tab doesn't open over it
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The My tab is tapped straight after setup, before the looper has run any delayed work.
        early.findViewById(R.id.ll_my).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds no MeetingFragment has been added at all, not merely hidden.
        assertNull(home(early));
    }

    @Test
    public void anAdOfACategoryListsThatCategory() {
        AdsInfo.ScreenAdBean ad = new AdsInfo.ScreenAdBean();
        ad.setCat(3);
        ad.setAim_id("finance");
        ad.setAim_title("金融");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdsActivity.class).putExtra("adsInfo", ad);
        // The ad arrives as the adsInfo extra, and a tap on its image opens the target list.
        Robolectric.buildActivity(SplashAdsActivity.class, intent).setup().get().findViewById(R.id.iv_ads).performClick();
        ListActivity list = Host.next(ListActivity.class);
        // Waits for at least one title, because containsAll below also passes on an empty list.
        Host.await(() -> !SearchTest.titles(list.getWindow().getDecorView()).isEmpty());
        // the seed's 金融 meetings only, not every meeting
        List<String> finance = Arrays.asList("2027中国金融科技峰会", "中国资产管理年会", "保险创新发展论坛",
                "私募股权投资峰会", "支付与清算行业大会", "绿色金融论坛", "财富管理论坛");
        // Every listed title must be one of these seven; any meeting from outside the category
        // fails the check.
        assertTrue(finance.containsAll(SearchTest.titles(list.getWindow().getDecorView())));
    }

    /**
     * Scans the attached fragments for the first MeetingFragment and returns null when none has
     * been added.
     */
    private static Fragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingFragment) {
                return f;
            }
        }
        return null;
    }
}
