package com.vellefen.brand.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base for screens that close with a swipe to the right, as the back key does. The content is
 * wrapped in a layout that takes over a drag once it is clearly horizontal and rightwards. A child
 * that calls requestDisallowInterceptTouchEvent keeps its drags, and gestureCanBack(false) turns
 * the swipe off.
 */
public class BaseGestureActivity extends BaseActivity {

	private GestureBackLayout mGestureLayout;
	private boolean mCanBack = true;

	/**
	 * Turns swipe-back on or off. Screens with their own horizontal paging call this as the page
	 * changes.
	 */
	public void gestureCanBack(boolean canBack) {
		mCanBack = canBack;
	}

	@Override
	public void setContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, getGestureLayout(), true);
		super.setContentView(mGestureLayout);
	}

	@Override
	public void setContentView(View view) {
		getGestureLayout().addView(view);
		super.setContentView(mGestureLayout);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getGestureLayout().addView(view, params);
		super.setContentView(mGestureLayout);
	}

	private GestureBackLayout getGestureLayout() {
		if (mGestureLayout == null) {
			mGestureLayout = new GestureBackLayout(this);
		}
		mGestureLayout.removeAllViews();
		return mGestureLayout;
	}

	private class GestureBackLayout extends FrameLayout {
		private final int mTouchSlop;
		private float mDownX;
		private float mDownY;
		private boolean mDragging;

		public GestureBackLayout(Context context) {
			super(context);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		/**
		 * A drag counts once it has moved past the touch slop to the right and at least twice as
		 * far sideways as up or down.
		 */
		private boolean isBackDrag(MotionEvent ev) {
			float dx = ev.getX() - mDownX;
			float dy = Math.abs(ev.getY() - mDownY);
			return dx > mTouchSlop && dx > dy * 2;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (!mCanBack) {
				return false;
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mDragging = isBackDrag(ev);
				break;
			}
			return mDragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!mCanBack) {
				return super.onTouchEvent(ev);
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch; keep the rest of the gesture here.
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					mDragging = isBackDrag(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Going back needs a quarter of the width to the right, still clearly horizontal.
				if (mDragging && ev.getX() - mDownX > getWidth() / 4 && isBackDrag(ev)) {
					mDragging = false;
					onBackPressed();
				}
				mDragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
			}
			return true;
		}
	}
}
