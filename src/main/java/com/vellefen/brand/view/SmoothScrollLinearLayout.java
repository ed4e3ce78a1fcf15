package com.vellefen.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A LinearLayout whose content scrolls smoothly to a given scroll position.
 */
public class SmoothScrollLinearLayout extends LinearLayout {
	private static final int SCROLL_DURATION = 300;
	private final Scroller mScroller;

	public SmoothScrollLinearLayout(Context context) {
		this(context, null);
	}

	public SmoothScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/** Scrolls the content from where it is to the scroll position (x, y). */
	public void smoothTo(int x, int y) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int startX = getScrollX();
		int startY = getScrollY();
		mScroller.startScroll(startX, startY, x - startX, y - startY, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
