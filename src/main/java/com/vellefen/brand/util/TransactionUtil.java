package com.vellefen.brand.util;

import android.app.Activity;

import com.vellefen.brand.R;

/**
 * Window transitions between activities, run right after startActivity or finish.
 */
public class TransactionUtil {

    public enum Transaction {
        /** the new screen grows in while the old one fades out */
        GROW_FADE
    }

    private TransactionUtil() {
    }

    public static void doAnimationWith(Activity activity, Transaction transaction) {
        switch (transaction) {
            case GROW_FADE:
                activity.overridePendingTransition(R.anim.image_grow, R.anim.fragment_fade_out);
                break;
        }
    }
}
