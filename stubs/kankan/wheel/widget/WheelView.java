package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Replacement for android-wheel's WheelView (the library is not served): a column of the
 * adapter's rows around the current item, which sits in the middle row under the foreground
 * drawable, with shadows fading the rows above and below it. Dragging moves one item for each row
 * height dragged, a fling moves as far as it would travel in 0.2 s, and a tapped row becomes the
 * current item. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private Drawable mForeground;
	private GradientDrawable mTopShadow;
	private GradientDrawable mBottomShadow;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector mGestureDetector;
	/** Pixels dragged since the last item change, less than one row. */
	private float mScrolled;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScrolled = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mScrolled += distanceY;
				int rows = (int) (mScrolled / getRowHeight());
				if (rows != 0) {
					mScrolled -= rows * getRowHeight();
					setCurrentItem(mCurrentItem + rows);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setCurrentItem(mCurrentItem - (int) (velocityY * 0.2f / getRowHeight()));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				setCurrentItem(mCurrentItem - mVisibleItems / 2 + (int) (e.getY() / getRowHeight()));
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		buildRows();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		mForeground = getResources().getDrawable(resource, null);
		invalidate();
	}

	/**
	 * The shadows run from start at the wheel's edges through middle to end next to the current
	 * row.
	 */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	/**
	 * Shows the adapter's items; a current item past the new end moves to the last item.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		buildRows();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * index is held within the adapter's items. A change is shown and reported to the listeners.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index == mCurrentItem) {
			return;
		}
		int oldValue = mCurrentItem;
		mCurrentItem = index;
		buildRows();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, oldValue, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/**
	 * One row for each visible item, the current one in the middle. Rows before the first item or
	 * past the last hold an invisible copy of the first, so every row has the same height.
	 */
	private void buildRows() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			View row;
			if (i >= 0 && i < mAdapter.getItemsCount()) {
				row = mAdapter.getItem(i, null, this);
			} else {
				row = mAdapter.getItem(0, null, this);
				row.setVisibility(View.INVISIBLE);
			}
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	private int getRowHeight() {
		int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		if (height <= 0) {
			height = getHeight() / Math.max(1, mVisibleItems);
		}
		return Math.max(1, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View current = getChildAt(mVisibleItems / 2);
		if (current == null) {
			return;
		}
		if (mTopShadow != null) {
			mTopShadow.setBounds(0, 0, getWidth(), current.getTop());
			mTopShadow.draw(canvas);
			mBottomShadow.setBounds(0, current.getBottom(), getWidth(), getHeight());
			mBottomShadow.draw(canvas);
		}
		if (mForeground != null) {
			mForeground.setBounds(0, current.getTop(), getWidth(), current.getBottom());
			mForeground.draw(canvas);
		}
	}
}
