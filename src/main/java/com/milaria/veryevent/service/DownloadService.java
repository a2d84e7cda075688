/*
 * Downloads one file through OkHttp on a worker thread that start() launches, using the address
 * and file name taken from the binding intent. Every change of whole percent updates one
 * notification and is posted to the main thread for the callbacks. On success the notification
 * turns to done, the callbacks get the File and the installer opens. On failure the partial file
 * is deleted and a toast is shown. Both outcomes end in stop(), which resets the running flag,
 * drops the callbacks and stops the service.
 */
package com.milaria.veryevent.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.milaria.veryevent.BuildConfig;
import com.milaria.veryevent.interf.ICallbackResult;
import com.wman.sheep.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (the new APK) into the app's download folder, with a progress notification, and
 * then opens the package installer on it. Bound with the extras "download_url" and "title" (the
 * file name); the binder's start() begins the download. Callbacks get the progress in percent as
 * an Integer and, at the end, the downloaded File.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * A fixed id, so each progress, done or failed update replaces the same notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 0x646c;
    /**
     * The authority install() passes to FileProvider; if no provider of this name is declared,
     * getUriForFile throws IllegalArgumentException and the installer is not opened.
     */
    private static final String FILE_PROVIDER = BuildConfig.APPLICATION_ID + ".fileprovider";

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ICallbackResult> callbacks = new ArrayList<>();

    private String downloadUrl;
    private String title;
    /**
     * True from start() until stop(); it blocks a second download and keeps onBind from replacing
     * the address and title of the running one.
     */
    private boolean downloading;

    public class DownloadBinder extends Binder {

        public void addCallback(ICallbackResult callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        /**
         * Begins the download; does nothing while one is running.
         */
        public void start() {
            // A binding intent without download_url leaves downloadUrl null, and start() then does
            // nothing.
            if (downloading || downloadUrl == null) {
                return;
            }
            downloading = true;
            // started as well as bound, so the download goes on when the screen that bound it closes
            startService(new Intent(DownloadService.this, DownloadService.class));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, TAG).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A later binding while a download runs keeps the running address and name; an idle
        // service takes the new ones.
        if (!downloading) {
            downloadUrl = intent.getStringExtra("download_url");
            title = intent.getStringExtra("title");
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void download() {
        // The title doubles as the file name, with download.apk when there is none; a file of the
        // same name is overwritten.
        File file = new File(getDownloadFolder(), title == null ? "download.apk" : title);
        NotificationCompat.Builder notification = newNotification();
        try {
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(new Request.Builder().url(downloadUrl).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body is turned into an IOException, so it takes the
            // same path as a network error: the partial file is deleted and the failed
            // notification is shown.
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            // contentLength() is -1 when the server sends no length; total is then not above 0,
            // and the percent stays 0 for the whole download.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            InputStream in = body.byteStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: 4,500,000 bytes done of 9,000,000 gives 450,000,000 / 9,000,000 =
                    // 50. The arithmetic is done in long, so done * 100 does not overflow for
                    // large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // The notification and the callbacks are updated only when the whole percent
                    // changes, so there are about 101 updates at most, however many 8 KiB reads
                    // the download takes.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(notification, percent);
                        report(percent);
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                // The finally closes the file and the response on every path, including a read or
                // write error, which then reaches the catch below.
                response.close();
            }
            finished(notification, file);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "download failed: " + downloadUrl, e);
            // Deletes the half-written file, so it is not left in the download folder.
            file.delete();
            failed(notification);
        }
    }

    private File getDownloadFolder() {
        File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and an internal
        // folder is used instead. The result of mkdirs is ignored; an unusable folder shows up as
        // an IOException when the file is opened.
        if (folder == null) {
            folder = new File(getFilesDir(), "download");
        }
        folder.mkdirs();
        return folder;
    }

    private NotificationCompat.Builder newNotification() {
        // setOnlyAlertOnce keeps the many progress updates from sounding again, and ongoing stops
        // the user from swiping the notification away while the download runs.
        return new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
    }

    private void showProgress(NotificationCompat.Builder notification, int percent) {
        notification.setProgress(100, percent, false).setContentText(percent + "%");
        notify(notification);
    }

    private void finished(final NotificationCompat.Builder notification, final File file) {
        // Posted to the same main-thread queue as the progress reports, so the callbacks see the
        // last percent before they get the File.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notification.setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setContentText("下载完成");
                DownloadService.this.notify(notification);
                // Iterates over a copy, so a callback that adds another callback does not break
                // the loop.
                for (ICallbackResult callback : new ArrayList<>(callbacks)) {
                    callback.OnBackResult(file);
                }
                // The install runs after every callback has the File; stop() then drops the
                // callbacks and ends the service.
                install(file);
                stop();
            }
        });
    }

    private void failed(final NotificationCompat.Builder notification) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notification.setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setContentText("下载出错了!");
                DownloadService.this.notify(notification);
                ToastUtil.showTextToast("下载出错了!");
                stop();
            }
        });
    }

    private void report(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ICallbackResult callback : new ArrayList<>(callbacks)) {
                    callback.OnBackResult(percent);
                }
            }
        });
    }

    private void notify(NotificationCompat.Builder notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getSystemService may return null; the update is then skipped without an error.
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * Opens the package installer on the APK; from Android 7 on through the app's FileProvider.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, FILE_PROVIDER, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.e(TAG, "cannot open the installer for " + file, e);
        }
    }

    private void stop() {
        // Clearing the flag lets a later binding take a new address and start again.
        downloading = false;
        callbacks.clear();
        stopSelf();
    }
}
