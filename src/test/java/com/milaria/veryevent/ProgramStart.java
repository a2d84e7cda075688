/*
 * Launches the app from WelcomeActivity against the replacement server and follows it through
 * SplashAdsActivity to MainActivity, printing each screen's visible text along the way. Native
 * graphics mode makes drawing into a Bitmap produce real pixels, which the PNG written at the end
 * depends on. The wait for the home page lays out the fragment container at 1080x1920 on every
 * check, because a RecyclerView creates its row views only during layout. hasRows then looks for a
 * list that has children.
 */
package com.milaria.veryevent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaria.veryevent.activity.SplashAdsActivity;
import com.milaria.veryevent.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): the replacement server, then the app as
 * the launcher opens it, followed to the main screen, whose text is printed and whose window is
 * saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @Test
    public void start() throws Exception {
        // Prints the veryevent.server system property, or null when it is not set.
        System.out.println("server: " + System.getProperty("veryevent.server"));
        print(Robolectric.buildActivity(WelcomeActivity.class).setup().get().getWindow().getDecorView(), "WelcomeActivity");
        print(Host.next(SplashAdsActivity.class).getWindow().getDecorView(), "SplashAdsActivity");
        View main = Host.next(MainActivity.class).getWindow().getDecorView();
        // the home tab has loaded once its page shows rows of meetings
        Host.await(() -> hasRows(layOut(main.findViewById(R.id.fragment_content))));
        // The whole window is laid out at the same size before its text is collected and it is
        // drawn, so views outside the container also get sizes.
        layOut(main);
        print(main, "MainActivity");
        Bitmap png = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(png));
        // FileOutputStream throws if the target directory does not exist. The quality argument of
        // 100 has no effect on lossless PNG output.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to target/start.png");
    }

    /** Measures and lays out a view at a phone's size, as the window would. */
    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static boolean hasRows(View view) {
        // A RecyclerView answers for its whole subtree: it counts as having rows when it has any
        // child views, and its children are not searched. Any other group is true if any of its
        // child subtrees is.
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View root, String screen) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + screen + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view ends the walk for its subtree. Each non-empty text is appended as "
        // [text]", so print's line reads like "== MainActivity: [a] [b]".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
