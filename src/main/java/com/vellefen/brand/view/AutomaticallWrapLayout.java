/*
 * Lays out tag chips as CustomTextViews in a RelativeLayout, wrapping them into rows. Each chip
 * sits right of the previous child when the estimated remaining width allows, otherwise below it.
 * The add and remove methods rebuild every child from mTags, resetting current_width first. A
 * chip's view tag is its tag id, which is how removeTagView and onClick find it again. onClick
 * reports the Tag behind a clicked chip to the registered CallBack.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Tag;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AutomaticallWrapLayout extends RelativeLayout implements View.OnClickListener{

	/**
	 * Usable row width in pixels. Zero means unset, and the first add then fills it in from the
	 * screen width.
	 */
	private int CONTAINER_WIDTH = 0;
	/**
	 * Estimated width already used on the current row, measured with getCustomTextWidth.
	 */
	private int current_width;
	
	private int margin = Util.dpToPix(6);
	private CallBack mCallBack;
	/**
	 * Source of truth for the chips. Every rebuild lays out this list from scratch.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();

 	public AutomaticallWrapLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutomaticallWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutomaticallWrapLayout(Context context) {
		super(context);
	}
	
	public void setContainerWidth(int width){
		CONTAINER_WIDTH = width;
	}
	
	public void add(Tag tag){
		if(CONTAINER_WIDTH == 0){
			CONTAINER_WIDTH = VellefenPlusApplication.screenWidth - Util.dpToPix(26);
		}
		mTags.add(tag);
		current_width = 0;
		removeAllViews();
		computerLayout(mTags);
	}
	
	/**
	 * Stores the caller's list itself, so a later add(Tag) or removeTagView also changes that
	 * caller's list.
	 */
	public void add(List<Tag> tags){
		if(CONTAINER_WIDTH == 0){
			CONTAINER_WIDTH = VellefenPlusApplication.screenWidth - Util.dpToPix(26);
		}
		mTags = tags;
		current_width = 0;
		removeAllViews();
		computerLayout(mTags);
	}
	
	// lays tags out left to right, wrapping to a new row when the width runs out
	private void computerLayout(List<Tag> tags){
		for(Tag tag : tags){
			CustomTextView tv = new CustomTextView(getContext());
			// Each chip gets an id so the RIGHT_OF, ALIGN_TOP and BELOW rules on the next chip can
			// refer to it.
			tv.setId(tv.hashCode());
			tv.setBackgroundResource(R.drawable.tag_btn_selector);
			tv.setPadding(margin, 0, margin, 0);
			tv.setSingleLine(true);
			// The tag id becomes the view tag, which findViewWithTag matches in removeTagView and
			// onClick.
			tv.setTag(tag.getTagId());
			tv.setOnClickListener(this);
			tv.setCustomTag(tag);
			tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if(getChildCount() > 0){
				// Example with CONTAINER_WIDTH 300 and margin 12. A first chip 100 wide sets
				// current_width to 100. For a second chip 80 wide, 200 > 116, so it stays on the
				// row and current_width becomes 216. For a third chip 90 wide, 84 > 126 fails, so
				// it wraps.
				if(CONTAINER_WIDTH - current_width > (tv.getCustomTextWidth(tag.getName()) + margin * 3)){
					current_width = current_width + tv.getCustomTextWidth(tag.getName()) + margin * 3;
					params.addRule(ALIGN_TOP, getChildAt(getChildCount() - 1).getId());
			   		params.addRule(RIGHT_OF, getChildAt(getChildCount() - 1).getId());
			   		params.setMargins(margin, 0, 0, 0);
				}else{
					// A wrapped chip goes below the last chip of the previous row and, with no
					// horizontal rule, starts at the left edge.
					params.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
			   		params.setMargins(0, margin, 0, 0);
			   		current_width = tv.getCustomTextWidth(tag.getName()) + Util.dpToPix(10);
				}
		   		addView(tv,params);
			}else{
				current_width = 0;
				addView(tv,params);
				current_width = current_width + tv.getCustomTextWidth(tag.getName());
			}
		}
	}
	
	public void setContianerWidth(int width){
		CONTAINER_WIDTH = width;
	}
	
	/**
	 * Does nothing when no chip carries this tag id. Otherwise it drops the first Tag with that id
	 * from mTags and rebuilds the layout.
	 */
	public void removeTagView(String tagId){
		if(findViewWithTag(tagId) != null){
			removeView(findViewWithTag(tagId));
			for(int i = 0 ;i < mTags.size();i++){
				if(mTags.get(i).getTagId().equals(tagId)){
					mTags.remove(i);
					break;
				}
			}
			current_width = 0;
			removeAllViews();
			computerLayout(mTags);
		}
	}
	
	/**
	 * Places location first, then city, then country, skipping whichever of the last two is null;
	 * location must not be null. These chips are not added to mTags, so a later add or
	 * removeTagView rebuilds without them.
	 */
	public void add(Tag location,Tag country,Tag city) {
		if(CONTAINER_WIDTH == 0){
			CONTAINER_WIDTH = VellefenPlusApplication.screenWidth - Util.dpToPix(60);
		}
		current_width = 0;
		removeAllViews();
		CustomTextView locationtv = new CustomTextView(getContext());
		locationtv.setId(locationtv.hashCode());
		locationtv.setBackgroundResource(R.drawable.location_btn_selector);
		locationtv.setPadding(margin, 0, margin, 0);
		locationtv.setCustomTag(location);
		locationtv.setTag(location.getTagId());
		locationtv.setOnClickListener(this);
		locationtv.setSingleLine(true);
		locationtv.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams locationParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		addView(locationtv,locationParams);
		current_width  = locationtv.getCustomTextWidth(location.getName()) + margin;
		if(city != null){
			CustomTextView countrytv = new CustomTextView(getContext());
			countrytv.setId(countrytv.hashCode());
			countrytv.setBackgroundResource(R.drawable.location_btn_selector);
			countrytv.setCustomTag(city);
			countrytv.setPadding(margin, 0, margin, 0);
			countrytv.setTag(city.getTagId());
			countrytv.setOnClickListener(this);
			countrytv.setSingleLine(true);
			countrytv.setEllipsize(TextUtils.TruncateAt.END);
			LayoutParams countryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Here a chip wraps only when the remaining width is strictly less than it needs, so
			// an exact fit stays on the same row.
			if(CONTAINER_WIDTH - current_width < countrytv.getCustomTextWidth(city.getName()) + margin * 2){
				current_width = countrytv.getCustomTextWidth(city.getName());
				countryParams.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
				countryParams.setMargins(0, margin, 0, 0);
			}else{
				countryParams.addRule(ALIGN_TOP, getChildAt(getChildCount() - 1).getId());
				countryParams.addRule(RIGHT_OF, getChildAt(getChildCount() - 1).getId());
				countryParams.setMargins(margin, 0, 0, 0);
				current_width = current_width + countrytv.getCustomTextWidth(city.getName()) + margin * 2;
			}
			addView(countrytv,countryParams);
		}
		if(country != null){
			CustomTextView citytv = new CustomTextView(getContext());
			citytv.setId(citytv.hashCode());
			citytv.setCustomTag(country);
			citytv.setBackgroundResource(R.drawable.location_btn_selector);
			citytv.setPadding(margin, 0, margin, 0);
			citytv.setTag(country.getTagId());
			citytv.setOnClickListener(this);
			citytv.setSingleLine(true);
			citytv.setEllipsize(TextUtils.TruncateAt.END);
			LayoutParams cityParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if(CONTAINER_WIDTH - current_width < citytv.getCustomTextWidth(country.getName()) + margin * 2){
				current_width = citytv.getCustomTextWidth(country.getName());
				cityParams.addRule(BELOW, getChildAt(getChildCount() - 1).getId());
				cityParams.setMargins(0, margin, 0, 0);
			}else{
				cityParams.addRule(ALIGN_TOP, getChildAt(getChildCount() - 1).getId());
				cityParams.addRule(RIGHT_OF, getChildAt(getChildCount() - 1).getId());
				cityParams.setMargins(margin, 0, 0, 0);
				current_width = current_width + citytv.getCustomTextWidth(country.getName());
			}
			addView(citytv,cityParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Looks the clicked chip up again by its tag id. If two chips share an id, the first
		// match's Tag is the one reported.
		if(mCallBack != null){
			String tag = (String) v.getTag();
			CustomTextView tv = (CustomTextView) findViewWithTag(tag);
			mCallBack.onClick(tv.getCustomTag());
		}
	}

	public void setCallBack(CallBack callBack){
		this.mCallBack = callBack;
	}

	public interface CallBack{
		void onClick(Tag tag);
	}
}
