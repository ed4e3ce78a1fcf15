/*
 * Picks a cache directory. It prefers external storage and falls back to the internal cache
 * directory when the external result is null.
 */
package com.vellefen.volley;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheUtil {

    public static File getExternalCacheDir(Context context) {
        File file;
        if (hasExternalCacheDir()) {
            file = context.getExternalCacheDir();
        } else {
            // Path for devices below API 8, built by hand as <external
            // storage>/Android/data/<package>/cache/.
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            file = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        // getExternalCacheDir returns null when external storage is unavailable.
        if (file == null) {
            file = context.getCacheDir();
        }
        return file;
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

}
