/*
 * Builds a single row of four tag cells and fills them from a list of PlusTag items. Each cell is
 * an image with a count strip under it and a clickable overlay on top. The constructors call init,
 * which creates the cells left to right through getView and keeps their child views in parallel
 * arrays indexed by cell. stuffContainer binds the first four tags to those cells, loads their
 * logos through Volley and hides unused cells. A tap on a cell's overlay passes the tag stored on
 * it to the registered listener.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

/**
 * View.OnClickListener has to be qualified here because the nested OnClickListener interface below
 * takes over the bare name inside this class.
 */
public class MytagsWallView extends LinearLayout implements View.OnClickListener{
	private int horizontalSpace=Util.dpToPix(20);
	private int margin=Util.dpToPix(12);
	private int textviewheight=Util.dpToPix(19);
	private int columnSize = 4;
	/**
	 * Field initializers run in order, so columnSize is already 4 here. Two margins and three gaps
	 * are taken from the screen width and the rest is split four ways: a 1080 px screen with 36 px
	 * margins and 60 px gaps gives (1080 - 180 - 72) / 4 = 207 px per cell.
	 */
	private final  int WIDTH = (VellefenPlusApplication.screenWidth-(columnSize - 1) * horizontalSpace-margin*2) / 4;
	/**
	 * These arrays run in parallel, indexed by cell 0 to 3, and all are filled in init before
	 * stuffContainer can use them.
	 */
	private ImageView mViews[];
	/**
	 * Holds each cell's overlay view (child 3), not the frame, because the overlay is what carries
	 * the PlusTag and takes clicks.
	 */
	private ImageView mBgViews[];
	private TextView mNumberViews[];
	private RelativeLayout mRelativeLayouts[];
	/**
	 * Keeps the last Volley request for each cell so stuffContainer can cancel it before starting
	 * a new one.
	 */
	private ImageLoader.ImageContainer  mTags[];
	private MytagsWallView.OnClickListener mListener;

	public MytagsWallView(Context context) {
		super(context);
		init(context);
	}
	public MytagsWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MytagsWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mViews = new ImageView[(4)];
		mBgViews = new ImageView[(4)];
		mTags=new ImageLoader.ImageContainer[(4)];
		mNumberViews=new TextView[(4)];
		mRelativeLayouts=new  RelativeLayout[(4)];
		for (int i = 0; i <4; i++) {
				// Only the first cell uses the outer margin on its left; the other cells are
				// spaced by horizontalSpace.
				if(i==0){
					mRelativeLayouts[i]=getView(context);
					// Child indexes follow the add order in getView: 0 image, 1 frame, 2 count
					// text, 3 overlay; the frame at index 1 is not kept.
					mViews[i]=(ImageView)mRelativeLayouts[i].getChildAt(0);
					mNumberViews[i]=(TextView)mRelativeLayouts[i].getChildAt(2);
					mBgViews[i]=(ImageView)mRelativeLayouts[i].getChildAt(3);
					mTags[i]=null;
				}
				else{
					mRelativeLayouts[i]=getView(context,0);
					mViews[i]=(ImageView)mRelativeLayouts[i].getChildAt(0);
					mNumberViews[i]=(TextView)mRelativeLayouts[i].getChildAt(2);
					mBgViews[i]=(ImageView)mRelativeLayouts[i].getChildAt(3);
					mTags[i]=null;
				}
			
		}

	}
	
	@SuppressWarnings("deprecation")
	private RelativeLayout getView(Context context){
		RelativeLayout relativeLayout=new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LayoutParams(WIDTH, WIDTH+textviewheight));
		LayoutParams paramslayout = new LayoutParams(WIDTH, WIDTH+textviewheight);
		paramslayout.setMargins(margin, margin, 0,0);


		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundResource(R.drawable.icon);
		// The id gives the image a reference that the count strip's BELOW rule can point to.
		view.setId(view.hashCode());
		LayoutParams params = new LayoutParams(WIDTH, WIDTH);

		ImageView viewbg = new ImageView(context);
		viewbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewbg.setBackgroundResource(R.drawable.proflie_mybrand_frame);
		viewbg.setPadding(0,0,0,0);
		RelativeLayout.LayoutParams paramsbg = new RelativeLayout.LayoutParams(WIDTH, WIDTH);

		ImageView bg_view = new ImageView(context);
		bg_view.setBackgroundResource(R.drawable.listpress_press_selector);
		bg_view.setOnClickListener(this);
		LayoutParams bgparams = new LayoutParams(WIDTH, WIDTH+textviewheight);

		TextView numTextView=new TextView(context);
		numTextView.setText("15");
		numTextView.setTextColor(Color.rgb(128, 128, 128));
		numTextView.setTextSize(13);
		numTextView.setGravity(Gravity.CENTER);
		numTextView.setBackgroundColor(Color.rgb(230, 230,230));
		RelativeLayout.LayoutParams paramsnumber = new RelativeLayout.LayoutParams(WIDTH, textviewheight);
		// Puts the count strip directly under the image, which makes each cell WIDTH +
		// textviewheight tall.
		paramsnumber.addRule(RelativeLayout.BELOW,  view.getId());
        
	    relativeLayout.addView(view,params);
        relativeLayout.addView(viewbg,paramsbg);
        relativeLayout.addView(numTextView,paramsnumber);
        // The overlay is added last, so it is drawn over the whole cell and receives its taps,
        // which go to this view's onClick.
        relativeLayout.addView(bg_view,bgparams);
        // getView attaches the cell to this row itself, so the call order in init sets the
        // left-to-right order of the cells.
        addView(relativeLayout,paramslayout);
		return relativeLayout;
	}

	private RelativeLayout getView(Context context,int index){
		RelativeLayout relativeLayout=new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LayoutParams(WIDTH, WIDTH+textviewheight));
		LayoutParams paramslayout = new LayoutParams(WIDTH, WIDTH+textviewheight);
		// Cells after the first are separated from their left neighbour by horizontalSpace instead
		// of margin.
		paramslayout.setMargins(horizontalSpace, margin, 0,0);

		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundResource(R.drawable.icon);
		view.setId(view.hashCode());
		LayoutParams params = new LayoutParams(WIDTH, WIDTH);

		ImageView viewbg = new ImageView(context);
		viewbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewbg.setBackgroundResource(R.drawable.proflie_mybrand_frame);
		viewbg.setPadding(0,0,0,0);
		RelativeLayout.LayoutParams paramsbg = new RelativeLayout.LayoutParams(WIDTH, WIDTH);


		ImageView bg_view = new ImageView(context);
		bg_view.setBackgroundResource(R.drawable.listpress_press_selector);
		bg_view.setOnClickListener(this);
		LayoutParams bgparams = new LayoutParams(WIDTH, WIDTH+textviewheight);

		TextView numTextView=new TextView(context);
		numTextView.setText("15");
		numTextView.setTextColor(Color.rgb(128, 128, 128));
		numTextView.setTextSize(13);
		numTextView.setGravity(Gravity.CENTER);
		numTextView.setBackgroundColor(Color.rgb(230, 230,230));
		RelativeLayout.LayoutParams paramsnumber = new RelativeLayout.LayoutParams(WIDTH, textviewheight);
		paramsnumber.addRule(RelativeLayout.BELOW,  view.getId());
		relativeLayout.addView(view,params);
		relativeLayout.addView(viewbg,paramsbg);
		relativeLayout.addView(numTextView,paramsnumber);
		relativeLayout.addView(bg_view,bgparams);
		addView(relativeLayout,paramslayout);
		return relativeLayout;
	}

	/**
	 * Set up items to the wall
	 */
	public void stuffContainer(List<PlusTag> plus_tags) {
		// A null or empty list leaves every cell as it was, and entries past the fourth are
		// ignored.
		if(plus_tags!=null &&plus_tags.size()>=1){
			int size = plus_tags.size();
			for (int i = 0; i < 4; i++) {
				ImageView mContentContainer =mViews[i];
				ImageView mBgViews =this.mBgViews[i];
				TextView mNumberViews=this.mNumberViews[i];
				ImageLoader.ImageContainer container=mTags[i];
			    RelativeLayout mRelativeLayouts=this.mRelativeLayouts[i];
				if (i < size) {
					PlusTag t=plus_tags.get(i);
					// The tag on the overlay is what onClick later hands to the listener.
					mBgViews.setTag(t);
					// Only the image's visibility is checked, but the whole cell is shown along
					// with it.
					if(mContentContainer.getVisibility()!=View.VISIBLE){
						mContentContainer.setVisibility(View.VISIBLE);
						mRelativeLayouts.setVisibility(View.VISIBLE);
					}
					if(container!=null){
						// Cancelling stops a late response for the previous tag from landing in
						// this reused ImageView.
						container.cancelRequest();
					}
					String url=Util.adapterNoteUrl(t.getLogo(),4);
					container= VolleyManager.loadImage(url,VolleyManager.getImageListener(mContentContainer, 5));
                    mTags[i]=container;
                    // Negative counts are shown as "0".
                    mNumberViews.setText((t.getCount()>=0)?String.valueOf(t.getCount()):"0");
				}
				else{
					// INVISIBLE keeps each cell's space, so filled cells do not shift. With a list
					// of two, cells 0 and 1 are shown and cells 2 and 3 are hidden.
					if(mContentContainer.getVisibility()!=View.INVISIBLE){
						mContentContainer.setVisibility(View.INVISIBLE);
						mRelativeLayouts.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public void setClickListener(MytagsWallView.OnClickListener listener){
		mListener=listener;
	}

	public interface OnClickListener{
		void onClick(PlusTag plusTag);
	}

	@Override
	public void onClick(View v) {
		// Only overlays get this listener, so v is one of them; its tag stays null until
		// stuffContainer has bound that cell.
		PlusTag plusTag=(PlusTag)v.getTag();
		if(mListener!=null){
			mListener.onClick(plusTag);
		}
	}
}
