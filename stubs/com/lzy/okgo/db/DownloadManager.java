// Replacement for OkGo 3.x DownloadManager (com.lzy.okgo.db.DownloadManager), written from the
// app's calls: the saved download list, read back with getAll() (also after a restart). It is kept
// in a file in the files folder of the Application given to OkGo.getInstance().init(app); before
// that call it lives in memory only.
package com.lzy.okgo.db;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final String TAG = "OkGo";
    private static final String FILE_NAME = "okgo_download.dat";
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> progressMap = new LinkedHashMap<>();
    private File storeFile;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        load();
        return new ArrayList<>(progressMap.values());
    }

    public synchronized Progress get(String tag) {
        load();
        return progressMap.get(tag);
    }

    /** Adds or replaces the entry of progress.tag and stores the list. */
    public synchronized void replace(Progress progress) {
        load();
        progressMap.put(progress.tag, progress);
        store();
    }

    /** Stores the list again (the entry of progress.tag has changed). */
    public synchronized void update(Progress progress) {
        load();
        if (progressMap.get(progress.tag) == progress) store();
    }

    public synchronized void delete(String tag) {
        load();
        if (progressMap.remove(tag) != null) store();
    }

    /** Reads the stored list once the application is known; entries already in memory win. */
    @SuppressWarnings("unchecked")
    private void load() {
        if (storeFile != null) return;
        Context context = OkGo.getInstance().getContext();
        if (context == null) return;
        storeFile = new File(context.getFilesDir(), FILE_NAME);
        if (!storeFile.isFile()) return;
        try (ObjectInputStream in = new LoaderObjectInputStream(new FileInputStream(storeFile))) {
            for (Progress p : (List<Progress>) in.readObject()) {
                // No download runs after a restart: a task left waiting or loading is paused.
                if (p.status == Progress.WAITING || p.status == Progress.LOADING) p.status = Progress.PAUSE;
                if (!progressMap.containsKey(p.tag)) progressMap.put(p.tag, p);
            }
        } catch (Exception e) {
            Log.w(TAG, "download list not readable, starting empty", e);
        }
        if (!progressMap.isEmpty()) store();
    }

    private void store() {
        if (storeFile == null) return;
        File tmp = new File(storeFile.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new ArrayList<>(progressMap.values()));
        } catch (IOException e) {
            Log.w(TAG, "download list not stored", e);
            return;
        }
        if (!tmp.renameTo(storeFile)) Log.w(TAG, "download list not stored: rename failed");
    }

    /** Resolves stored classes (extra1 values) through the loader that loaded this class. */
    private static class LoaderObjectInputStream extends ObjectInputStream {
        LoaderObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, DownloadManager.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
