/*
 * Checks that an install older than the server's latest release is offered the update and that
 * accepting it downloads the APK and starts the installer. The test lowers the installed version
 * code to 59, starts the main screen, and waits until updateOffer finds the update dialog. After
 * the dialog's positive button is clicked, it checks the installer intent and compares the
 * downloaded file with the bytes that served fetches straight from the server. Host.serve runs
 * once before the class's tests, and a system property the test sets is cleared after each test.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The main screen of an older install offers the server's update; accepting it downloads the file and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void serve() {
        Host.serve();
    }

    @After
    public void unbindReal() {
        // System properties are shared by the whole JVM, so without this later tests in the same
        // run would also bind real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws IOException {
        // the host runs the services the app binds, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // an install older than the server's latest version (the seed's is this build's)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).versionCode = 59;
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog[] offer = new AlertDialog[1];
        // Lambdas can only capture effectively final locals, so a one-slot array carries the found
        // dialog out of the condition.
        Host.await(() -> (offer[0] = updateOffer()) != null);
        assertTrue(shadowOf(offer[0]).getMessage().toString().contains("4.6.2"));
        // Earlier launches are dropped here, so the next started activity read below can only be
        // one that follows the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The app is expected to save the update in its external Downloads directory under this
        // fixed name.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "活动家.APK");
        Intent[] install = new Intent[1];
        Host.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri uri = install[0].getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.milaria.veryevent.fileprovider", uri.getAuthority());
        // Without the read grant the installer could not open the content URI that the file
        // provider hands out.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the file handed over is the one the server offers
        assertTrue(Arrays.equals(served("/download/veryevent-4.6.2.apk"), Files.readAllBytes(apk.toPath())));
    }

    /**
     * Returns the first showing AlertDialog with the update title, or null, which leaves the
     * caller's wait condition false.
     */
    private static AlertDialog updateOffer() {
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "有新版本发布，是否马上体验?".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static byte[] served(String path) throws IOException {
        // The base URL comes from the veryevent.server property, so the bytes come from the same
        // server the app downloaded from.
        Request request = new Request.Builder().url(System.getProperty("veryevent.server") + path).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response once its body has been read into memory.
            return r.body().bytes();
        }
    }
}
