package com.vellefen.brand.util;

import android.util.Log;

import com.vellefen.brand.BuildConfig;

/**
 * Log output that only debug builds write.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.w(tag, msg);
        }
    }
}
