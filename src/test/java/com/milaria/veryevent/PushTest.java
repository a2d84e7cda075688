/*
 * Simulates XG push delivery by broadcasting the push-message action to the app's own package,
 * then inspects what NotificationManager has received. push counts notifications before and after,
 * idling the main looper in between so the receiver runs, and returns the one new notification.
 * Each test fires a notification's content intent and checks which screen starts for each
 * custom_content type: 0 opens a meeting detail, 1 the main screen, and 2 and 3 a ListActivity of
 * meetings.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages: XG hands a message to the app's receiver, whose notification opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Test
    public void meetingPushOpensThatMeeting() throws Exception {
        Notification n = push("{\"type\":0,\"id\":101,\"title\":\"会议推荐\"}", "您关注的会议即将开始");
        // The notification's title comes from the message's title extra, 活动家, and its text from
        // the content extra.
        assertEquals("活动家", shadowOf(n).getContentTitle().toString());
        assertEquals("您关注的会议即将开始", shadowOf(n).getContentText().toString());
        // a later message for another meeting leaves this notification's meeting as it was
        push("{\"type\":0,\"id\":102}", "另一场会议");

        n.contentIntent.send();
        MeetingDetailActivity detail = Host.next(MeetingDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail screen loads meeting 101 from the server, so the wait holds once that
        // meeting's title arrives.
        Host.await(() -> title.getText().toString().equals("2027中国人工智能产业大会"));
    }

    @Test
    public void otherPushTypesOpenTheHomeTagListAndCategoryList() throws Exception {
        // type 1: the main screen; push_title names the notification
        Notification home = push("{\"type\":1,\"push_title\":\"新版上线\"}", "快来看看");
        assertEquals("新版上线", shadowOf(home).getContentTitle().toString());
        home.contentIntent.send();
        // Type 1 starts MainActivity, so the test reads the started intent instead of waiting for
        // a built activity.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // type 2: the meetings of a tag (id 1: 人工智能) 
        push("{\"type\":2,\"id\":1,\"title\":\"人工智能\"}", "人工智能会议").contentIntent.send();
        ListActivity tag = Host.next(ListActivity.class);
        // The title from custom_content appears in the list screen's header.
        assertEquals("人工智能", ((TextView) tag.findViewById(com.wman.sheep.R.id.sheep_center_title)).getText().toString());
        Host.await(() -> meetings(tag) > 0);

        // type 3: the meetings of a category, whose id is a name
        push("{\"type\":3,\"id\":\"it\",\"title\":\"IT互联网\"}", "IT会议").contentIntent.send();
        ListActivity cat = Host.next(ListActivity.class);
        Host.await(() -> meetings(cat) > 0);
    }

    /** Delivers a message as the XG service does and returns the notification the app posts. */
    private static Notification push(String custom, String content) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting first makes the check independent of notifications already posted, such as an
        // earlier push in the same test.
        int before = shadowOf(nm).size();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "活动家").putExtra("content", content).putExtra("custom_content", custom));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one new notification is required, and the newest one is taken from the end of
        // the list.
        assertEquals(before + 1, all.size());
        return all.get(all.size() - 1);
    }

    private static int meetings(ListActivity list) {
        RecyclerView rv = find(list.getWindow().getDecorView(), RecyclerView.class);
        // Returns zero while the list or its adapter is not in place yet, so the await condition
        // can run before the screen finishes setting up.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Searches depth-first and returns the first view of the given type, the root included.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
