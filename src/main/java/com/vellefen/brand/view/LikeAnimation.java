/*
 * Builds a new AnimationSet on each call. A scale from 20% to full size about the view's centre
 * overshoots and settles over 300 ms. A fade from opaque to clear starts after growing plus
 * holding, so the whole run lasts 1000 ms. The view is made visible before the set starts, and set
 * INVISIBLE in the end callback.
 */
package com.vellefen.brand.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * The like mark over a photo: the view appears, grows from small past its size and settles, holds,
 * then fades out and is hidden again.
 */
public class LikeAnimation {
	private static final long GROW_DURATION = 300;
	private static final long HOLD_DURATION = 400;
	private static final long FADE_DURATION = 300;

	public void startAnimation(final View view) {
		if (view == null) {
			return;
		}
		// Stops any running like animation so a repeated tap starts over.
		view.clearAnimation();
		// false lets each child keep its own interpolator instead of sharing one.
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation grow = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		grow.setDuration(GROW_DURATION);
		// A tension of 3 pushes the scale past 1 before it settles back.
		grow.setInterpolator(new OvershootInterpolator(3f));
		set.addAnimation(grow);
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		// The fade starts at 700 ms, once growing and holding are over.
		fade.setStartOffset(GROW_DURATION + HOLD_DURATION);
		fade.setDuration(FADE_DURATION);
		set.addAnimation(fade);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
	}
}
