package com.airpush.injector.internal.common;

import android.content.Context;

import com.airpush.injector.internal.skeleton.AdLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the ads' downloaded media in the app's cache.
 */
public class ImagesCacheManager {

    /**
     * Downloads the URL into the cache; the local path, or null when the download fails.
     */
    public static String downloadImage(Context context, String url) {
        File dir = new File(context.getCacheDir(), "airpush");
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        try {
            byte[] body = AdLoader.get(url);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logInternalError(e);
            return null;
        }
    }
}
