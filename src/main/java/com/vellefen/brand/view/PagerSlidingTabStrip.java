/*
 * Mirrors a ViewPager as TextView tabs in one horizontal LinearLayout. setViewPager registers the
 * inner PageListener and calls notifyDataSetChanged, which reads mPager to rebuild the tabs, so it
 * must come first. PageListener keeps mCurrentPosition and mCurrentPositionOffset in step with
 * scrolling for the indicator and scroll position. It keeps mSelectedPosition in step with the
 * selected page for text styles, and forwards every event to the optional delegate.
 * updateScrollEdge reports each change among the left edge, right edge and middle to the optional
 * scroll state listener.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.brand.R;

/**
 * A horizontally scrolling row of tabs, one per page of a ViewPager, titled with the adapter's page
 * titles. An indicator under the current tab follows the pager's scrolling. Each tab's id is its
 * page position: tapping another tab turns to its page, tapping the current tab calls the title tab
 * click listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface OnScrollStateListener {
		public void onScrollToLeftEdge();

		public void onScrollToRightEdge();

		public void onScrollToMiddle();
	}

	/**
	 * EDGE_NONE means nothing has been reported yet, so the next updateScrollEdge always calls the
	 * listener.
	 */
	private static final int EDGE_NONE = 0;
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_RIGHT = 2;
	private static final int EDGE_MIDDLE = 3;

	private final LinearLayout mTabsContainer;
	private final PageListener mPageListener = new PageListener();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private View.OnClickListener mTitleTabClickListener;
	private OnScrollStateListener mScrollStateListener;
	private int mScrollEdge = EDGE_NONE;

	/**
	 * Counted at the last rebuild; every loop uses this rather than the adapter's current count.
	 */
	private int mTabCount;
	/**
	 * mCurrentPosition is the tab the indicator starts from during a swipe, and mSelectedPosition
	 * is the tab styled as selected; mid-swipe they can differ.
	 */
	private int mCurrentPosition;
	private int mSelectedPosition;
	/**
	 * Fraction from 0 to 1 of the way towards the next tab.
	 */
	private float mCurrentPositionOffset;
	/**
	 * The last x passed to scrollTo, used to skip repeat scrolls with the same value.
	 */
	private int mLastScrollX;

	private final Paint mRectPaint;
	private final Paint mDividerPaint;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	/**
	 * How far from the strip's left edge the current tab sits after scrolling; the default is
	 * 52dp.
	 */
	private int mScrollOffset;
	private int mTabBackgroundResId;
	private boolean mShouldExpand;
	private boolean mTextAllCaps;

	private int mTextSize;
	private int mTextColor;
	private int mTextSelectedColor;
	private Typeface mTypeface;
	private int mTypefaceStyle = Typeface.NORMAL;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Makes the container at least as wide as the strip, so expanded tabs share the full width
		// and the edge check sees a container no narrower than the strip.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; the indicator, underline and dividers are
		// drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mDividerPadding = dp(12);
		mTabPadding = dp(16);
		mScrollOffset = dp(52);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		mTextColor = getResources().getColor(R.color.tab_text_color);
		// Selected tabs look the same as the others until setTextSelectedColor is called.
		mTextSelectedColor = mTextColor;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_indicatorColor, mIndicatorColor);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_underlineColor, mUnderlineColor);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_dividerColor, mDividerColor);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorHeight, mIndicatorHeight);
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_underlineHeight, mUnderlineHeight);
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_dividerPadding, mDividerPadding);
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabPaddingLeftRight, mTabPadding);
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_scrollOffset, mScrollOffset);
		mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_tabBackground, 0);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_shouldExpand, false);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_textAllCaps, false);
		a.recycle();

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint = new Paint();
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		// The check throws before any field changes, so the strip keeps its old pager.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mPager = pager;
		// Removing first keeps a repeated call with the same pager from registering the listener
		// twice.
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setTitleTabClickListener(View.OnClickListener listener) {
		mTitleTabClickListener = listener;
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		mScrollStateListener = listener;
		mScrollEdge = EDGE_NONE;
		updateScrollEdge();
	}

	/** Rebuilds the tabs from the pager adapter's count and page titles. */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		mTabCount = mPager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++) {
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			addTab(i, title != null ? title.toString() : "");
		}
		// Keeps the position within the tabs; for example, current item 5 with 3 tabs gives 2, and
		// 0 tabs gives 0.
		mCurrentPosition = Math.min(mPager.getCurrentItem(), Math.max(0, mTabCount - 1));
		mSelectedPosition = mCurrentPosition;
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		// Posted so the scroll runs after the new tabs are laid out; before layout, every getLeft
		// is 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
				updateScrollEdge();
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		// The id equals the page position, but the click handler uses the captured position.
		tab.setId(position);
		tab.setText(mTextAllCaps ? title.toUpperCase() : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		if (mTabBackgroundResId != 0) {
			tab.setBackgroundResource(mTabBackgroundResId);
		}
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the page already shown goes to the title tab listener instead of
				// reselecting it.
				if (mPager.getCurrentItem() == position) {
					if (mTitleTabClickListener != null) {
						mTitleTabClickListener.onClick(v);
					}
				} else {
					mPager.setCurrentItem(position);
				}
			}
		});
		// With expand, width 0 and weight 1 split the strip equally among the tabs; otherwise each
		// tab wraps its title.
		LinearLayout.LayoutParams lp = mShouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabCount; i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// mTextSize is already in pixels, converted from 14sp in the constructor.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTypeface(mTypeface, mTypefaceStyle);
			tab.setTextColor(i == mSelectedPosition ? mTextSelectedColor : mTextColor);
			tab.setSelected(i == mSelectedPosition);
		}
	}

	public void setTypeface(Typeface typeface, int style) {
		mTypeface = typeface;
		mTypefaceStyle = style;
		updateTabStyles();
	}

	public void setTextSelectedColor(int color) {
		mTextSelectedColor = color;
		updateTabStyles();
	}

	/** Marks the tab at position as the current one and brings it into view. */
	public void setCurrentPosition(int position) {
		// Only the strip changes; the pager is not turned.
		mCurrentPosition = position;
		mSelectedPosition = position;
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		scrollToChild(position, 0);
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0 || position >= mTabCount) {
			return;
		}
		// For example, a tab at left 300 with scroll offset 156 scrolls to 144;
		// HorizontalScrollView clamps values outside its scroll range.
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab with no offset scrolls to its own left edge, so the strip rests fully at
		// the start.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		// Skips scrollTo on page scroll frames that land on the same x.
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling and layout can both move the strip to or from an edge.
		updateScrollEdge();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateScrollEdge();
	}

	/** Tells the scroll state listener when the strip reaches or leaves its edges. */
	private void updateScrollEdge() {
		// A width of 0 means the strip is not laid out yet, and the edges cannot be judged.
		if (mScrollStateListener == null || getWidth() == 0) {
			return;
		}
		int edge;
		// The right edge is tested first, so when all tabs fit (container 400 px, strip 400 px,
		// scroll 0) the right edge is reported, not the left.
		if (getScrollX() + getWidth() >= mTabsContainer.getWidth()) {
			edge = EDGE_RIGHT;
		} else if (getScrollX() <= 0) {
			edge = EDGE_LEFT;
		} else {
			edge = EDGE_MIDDLE;
		}
		// Only changes are reported, so scrolling within the middle calls nothing.
		if (edge == mScrollEdge) {
			return;
		}
		mScrollEdge = edge;
		if (edge == EDGE_RIGHT) {
			mScrollStateListener.onScrollToRightEdge();
		} else if (edge == EDGE_LEFT) {
			mScrollStateListener.onScrollToLeftEdge();
		} else {
			mScrollStateListener.onScrollToMiddle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// The indicator slides from the current tab towards the next one by the page offset.
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab != null) {
			float left = currentTab.getLeft();
			float right = currentTab.getRight();
			// Offset 0.4, with a current tab at 0–100 and the next at 100–250, gives an indicator
			// from 40 to 160.
			if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
				View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
				left += mCurrentPositionOffset * (nextTab.getLeft() - left);
				right += mCurrentPositionOffset * (nextTab.getRight() - right);
			}
			mRectPaint.setColor(mIndicatorColor);
			canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
		}

		mRectPaint.setColor(mUnderlineColor);
		// Spans the whole container, so the underline scrolls with the tabs.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		mDividerPaint.setColor(mDividerColor);
		// One divider at the right edge of each tab but the last, inset by mDividerPadding at top
		// and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Pages beyond the tabs built at the last rebuild leave the strip unchanged, but they
			// are still forwarded.
			if (position < mTabCount) {
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				// Scrolls by the same fraction of the tab's width; for example, a 200 px tab at
				// offset 0.5 adds 100 px.
				scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager settles, the indicator snaps to the pager's current item and drops
			// any partial offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentPositionOffset = 0f;
				scrollToChild(mCurrentPosition, 0);
				invalidate();
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text styles switch as soon as a page is selected, before the swipe has settled.
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}
}
