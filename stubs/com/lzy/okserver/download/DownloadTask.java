// Replacement for OkServer 2.x DownloadTask, written from the app's calls: one download of a URL
// into the OkDownload folder over okhttp3, saved in DownloadManager, with start/restart/pause/
// remove and listener callbacks on the main thread.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final long PROGRESS_INTERVAL_MS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Progress progress;

    private final GetRequest<File> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** Raised by pause/restart/remove; a running download that sees another value stops quietly. */
    private volatile int runId;
    private Future<?> future;
    private volatile Call call;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.date = System.currentTimeMillis();
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = OkGo.get(progress.url);
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public synchronized void start() {
        // OkServer's start() throws IllegalStateException for a task that was not saved first;
        // this stub registers the task again and runs it, and DownloadManager.update stores
        // nothing for it because it has no entry.
        if (OkDownload.getInstance().getTask(progress.tag) == null) OkDownload.request(progress.tag, request);
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        if (progress.status == Progress.FINISH) {
            final File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.isFile()) {
                final Progress p = progress;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners()) l.onFinish(file, p);
                    }
                });
                return;
            }
            reset();
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        DownloadManager.getInstance().update(progress);
        final int id = ++runId;
        future = OkDownload.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                download(id);
            }
        });
    }

    /** Drops what was downloaded and starts again from the first byte. */
    public synchronized void restart() {
        stop();
        if (progress.filePath != null) new File(progress.filePath).delete();
        reset();
        DownloadManager.getInstance().update(progress);
        start();
    }

    public synchronized void pause() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
        stop();
        progress.status = Progress.PAUSE;
        progress.speed = 0;
        DownloadManager.getInstance().update(progress);
        postProgress();
    }

    public synchronized DownloadTask remove(boolean isDeleteFile) {
        stop();
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) progress.status = Progress.PAUSE;
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
        final Progress p = progress;
        final List<DownloadListener> ls = listeners();
        synchronized (listeners) {
            listeners.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : ls) l.onRemove(p);
            }
        });
        return this;
    }

    private void stop() {
        runId++;
        if (future != null) future.cancel(false);
        Call c = call;
        if (c != null) c.cancel();
    }

    private void reset() {
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.speed = 0;
        progress.exception = null;
    }

    private void download(int id) {
        File file;
        long start;
        synchronized (this) {
            if (id != runId) return;
            progress.status = Progress.LOADING;
            String folder = progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder();
            // OkServer takes the name from the response (Content-Disposition, then the URL); this
            // stub names the file before the request, from the last URL path segment only, else
            // "download_" plus the URL hash.
            if (progress.fileName == null) progress.fileName = fileNameOf(progress.url);
            file = new File(folder, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            start = file.isFile() && progress.currentSize > 0 && file.length() == progress.currentSize ? progress.currentSize : 0;
            if (start == 0) progress.currentSize = 0;
            DownloadManager.getInstance().update(progress);
        }
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners()) l.onStart(p);
            }
        });
        Response response = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create folder " + dir);
            call = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest(start));
            if (id != runId) return;
            response = call.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + progress.url);
            if (start > 0 && response.code() != 206) start = 0;
            ResponseBody body = response.body();
            if (body == null) throw new IOException("empty response for " + progress.url);
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            long lastPost = -PROGRESS_INTERVAL_MS;
            long lastSize = start;
            long lastTime = SystemClock.elapsedRealtime();
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (id != runId) return;
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                        if (now > lastTime) progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastSize = progress.currentSize;
                        lastTime = now;
                        lastPost = now;
                        DownloadManager.getInstance().update(progress);
                        postProgress();
                    }
                }
            }
            synchronized (this) {
                if (id != runId) return;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
                DownloadManager.getInstance().update(progress);
            }
            postProgress();
            final File done = file;
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener l : listeners()) l.onFinish(done, p);
                }
            });
        } catch (Exception e) {
            synchronized (this) {
                if (id != runId) return;
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
                DownloadManager.getInstance().update(progress);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener l : listeners()) l.onError(p);
                }
            });
        } finally {
            call = null;
            if (response != null) response.close();
        }
    }

    private static String fileNameOf(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "download_" + (url == null ? 0 : Math.abs(url.hashCode())) : name;
    }

    private void postProgress() {
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners()) l.onProgress(p);
            }
        });
    }

    private List<DownloadListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
