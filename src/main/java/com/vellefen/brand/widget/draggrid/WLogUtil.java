package com.vellefen.brand.widget.draggrid;

import android.util.Log;

import com.vellefen.brand.BuildConfig;

/**
 * Debug log of the channel drag grid, under one tag; only debug builds write it.
 */
public class WLogUtil {
    private static final String TAG = "WDragGrid";

    private WLogUtil() {
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
