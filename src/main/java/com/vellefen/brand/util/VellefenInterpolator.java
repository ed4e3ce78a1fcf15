package com.vellefen.brand.util;

import android.view.animation.Interpolator;

/**
 * Easing curves picked by name: "EaseInEaseOut" (sine, slow at both ends), "BackEaseIn" (pulls
 * back a little before moving), "BackMiniEaseOut" (overshoots slightly and settles). Any other
 * name is linear.
 */
public class VellefenInterpolator implements Interpolator {
    /** overshoot of the classic back easing */
    private static final float BACK = 1.70158f;
    /** the smaller overshoot of the mini variant */
    private static final float BACK_MINI = 0.8f;

    private final String mType;

    public VellefenInterpolator(String type) {
        mType = type;
    }

    @Override
    public float getInterpolation(float t) {
        if ("EaseInEaseOut".equals(mType)) {
            return (float) (-(Math.cos(Math.PI * t) - 1) / 2);
        } else if ("BackEaseIn".equals(mType)) {
            return t * t * ((BACK + 1) * t - BACK);
        } else if ("BackMiniEaseOut".equals(mType)) {
            float u = t - 1;
            return u * u * ((BACK_MINI + 1) * u + BACK_MINI) + 1;
        }
        return t;
    }
}
