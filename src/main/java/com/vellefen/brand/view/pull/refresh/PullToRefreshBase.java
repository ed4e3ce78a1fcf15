package com.vellefen.brand.view.pull.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.brand.R;

/**
 * A vertical layout holding a loading header above a refreshable view. When the refreshable view is
 * scrolled to its top, pulling down grows the header; releasing past the header's full height starts
 * a refresh and calls the OnRefreshListener, until onRefreshComplete() hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** ptrMode flags from attrs.xml; pulling works with pullFromStart (or both). */
	private static final int MODE_PULL_FROM_START = 0x1;

	/** Finger travel is divided by this to give the header height. */
	private static final float FRICTION = 2.0f;
	private static final int RESET_DURATION = 250;

	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeader;
	private OnRefreshListener<T> mOnRefreshListener;
	private int mMode = MODE_PULL_FROM_START;
	private int mState = STATE_RESET;

	private final int mTouchSlop;
	private float mInitialX, mInitialY;
	private boolean mIsBeingDragged;
	private ValueAnimator mHeaderAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LoadingLayout(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = a.getInteger(R.styleable.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (background != null) {
				mHeader.setBackground(background);
			}
			ColorStateList textColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (textColor != null) {
				mHeader.mText.setTextColor(textColor);
			}
			ColorStateList subTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			if (subTextColor != null) {
				mHeader.mSubText.setTextColor(subTextColor);
			}
			Drawable drawable = a.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
			if (drawable != null) {
				mHeader.setLoadingDrawable(drawable);
			}
			a.recycle();
		}
		// The container's own padding belongs to the refreshable view, which got it from attrs.
		setPadding(0, 0, 0, 0);
	}

	/** Creates the view that scrolls below the header. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a downward pull may begin. */
	protected abstract boolean isReadyForPull();

	/** Brings the refreshable view back to its top before a refresh started from code. */
	protected abstract void scrollRefreshableViewToTop();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Shows the refreshing header at the top and calls the listener, as a completed pull would.
	 * Does nothing while a refresh is running.
	 */
	public final void startRefresh() {
		if (mState == STATE_REFRESHING) {
			return;
		}
		scrollRefreshableViewToTop();
		setRefreshing();
	}

	/** Ends the running refresh: the header slides away and the pull state resets. */
	public final void onRefreshComplete() {
		if (mState == STATE_RESET) {
			return;
		}
		setState(STATE_RESET);
		animateHeaderTo(0);
	}

	private void setRefreshing() {
		setState(STATE_REFRESHING);
		animateHeaderTo(mHeader.getContentHeight());
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private boolean isPullEnabled() {
		return (mMode & MODE_PULL_FROM_START) != 0 && mState != STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				return true;
			}
			if (!isReadyForPull()) {
				// The pull is measured from where the view reached its top.
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				break;
			}
			float dy = ev.getY() - mInitialY;
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialX)) {
				mInitialY += mTouchSlop;
				mIsBeingDragged = true;
				if (mHeaderAnimator != null) {
					mHeaderAnimator.cancel();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int height = (int) (Math.max(0, ev.getY() - mInitialY) / FRICTION);
			setHeaderHeight(height);
			setState(height >= mHeader.getContentHeight() ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE_TO_REFRESH) {
				setRefreshing();
			} else {
				setState(STATE_RESET);
				animateHeaderTo(0);
			}
			return true;
		}
		return true;
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			mHeader.showState(state);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	private void animateHeaderTo(int height) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, height);
		mHeaderAnimator.setDuration(RESET_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	/**
	 * The header: its content sits at the bottom and is uncovered as the header's height grows.
	 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private final View mInner;
		private final ImageView mImage;
		private final ProgressBar mProgress;
		final TextView mText;
		final TextView mSubText;
		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;
		private int mContentHeight;

		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mInner = findViewById(R.id.pull_to_refresh_inner);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			showState(STATE_RESET);
		}

		/** Height of the header's content, the pull needed to release into a refresh. */
		int getContentHeight() {
			if (mContentHeight == 0) {
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				mInner.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mContentHeight = mInner.getMeasuredHeight();
			}
			return mContentHeight;
		}

		void showState(int state) {
			switch (state) {
			case STATE_REFRESHING:
				mText.setText(mRefreshingLabel);
				mImage.clearAnimation();
				mImage.setVisibility(View.INVISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				break;
			case STATE_RELEASE_TO_REFRESH:
				mText.setText(mReleaseLabel);
				mImage.animate().rotation(180f).setDuration(150).start();
				break;
			default:
				mText.setText(mPullLabel);
				mImage.animate().rotation(0f).setDuration(150).start();
				mImage.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			mContentHeight = 0;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
			mContentHeight = 0;
		}
	}
}
