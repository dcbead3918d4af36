package com.lorvizo.jushou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvizo.jushou.JuShouApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the file scaled down by a power of two while it stays at least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The app's image folder (cleared by the settings page), created when missing.
     */
    public static String getImageCacheDir() {
        File dir = new File(JuShouApp.appContext.getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String createImagePath(String fileName) {
        return new File(getImageCacheDir(), fileName).getAbsolutePath();
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
