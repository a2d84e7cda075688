/*
 * Implements okserver's download listener only to write each event to the debug log: the start,
 * the progress fraction, an error with its exception, the finished file, and a removal.
 */
package com.milaria.veryevent.util;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * Logs the course of a document download; the lists draw the progress themselves.
 */
public class LogDownloadListener extends DownloadListener {

    private static final String TAG = "LogDownloadListener";

    public LogDownloadListener() {
        // Every instance passes the same tag to the superclass.
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.d(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        // Called on every progress event, which may be many per download, so this writes one log
        // line each time.
        Log.d(TAG, "onProgress: " + progress.tag + " " + progress.fraction);
    }

    @Override
    public void onError(Progress progress) {
        Log.d(TAG, "onError: " + progress.tag, progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.d(TAG, "onFinish: " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.d(TAG, "onRemove: " + progress.tag);
    }
}
