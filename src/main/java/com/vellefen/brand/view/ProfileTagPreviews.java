/*
 * Shows a horizontally scrolling strip of up to eight tag cells, each a logo with a frame, a count
 * label beneath and a press overlay, followed by an "all" text. initViews builds the cells once
 * inside a single LinearLayout. stuffContainer binds a PlusTag list to them and cancels each
 * cell's earlier image request. Taps on an overlay or on the "all" text reach the CallBack through
 * onClick, told apart by view tag. dispatchTouchEvent decides when the parent may take a gesture,
 * and onTouchEvent reports presses to the onTouchCallBack.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

public class ProfileTagPreviews extends HorizontalScrollView implements
		View.OnClickListener {
	//定义品牌墙视图的长度
	private static final int SIZE = 8;
	/**num textview height*/
	private int textviewheight = Util.dpToPix(19);
	/**num imageview width */
	private final int WIDTH = Util.dpToPix(65);
	/**view height*/
	private final int HEIGHT =  Util.dpToPix(65) + textviewheight;
	/**margin value */
	private final int MARGIN = Util.dpToPix(12);

	/**
	 * The arrays are parallel: index i in each refers to the same cell, in the order cells appear
	 * in the strip.
	 */
	private ImageView[] mViews;
	private ImageView[] mBgViews;
	private TextView[] mNames;

	private RelativeLayout[] mRelativeLayouts;
	
	private ImageLoader.ImageContainer[] mTags;

	/**
	 * Its tag is its own hashCode as an Integer, which onClick compares against to tell it apart
	 * from the cell overlays.
	 */
	private TextView mAllTextView;

	private CallBack mCallBack;
	
	private onTouchCallBack mTouchCallBack;

	public ProfileTagPreviews(Context context) {
		super(context);
		initViews(context);
	}

	public ProfileTagPreviews(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ProfileTagPreviews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	private void initViews(Context context) {
		mViews = new ImageView[SIZE];
		mBgViews = new ImageView[SIZE];
		mNames = new TextView[SIZE];
		mRelativeLayouts = new RelativeLayout[SIZE];
		mTags = new ImageLoader.ImageContainer[SIZE];
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		LinearLayout parents = new LinearLayout(context);
		// A HorizontalScrollView holds a single direct child, so every cell and the "all" text go
		// into this one LinearLayout.
		super.addView(parents);
		getView(context,parents);

	}
	
	/**
	 * 创建品牌视图和"全部"文字视图并添加到parents
	 * 
	 * @param context
	 * @param parents
	 */
	private void getView(Context context,LinearLayout parents) {
		for (int i = 0; i < SIZE; i++) {
			/***************************************************container*************************************************/
			//non frontground view 容器
			RelativeLayout relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(WIDTH,
					HEIGHT));
			/***************************************************container end*************************************************/
			/*****************************************************Views************************************************/
			//品牌墙主要展示的品牌图片（position：bottom）
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image gets an id from its hashCode so that the count label can be placed BELOW
			// it; it is the only child in the cell with an id.
			int codeIndex = view.hashCode();
			view.setId(codeIndex);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					WIDTH,  WIDTH);
			relativeLayout.addView(view,  params);
			/**********************************imageview end**************************************/

			//品牌墙底部边框（position：center）
			ImageView viewbg = new ImageView(context);
			viewbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewbg.setBackgroundResource(R.drawable.proflie_mybrand_frame);
			viewbg.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams paramsbg = new RelativeLayout.LayoutParams(
					WIDTH, WIDTH);
			relativeLayout.addView(viewbg, paramsbg);
			/**********************************frameImageview end**************************************/

			//textview 需要给textview加一个背景色
			TextView numTextView = new TextView(context);
			numTextView.setText("");
			numTextView.setTextColor(Color.rgb(128, 128, 128));
			numTextView.setTextSize(13);
			numTextView.setGravity(Gravity.CENTER);
			numTextView.setBackgroundColor(Color.rgb(230, 230, 230));
			RelativeLayout.LayoutParams paramsnumber = new RelativeLayout.LayoutParams(
					WIDTH, textviewheight);
			// The label sits under the 65dp image and fills the remaining 19dp of HEIGHT.
			paramsnumber.addRule(RelativeLayout.BELOW,codeIndex);
			relativeLayout.addView(numTextView, paramsnumber);
			/**********************************textview end **************************************/

			//frontground 按下后颜色变化
			ImageView bgview = new ImageView(context);
			// Added last, this overlay covers the whole cell and is drawn on top. Its tag and
			// click listener are set only when stuffContainer binds a tag to this cell.
			bgview.setBackgroundResource(R.drawable.listpress_press_selector);
			RelativeLayout.LayoutParams bgparams = new RelativeLayout.LayoutParams(
					WIDTH, HEIGHT);
			relativeLayout.addView(bgview, bgparams);
			/**********************************frontgroundview end **************************************/
			/*****************************************************Views end************************************************/
			LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
					WIDTH, HEIGHT);
			paramsRoot.setMargins(MARGIN, 0, 0, 0);
			parents.addView(relativeLayout, paramsRoot);
			mViews[i] = view;
			mBgViews[i] = bgview;
			mNames[i] = numTextView;
			mRelativeLayouts[i] = relativeLayout;
			mTags[i]=null;
		}
		mAllTextView = new TextView(context);
		mAllTextView.setText("");
		mAllTextView.setTextColor(Color.WHITE);
		mAllTextView.setTextSize(14);
		mAllTextView.setGravity(Gravity.CENTER_VERTICAL);
		mAllTextView.setTag(mAllTextView.hashCode());
		mAllTextView.setOnClickListener(this);
		LinearLayout.LayoutParams mAllLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, HEIGHT);
		mAllLayoutParams.setMargins(MARGIN, 0, 0, 0);
		mAllLayoutParams.gravity =  Gravity.CENTER_VERTICAL ;
		parents.addView(mAllTextView, mAllLayoutParams);
	}

	
	/**
	 * show container
	 * @param tags
	 */
	public void stuffContainer(List<PlusTag> tags) {
		// Null or empty input returns at once and leaves the strip as it was. With more than eight
		// tags the first eight are bound; otherwise the first size cells are bound and the rest
		// are set GONE, so they take no width in the strip. For example, three tags fill cells 0
		// to 2 and collapse cells 3 to 7. The "all" text is made visible only in the second
		// branch.
		if(tags==null || tags.size()<1)
		   return;
		int size = tags.size();
		if (size > SIZE) {
			//当前是大于8个的，最多显示8个
			for (int i = 0; i < SIZE; i++) {
				ImageView view = mViews[i];
				view.setVisibility(View.VISIBLE);
				ImageView bgview = mBgViews[i];
				bgview.setVisibility(View.VISIBLE);
				mRelativeLayouts[i].setVisibility(View.VISIBLE);
				// Cancelling the cell's earlier request keeps a late logo for the old tag from
				// showing after the cell is rebound.
				ImageLoader.ImageContainer tag = mTags[i];				
				if(tag!=null)
					tag.cancelRequest();
				tag = VolleyManager.loadImage(
						Util.adapterNoteUrl(tags.get(i).getLogo(),
								4), VolleyManager
								.getImageListener(view,
										5));
				mTags[i] = tag;
				// A negative count is shown as "0".
				TextView textView = mNames[i];
				//显示晒图数目，负数显示为0
				textView.setText(tags.get(i).getCount() >= 0 ? String.valueOf(tags.get(i).getCount())
							: "0");
				PlusTag tag2 = tags.get(i);
				bgview.setTag(tag2);
				bgview.setOnClickListener(this);
			}
		} else {
			//不多于8个时显示已有的，其余隐藏
			for (int i = 0; i < SIZE; i++) {
				if (i < size) {
					ImageView view = mViews[i];
					view.setVisibility(View.VISIBLE);
					ImageView bgview = mBgViews[i];
					bgview.setVisibility(View.VISIBLE);
					
					ImageLoader.ImageContainer tag = mTags[i];

					
					if(tag!=null)
						tag.cancelRequest();
					tag = VolleyManager.loadImage(
							Util.adapterNoteUrl(tags.get(i).getLogo(),
									4), VolleyManager
									.getImageListener(view,
											5));
					TextView textView = mNames[i];
					textView.setText(tags.get(i).getCount() >= 0 ? String.valueOf(tags.get(i).getCount())
							: "0");
					mTags[i] = tag;
					PlusTag tag2 = tags.get(i);
					bgview.setTag(tag2);
					bgview.setOnClickListener(this);
					mViews[i].setVisibility(View.VISIBLE);
					mBgViews[i].setVisibility(View.VISIBLE);
					mRelativeLayouts[i].setVisibility(View.VISIBLE);
				} else {
					// GONE rather than INVISIBLE, so hidden cells take no space and the "all" text
					// sits right after the last shown cell.
					mViews[i].setVisibility(View.GONE);
					mBgViews[i].setVisibility(View.GONE);
					mRelativeLayouts[i].setVisibility(View.GONE);
				}
			}
			mAllTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setCallBack(CallBack back) {
		mCallBack = back;
	}
	
	/**
	 * when view onClick, return the clicked PlusTag,
	 * or notify that the "all" view was clicked
	 */
	public void onClick(View v) {
		// The "all" text's Integer tag equals its own hashCode. Otherwise the tag is taken as the
		// PlusTag that stuffContainer stored on the overlay.
		if(mCallBack!=null)
			if(v.getTag().equals(mAllTextView.hashCode()))
				mCallBack.onAllTopicCallBack();
			else{
				PlusTag tag = (PlusTag) v.getTag();
				mCallBack.onTopicCallBack(tag);
		}
	}
	
	/**
	 * Hold the touch start point and the distance moved from it between calls to
	 * dispatchTouchEvent.
	 */
	private float mTouchX;
	private float subX;
	private float subY;
	private float mTouchY;
	
	/**
	 * Both DOWN and MOVE report onTouchDown, and UP or CANCEL report onTouchUp. The event still
	 * goes to the superclass, so scrolling keeps working.
	 */
	public boolean onTouchEvent(MotionEvent ev){
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(mTouchCallBack != null){
				mTouchCallBack.onTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(mTouchCallBack != null){
				mTouchCallBack.onTouchUp();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if(mTouchCallBack != null){
				mTouchCallBack.onTouchDown();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	public void setOnTouchCallBack(onTouchCallBack callBack) {
		this.mTouchCallBack = callBack;
	}
	
	public interface  onTouchCallBack{
		public void onTouchUp();
		
		public void onTouchDown();
	}
	
	public interface CallBack {
		public void onAllTopicCallBack();

		public void onTopicCallBack(PlusTag tag);
	}
	
	/**
	 * On DOWN the parent is barred from intercepting, so the strip gets the gesture. On MOVE, once
	 * vertical travel exceeds horizontal, the parent may take the gesture again. For example,
	 * moving 30px right and 50px down gives 50 > 30, so a vertically scrolling parent can take
	 * over. UP lifts the bar.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		float curY = event.getY();
		float curX = event.getX();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mTouchY = curY;
			mTouchX = curX;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			subX = curX - mTouchX;
			subY = curY - mTouchY;
			if(Math.abs(subY) > Math.abs(subX)){
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
