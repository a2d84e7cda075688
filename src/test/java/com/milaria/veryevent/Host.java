package com.milaria.veryevent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: one replacement server per test JVM, which the app's server address
 * points at (the setting veryevent.server), and the host's part of starting screens.
 */
public final class Host {
    private static BackendServer server;

    private Host() {
    }

    /** Starts the replacement server once and points the app at it; call before the app runs. */
    public static synchronized void serve() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("veryevent.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // the app's own timers (splash delays) run on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen that the app starts and opens it as the host would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Class<A> type) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        ActivityController<A> controller = Robolectric.buildActivity(type, next[0]);
        return controller.setup().get();
    }
}
