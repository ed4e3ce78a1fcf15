/*
 * Builds an input panel with a tab bar above two stacked paging containers, one for emoji images
 * and one for text expressions. The tab bar holds a keyboard button, two tabs and a delete button.
 * Keyboard, delete and item taps are forwarded to the listener set through
 * setExpressClickListener, while tab taps only swap which container is visible. Page views come
 * from ExpressionViews, and an inner adapter both feeds them to each ViewPager and moves that
 * pager's PointsView to the selected page. The tab bar must be built before the containers,
 * because the containers are placed below its id.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.ExpressionViewClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;

import java.util.List;

public class ExpressionView extends RelativeLayout {
	/**
	 * Tab bar row; its id anchors both containers below it.
	 */
	private LinearLayout mOptionLayout;
	
	private ViewPager mEmojiPager;
	private PointsView mEmojiPoints;
	/**
	 * Emoji container, visible at start; the tab handlers show and hide it opposite mTxtLayout.
	 */
	private RelativeLayout mEmojiLayout;
	
	private ViewPager mTxtPager;
	private PointsView mTxtPoints;
	private RelativeLayout mTxtLayout;
	
	/**
	 * Builds the page views and holds the page counts, which are valid only after the matching
	 * get...Views call.
	 */
	private ExpressionViews mExpressionViews;
	/**
	 * Receives keyboard, delete, emoji and text taps; may be null, and every forward checks it.
	 */
	private ExpressionViewClickListener mListener;
	
	private Context mContext;
	
	public ExpressionView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}
	
	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(mContext);
	}
	
	public ExpressionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(mContext);
	}
	
	/**
	 * initOption must run first, since initContainer positions the containers by the tab bar's id.
	 */
	private void init(Context context) {
		initOption(context);
		initContainer(context);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拦截点击，不穿透到下层视图
			}
		});
	}
	
	private void initOption(Context context) {
		mOptionLayout = new LinearLayout(context);
		// A view needs an id before RelativeLayout BELOW rules can refer to it; the hash code
		// serves as that id.
		mOptionLayout.setId(mOptionLayout.hashCode());
		mOptionLayout.setOrientation(LinearLayout.HORIZONTAL);
		mOptionLayout.setBackgroundResource(R.drawable.emotion_bar);
		mOptionLayout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams optionParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(mOptionLayout, optionParams);
		
		// Side buttons are 70dp wide each, so the two sides take 140dp in total.
		LinearLayout.LayoutParams aroundParams = 
				new LinearLayout.LayoutParams(Util.dpToPix(70), Util.dpToPix(44));
		// The two tabs split the width the side buttons leave: with a 1080px screen and
		// dpToPix(140) at 420px, each tab gets (1080 - 420) / 2 = 330px. Both tabs share this one
		// params object.
		LinearLayout.LayoutParams centerParams = 
				new LinearLayout.LayoutParams((VellefenPlusApplication.screenWidth - Util.dpToPix(140))/2, Util.dpToPix(44));
		
		ImageView keyboardBtn = new ImageView(context);
		keyboardBtn.setImageResource(R.drawable.expression_keyboard_btn_selector);
		mOptionLayout.addView(keyboardBtn, aroundParams);
		keyboardBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onKeyboardClick();
				}
			}
		});
		
		//按钮1
		RelativeLayout emojiBtnLayout = new RelativeLayout(context);
		// The emoji tab starts in the selected look (background-colored text, underline visible)
		// to match mEmojiLayout being the visible container at start.
		final TextView emojiBtn = new TextView(context);
		emojiBtn.setTextSize(16);
		emojiBtn.setGravity(Gravity.CENTER);
		emojiBtn.setTextColor(getResources().getColor(R.color.background));
		emojiBtn.setText(getResources().getString(R.string.expression_emoji));
		RelativeLayout.LayoutParams emojiBtnParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		emojiBtnLayout.addView(emojiBtn, emojiBtnParams);
		// A 2dp underline pinned to the tab's bottom marks the selected tab.
		final View emojiBtnLabel = new View(context);
		emojiBtnLabel.setBackgroundColor(getResources().getColor(R.color.select_blue_label_color));
		RelativeLayout.LayoutParams emojiBtnLabelParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(2));
		emojiBtnLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		emojiBtnLayout.addView(emojiBtnLabel, emojiBtnLabelParams);
		mOptionLayout.addView(emojiBtnLayout, centerParams);
		
		//按钮2
		RelativeLayout txtBtnLayout = new RelativeLayout(context);
		final TextView txtBtn = new TextView(context);
		txtBtn.setTextSize(16);
		txtBtn.setGravity(Gravity.CENTER);
		txtBtn.setTextColor(getResources().getColor(R.color.text_default_color));
		txtBtn.setText(getResources().getString(R.string.expression_txt));
		RelativeLayout.LayoutParams txtBtnParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		txtBtnLayout.addView(txtBtn, txtBtnParams);
		final View txtBtnLabel = new View(context);
		// The text tab starts unselected; INVISIBLE hides the underline but keeps its space.
		txtBtnLabel.setVisibility(View.INVISIBLE);
		txtBtnLabel.setBackgroundColor(getResources().getColor(R.color.select_blue_label_color));
		RelativeLayout.LayoutParams txtBtnLabelParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(2));
		txtBtnLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		txtBtnLayout.addView(txtBtnLabel, txtBtnLabelParams);
		mOptionLayout.addView(txtBtnLayout, centerParams);
		
		//按钮事件
		emojiBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when the emoji container is not already shown, so repeated taps do
				// nothing; the null check covers the containers, which initContainer creates after
				// this method.
				if (mEmojiLayout != null && mEmojiLayout.getVisibility() != View.VISIBLE) {
					emojiBtn.setTextColor(getResources().getColor(R.color.background));
					txtBtn.setTextColor(getResources().getColor(R.color.text_default_color));
					emojiBtnLabel.setVisibility(View.VISIBLE);
					txtBtnLabel.setVisibility(View.INVISIBLE);
					txtBtn.setSelected(false);
					emojiBtn.setSelected(true);
					// Both containers sit in the same spot below the tab bar, so each handler
					// leaves exactly one of them visible.
					mEmojiLayout.setVisibility(View.VISIBLE);
					mTxtLayout.setVisibility(View.GONE);
				}
			}
		});
		
		txtBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the emoji tab handler, swapping each color, underline, selected flag
				// and visibility the other way.
				if (mTxtLayout != null && mTxtLayout.getVisibility() != View.VISIBLE) {
					emojiBtn.setTextColor(getResources().getColor(R.color.text_default_color));
					txtBtn.setTextColor(getResources().getColor(R.color.background));
					emojiBtnLabel.setVisibility(View.INVISIBLE);
					txtBtnLabel.setVisibility(View.VISIBLE);
					txtBtn.setSelected(true);
					emojiBtn.setSelected(false);
					mEmojiLayout.setVisibility(View.GONE);
					mTxtLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		ImageView deleteBtn = new ImageView(context);
		deleteBtn.setImageResource(R.drawable.expression_delete_btn_selector);
		// Reuses aroundParams, so the keyboard and delete buttons share one 70dp by 44dp params
		// object.
		mOptionLayout.addView(deleteBtn, aroundParams);
		deleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteClick();
				}
			}
		});
	}
	
	private void initContainer(Context context) {
		//初始化文字表情界面
		mTxtLayout = new RelativeLayout(context);
		// Both containers are a fixed 176dp tall with 12dp top padding; the text one starts GONE
		// so the emoji one shows first.
		mTxtLayout.setPadding(0, Util.dpToPix(12), 0, 0);
		mTxtLayout.setBackgroundColor(getResources().getColor(R.color.express_container_bg));
		mTxtLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams txtParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(176));
		// Needs mOptionLayout's id, which is why initOption runs before this method.
		txtParams.addRule(RelativeLayout.BELOW, mOptionLayout.getId());
		addView(mTxtLayout, txtParams);
		
		//初始化emoji表情界面
		mEmojiLayout = new RelativeLayout(context);
		mEmojiLayout.setPadding(0, Util.dpToPix(12), 0, 0);
		mEmojiLayout.setBackgroundColor(getResources().getColor(R.color.express_container_bg));
		RelativeLayout.LayoutParams emojiParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(176));
		emojiParams.addRule(RelativeLayout.BELOW, mOptionLayout.getId());
		addView(mEmojiLayout, emojiParams);
		
		//初始化viewpager
		mExpressionViews = new ExpressionViews(context);
		initEmojiPager(context);
		initTxtPager(context);
	}
	
	private void initEmojiPager(Context context) {
		// Emoji taps reach mListener through this callback; the null check happens at tap time, so
		// a listener set after construction still receives them.
		List<View> emojiViews = mExpressionViews.getEmojiViews(new ExpressionViews.EMojiClickCallBack() {
			
			@Override
			public void emojiCallBack(String key, String value) {
				if (mListener != null) {
					mListener.onEmojiClick(key, value);
				}
			}
		});
		final ViewPagerAdapter emojiAdapter = new ViewPagerAdapter();
		emojiAdapter.setViews(emojiViews);
		
		mEmojiPoints = new PointsView(context);
		// Given an id so the pager can be placed above it.
		mEmojiPoints.setId(mEmojiPoints.hashCode());
		RelativeLayout.LayoutParams emojiPointsParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(20));
		emojiPointsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emojiPointsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mEmojiLayout.addView(mEmojiPoints, emojiPointsParams);
		
		
		// The count is read only after getEmojiViews, which is where ExpressionViews computes it;
		// reading it earlier would give 0.
		mEmojiPoints.stuffContainer(mExpressionViews.getEMojiPageNum());
		mEmojiPoints.setCurrentPoint(0);
		// The adapter also listens for page changes and passes the selected position to this
		// PointsView.
		emojiAdapter.setPointsView(mEmojiPoints);
		
		mEmojiPager = new ViewPager(context);
		mEmojiPager.setOffscreenPageLimit(1);
		mEmojiPager.setAdapter(emojiAdapter);
		mEmojiPager.setOnPageChangeListener(emojiAdapter);
		
		RelativeLayout.LayoutParams emojiPagerParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The pager fills the container above the 20dp PointsView row at the bottom.
		emojiPagerParams.addRule(RelativeLayout.ABOVE, mEmojiPoints.getId());
		mEmojiLayout.addView(mEmojiPager, emojiPagerParams);
	}
	
	/**
	 * Same build as initEmojiPager, for the text pages, except that no offscreen page limit is
	 * set.
	 */
	private void initTxtPager(Context context) {
		List<View> txtViews = mExpressionViews.getTxtViews(new ExpressionViews.TxtClickCallBack() {
			
			@Override
			public void txtCallBack(String string) {
				if (mListener != null) {
					mListener.onTxtClick(string);
				}
			}
		});
		final ViewPagerAdapter txtAdapter = new ViewPagerAdapter();
		txtAdapter.setViews(txtViews);
		
		mTxtPoints = new PointsView(context);
		mTxtPoints.setId(mTxtPoints.hashCode());
		RelativeLayout.LayoutParams txtPointsParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(20));
		txtPointsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtPointsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTxtLayout.addView(mTxtPoints, txtPointsParams);
		
		// Read after getTxtViews, which loads the text lines and computes this count.
		mTxtPoints.stuffContainer(mExpressionViews.getTxtPageNum());
		mTxtPoints.setCurrentPoint(0);
		txtAdapter.setPointsView(mTxtPoints);
		
		mTxtPager = new ViewPager(context);
		mTxtPager.setAdapter(txtAdapter);
		mTxtPager.setOnPageChangeListener(txtAdapter);
			
		RelativeLayout.LayoutParams emojiPagerParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		emojiPagerParams.addRule(RelativeLayout.ABOVE, mTxtPoints.getId());
		mTxtLayout.addView(mTxtPager, emojiPagerParams);
	}

	/**
	 * Can be called at any time; callbacks read mListener when a tap happens, and null stops
	 * forwarding.
	 */
	public void setExpressClickListener(ExpressionViewClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Serves a fixed list of prebuilt views and also acts as its pager's page-change listener, so
	 * the PointsView follows the selected page.
	 */
	private class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private List<View> mViews;
		private PointsView mPointsView;
		public void setViews(List<View> views) {
			mViews = views;
		}
		
		public void setPointsView(PointsView view) {
			mPointsView = view;
		}
		
		@Override
		public int getCount() {
			// With no views set, the pager is empty.
			return mViews != null ? mViews.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added, since each page is one fixed view
			// object.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// Out-of-range positions add nothing and return null.
			if (mViews != null && mViews.size() > position) {
				container.addView(mViews.get(position), 0);
				// The view itself is returned as the page key, which isViewFromObject checks by
				// identity.
				view = mViews.get(position);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		/**
		 * Scroll state and scroll progress are ignored; only the selected position matters.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			if (mPointsView != null) {
				mPointsView.setCurrentPoint(position);
			}
		}
		
	}
	
	/**
	 * On touch down, asks the parent not to intercept, so an enclosing scrolling view does not
	 * take the pagers' swipes; on touch up, interception is allowed again. Every event still goes
	 * through the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
