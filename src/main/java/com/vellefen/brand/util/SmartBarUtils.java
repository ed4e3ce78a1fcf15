package com.vellefen.brand.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Hides the SmartBar, the navigation bar of devices whose Build has a static hasSmartBar()
 * returning true. Other devices are left as they are.
 */
public class SmartBarUtils {

    private SmartBarUtils() {
    }

    public static void hide(View decorView) {
        if (hasSmartBar()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }
}
