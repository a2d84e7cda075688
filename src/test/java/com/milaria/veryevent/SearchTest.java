/*
 * Exercises MainActivity's search tab and the ListActivity it opens, against the served meetings.
 * Tests reach the tab's NewSearchFragment through the fragment manager once its view exists. They
 * read a RecyclerView's rows by forcing a measure and layout, because rows are created only when
 * the list is laid out. The search history outlives a MainActivity, so each test clears it with
 * the tab's close button and then checks the order its own searches leave.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.MeetingDetailActivity;
import com.milaria.veryevent.fragment.NewSearchFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search tab's hot tags and history, the keyword search and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Test
    public void hotTagAndKeywordSearchFindTheMeetingsAndTheHistoryKeepsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_sub).performClick();
        Host.await(() -> tab(main) != null && rows(tab(main).getView(), R.id.hot_rv).size() > 0);
        View tab = tab(main).getView();
        assertTrue(rows(tab, R.id.hot_rv).contains("人工智能"));
        // iv_close clears the history, so only this test's keywords appear in it later.
        tab.findViewById(R.id.iv_close).performClick();

        // a hot tag opens the search with that tag
        click(tab, R.id.hot_rv, "人工智能");
        ListActivity list = Host.next(ListActivity.class);
        Host.await(() -> titles(list.getWindow().getDecorView()).size() > 0);
        List<String> found = titles(list.getWindow().getDecorView());
        assertTrue(found.toString(), found.contains("2027中国人工智能产业大会") && found.contains("医学影像AI大会"));
        assertTrue(found.toString(), !found.contains("全球云计算技术峰会"));
        // The result line reports how many titles the list shows, followed by the tag in brackets.
        assertEquals("共找到" + found.size() + "条与 [人工智能] 相关的内容", text(list, R.id.tv_result));

        // a new keyword in the box replaces the results
        TextView box = list.findViewById(R.id.search);
        box.setText("区块链");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each search replaces the list, and the wait holds only when exactly the one expected
        // title remains.
        Host.await(() -> titles(list.getWindow().getDecorView()).equals(List.of("区块链技术应用峰会")));
        box.setText("储能");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> titles(list.getWindow().getDecorView()).equals(List.of("储能技术峰会")));

        // a result opens the detail screen of that meeting
        click(list.getWindow().getDecorView(), R.id.id_stickynavlayout_innerscrollview, "储能技术峰会");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the meeting's id as an int extra, 402 for 储能技术峰会.
        assertEquals(402, detail.getIntExtra("MEETING_ID_EXTRA", 0));

        // the history: newest first, also after the tab is opened again
        List<String> history = List.of("储能", "区块链", "人工智能");
        // The tab view read here is the one held from before the searches. A fresh MainActivity
        // must show the same three keywords, so the history outlives the activity.
        Host.await(() -> rows(tab, R.id.his_rv).equals(history));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.ll_sub).performClick();
        Host.await(() -> tab(again) != null && rows(tab(again).getView(), R.id.his_rv).size() > 0);
        assertEquals(history, rows(tab(again).getView(), R.id.his_rv));
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndTheHistoryKeepsSix() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_sub).performClick();
        Host.await(() -> tab(main) != null);
        View tab = tab(main).getView();
        tab.findViewById(R.id.iv_close).performClick();
        Host.await(() -> rows(tab, R.id.his_rv).isEmpty());

        // the tab's box opens the search with its (empty) text: nothing is asked, the empty hint shows
        tab.findViewById(R.id.rl_content).performClick();
        ListActivity list = Host.next(ListActivity.class);
        View empty = list.findViewById(R.id.tv_error_layout);
        // No request is made for an empty keyword; the error layout is shown with its hint
        // instead.
        Host.await(() -> empty.isShown());
        assertEquals("暂无搜到该会议", ((TextView) empty).getText().toString());

        TextView box = list.findViewById(R.id.search);
        box.setText("区块链");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> titles(list.getWindow().getDecorView()).equals(List.of("区块链技术应用峰会")));

        // an emptied box is refused and keeps the results and the history
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> true);
        // An empty box only raises a toast, and the list and history stay as the 区块链 search left
        // them.
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("区块链技术应用峰会"), titles(list.getWindow().getDecorView()));
        assertEquals(List.of("区块链"), rows(tab, R.id.his_rv));

        // the history keeps the six newest keywords; a keyword searched again keeps its place
        for (String k : List.of("云计算", "物联网", "投资", "保险", "化工", "5G", "投资")) {
            box.setText(k);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Host.await(() -> text(list, R.id.tv_result).contains("[" + k + "]"));
        }
        assertEquals(List.of("5G", "化工", "保险", "投资", "物联网", "云计算"), rows(tab, R.id.his_rv));
    }

    private static NewSearchFragment tab(MainActivity main) {
        // Returns the first NewSearchFragment whose view exists, or null until then, so callers
        // test for null before reading its view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewSearchFragment && f.getView() != null) {
                return (NewSearchFragment) f;
            }
        }
        return null;
    }

    private static String text(ListActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The meeting titles a list screen shows. */
    static List<String> titles(View root) {
        return rows(root, R.id.id_stickynavlayout_innerscrollview);
    }

    /** The texts of a list's rows: each row's title, else its first text. */
    static List<String> rows(View root, int id) {
        // Measuring at 1080 wide and at most 20000 tall, then laying out, makes the RecyclerView
        // bind rows into child views. Only rows that fit in that height are read.
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(label(rv.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Uses the row's tv_title when it has one, otherwise its first TextView found depth-first. A
     * row without any TextView gives null here.
     */
    private static TextView label(View row) {
        TextView title = row.findViewById(R.id.tv_title);
        return title != null ? title : first(row);
    }

    private static TextView first(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = first(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void click(View root, int id, String text) {
        // Matches rows by the same label that rows reads, among the child views the list already
        // has. It does no layout of its own, so it depends on an earlier rows or titles call, or
        // on the screen's own layout. It clicks the first match, and fails naming the text when no
        // row matches.
        RecyclerView rv = root.findViewById(id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (label(rv.getChildAt(i)).getText().toString().equals(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
