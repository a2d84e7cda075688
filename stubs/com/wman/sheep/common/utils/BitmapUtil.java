// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.wman.sheep.common.application.AbstrsctApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
    /** Saves the bitmap to the public Pictures folder, announces it to the gallery and tells the user. */
    public static void saveBmpToSd(Bitmap bitmap, String fileName, int quality) {
        Context context = AbstrsctApp.context();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean saved = false;
        if (bitmap != null && (dir.isDirectory() || dir.mkdirs())) {
            try (OutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(format, quality, out);
            } catch (IOException ignored) {
            }
        }
        if (saved) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtil.showTextToast("图片已保存到" + file.getAbsolutePath());
        } else {
            ToastUtil.showTextToast("图片保存失败");
        }
    }
}
