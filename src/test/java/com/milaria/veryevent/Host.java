package com.milaria.veryevent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.util.SharePrefrenUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the tests share: one replacement server per test JVM, which the app's server address
 * points at (the setting veryevent.server), and the host's part of starting screens.
 */
public final class Host {
    private static final String SERVER = "veryevent.backend";

    private Host() {
    }

    /**
     * Starts the replacement server once per JVM and points the app at it; call before the app runs.
     * Each test class starts from the seed data alone. A test class with other Robolectric settings
     * runs in another sandbox, with its own copies of the classes, so the running server is found
     * through the system properties. Outside addresses (the served SDKs' own gateways) go to a
     * closed local port: the suite stays on 127.0.0.1, whose requests bypass proxies.
     */
    public static synchronized void serve() {
        Object running = System.getProperties().get(SERVER);
        if (running == null) {
            // the day the seed's schedule was written for: its meetings stay ahead, two stay over
            System.setProperty("backend.today", "2026-12-17");
            BackendServer server = BackendServer.start(0);
            System.getProperties().put(SERVER, server);
            System.setProperty("veryevent.server", "http://127.0.0.1:" + server.port());
            String closed;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = String.valueOf(socket.getLocalPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", closed);
            }
        } else {
            try {
                running.getClass().getMethod("reset").invoke(running);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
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

    /** Signs in as the app does: LoginActivity's QQ button (the stand-in SDK's one user), until the user is stored. */
    public static void signIn() {
        SharePrefrenUtil.clearData();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_QQ).performClick();
        await(SharePrefrenUtil::isLogin);
    }

    /** Asks the replacement server directly, not as the app (no session): a form POST, the JSON reply. */
    public static JsonObject call(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("veryevent.server") + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
