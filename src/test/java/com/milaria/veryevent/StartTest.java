package com.milaria.veryevent;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.milaria.veryevent.activity.SplashAdsActivity;
import com.milaria.veryevent.activity.WelcomeActivity;
import com.milaria.veryevent.fragment.MeetingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher's screen leads through the server's ad to the main screen, home tab showing. */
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
        Host.await(() -> home(main) != null && home(main).isVisible());
    }

    private static Fragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingFragment) {
                return f;
            }
        }
        return null;
    }
}
