/*
 * Builds the header for a topic screen in code: a cropped image scaled to the screen width, a
 * two-line description, two equal-width buttons side by side, and a half-transparent bar holding
 * two icon buttons. stuffContainer fills the image and text from a Topic, with the image loaded
 * asynchronously through VolleyManager. All four clickable children share this view as their click
 * listener, and onClick tells them apart by the Integer tag set in init before passing the click
 * on to the registered TopicHeadClickListener. showModeBar and hiddenModeBar toggle only the icon
 * bar.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

public class TopicHeadView extends RelativeLayout implements View.OnClickListener{
	private ImageView mImage;
	private TextView mDesc;
	private LinearLayout mModeLayout;
	private TextView mLeftBtn;
	private RelativeLayout mRightBtn;
	private ImageView mSmallBtn;
	private ImageView mBigBtn;
	
	/**
	 * Stays null until setTopicHeadClickListener is called; until then onClick drops every click.
	 */
	private TopicHeadClickListener mListener;
	
	private static final int MARGIN = Util.dpToPix(12);
	/**
	 * Two buttons with a MARGIN before each and one MARGIN left over share the screen width, e.g.
	 * 1080 px with a 36 px margin gives (1080 - 108) / 2 = 486 px. Being static final, it is
	 * computed once at class initialization, so later changes to screenWidth are not seen.
	 */
	private static final int WIDTH = (VellefenPlusApplication.screenWidth - MARGIN * 3) / 2;
	/**
	 * Tags stored on the clickable children with setTag and matched in onClick; each value must
	 * stay distinct.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int SMALL = 2;
	private static final int LARGE = 3;
	
	public TopicHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TopicHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopicHeadView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Children are added in a fixed order because each RelativeLayout rule refers to the id of a
	 * view created earlier, so reordering breaks the BELOW and RIGHT_OF chains.
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context){
		mImage = new ImageView(context);
		// An id is required so the description can be placed BELOW the image.
		mImage.setId(mImage.hashCode());
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image height is 23/36 of the screen width, e.g. 1080 px wide gives 690 px.
		int height = VellefenPlusApplication.screenWidth * 23 / 36;
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		addView(mImage, lp1);
		
		mDesc = new TextView(context);
		mDesc.setId(mDesc.hashCode());
		// Fixed at two lines, so the buttons below stay in the same place whatever the
		// description's length.
		mDesc.setLines(2);
		mDesc.setTextColor(Color.rgb(0x4c, 0x4c, 0x4c));
		mDesc.setText("");
		lp1 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.BELOW,mImage.getId());
		lp1.setMargins(MARGIN, Util.dpToPix(14), MARGIN, 0);
		addView(mDesc,lp1);
		
		mLeftBtn = new TextView(context);
		mLeftBtn.setTag(LEFT);
		mLeftBtn.setOnClickListener(this);
		mLeftBtn.setId(mLeftBtn.hashCode());
		mLeftBtn.setTextColor(Color.WHITE);
		mLeftBtn.setTextSize(15);
		
		mLeftBtn.setBackgroundResource(R.drawable.common_btn_grey);
		mLeftBtn.setPadding(0, 0, 0, 0);
		lp1 =new RelativeLayout.LayoutParams(WIDTH, Util.dpToPix(40));
		lp1.addRule(RelativeLayout.BELOW,mDesc.getId());
		lp1.setMargins(MARGIN, MARGIN, 0, 0);
		addView(mLeftBtn,lp1);
		
		mRightBtn = new RelativeLayout(context);
		mRightBtn.setTag(RIGHT);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setId(mRightBtn.hashCode());
		mRightBtn.setBackgroundResource(R.drawable.common_btn_green);
		mRightBtn.setPadding(0, 0, 0, 0);
		lp1 =new RelativeLayout.LayoutParams(WIDTH, Util.dpToPix(40));
		// Right of the left button, top-aligned with it and separated by MARGIN, so both buttons
		// sit on one row.
		lp1.addRule(RelativeLayout.RIGHT_OF, mLeftBtn.getId());
		lp1.addRule(RelativeLayout.ALIGN_TOP, mLeftBtn.getId());
		lp1.setMargins(MARGIN, 0, 0, 0);
		addView(mRightBtn,lp1);
		
		TextView tempText = new TextView(context);
		tempText.setText(R.string.join_activity);
		tempText.setTextColor(Color.WHITE);
		tempText.setTextSize(15);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The right button is a container, so its label is a separate child centred inside it.
		mRightBtn.addView(tempText, lp3);
		
		mModeLayout = new LinearLayout(context);
		mModeLayout.setOrientation(LinearLayout.HORIZONTAL);
		mModeLayout.setBackgroundColor(Color.argb(0x80, 0xff, 0xff, 0xff));
		lp1 = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPix(44));
		// Anchored to the right button, which shares its top with the left one, so the bar sits
		// under the button row.
		lp1.addRule(RelativeLayout.BELOW, mRightBtn.getId());
		lp1.setMargins(0, MARGIN, 0, 0);
		addView(mModeLayout,lp1);
		
		RelativeLayout layout1 = new RelativeLayout(context);
		// Both cells get weight 1.0, so they split the bar's width equally and each icon is
		// centred in its half.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mModeLayout.addView(layout1, lp2);
		
		mSmallBtn = new ImageView(context);
		mSmallBtn.setTag(SMALL);
		mSmallBtn.setOnClickListener(this);
		mSmallBtn.setImageResource(R.drawable.mode_bar_wall_icon_selector);
		lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout1.addView(mSmallBtn, lp3);
		
		RelativeLayout layout2 = new RelativeLayout(context);
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mModeLayout.addView(layout2, lp2);
		
		mBigBtn = new ImageView(context);
		mBigBtn.setTag(LARGE);
		mBigBtn.setOnClickListener(this);
		mBigBtn.setImageResource(R.drawable.mode_bar_timeline_icon_selector);
		lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout2.addView(mBigBtn, lp3);
	}
	
	/**
	 * The topic must not be null. The description is set at once, while the image appears only
	 * after the asynchronous load finishes.
	 */
	public void stuffContainer(Topic topic){
		String imageUrl = Util.adapterNoteUrl(topic.getTopicUrl(), 4);
		VolleyManager.loadImage(imageUrl, VolleyManager.getImageListener(mImage, 4));
		
		mDesc.setText(topic.getDesc());
	}
	
	public void showModeBar(){
		mModeLayout.setVisibility(View.VISIBLE);
	}
	
	public void hiddenModeBar(){
		// INVISIBLE, not GONE, keeps the bar's 44dp of space, so the layout does not shift when it
		// is hidden.
		mModeLayout.setVisibility(View.INVISIBLE);
	}

	public void setTopicHeadClickListener(TopicHeadClickListener listener){
		mListener = listener;
	}
	

	@Override
	public void onClick(View v) {
		// Only the four views tagged in init use this listener, so the cast always finds an
		// Integer tag.
		int tag = (Integer) v.getTag();
		if(mListener != null)
			switch (tag) {
			case LEFT:
				mListener.onLeftClick();
				break;
			case RIGHT:
				mListener.onRightClick();
				break;
			case SMALL:
				mListener.onSmallClick();
				break;
			case LARGE:
				mListener.onLargeClick();
				break;
			}
	}
	
	public interface TopicHeadClickListener{
		void onLeftClick();
		void onRightClick();
		void onSmallClick();
		void onLargeClick();
	}
}
