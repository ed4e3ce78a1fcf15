/*
 * Vertical list of tappable text rows on a dialog-style background. stuffContainer rebuilds the
 * rows from a String array, and each row keeps its own text as its tag. onClick passes that text
 * to the TextClickListener's onName.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.util.Util;

public class HorizontalLinearView extends LinearLayout implements View.OnClickListener
{
	private Context            mContext;
	private TextClickListener mListener;
	/**
	 * Fixed row height, computed once when the class is loaded.
	 */
	private static final int HEIGHT = Util.dpToPix(48);
	
	
	public HorizontalLinearView(Context context) {
		super(context);
		this.mContext = context;
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.dialog_bg);
		setPadding(0, Util.dpToPix(1), 0, 0);
	}
	
	public HorizontalLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.dialog_bg);
		setPadding(0, Util.dpToPix(1), 0, 0);
	}

	public HorizontalLinearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.dialog_bg);
		setPadding(0, Util.dpToPix(1), 0, 0);
	}
	
	/**
	 * Each row is a full-width TextView of HEIGHT with 2dp side margins; when isSplit is true, a
	 * 1dp divider inset 16dp on each side follows it.
	 */
	private void addItem(Context context, String string, boolean isSplit){
		TextView textView = new TextView(context);
		textView.setOnClickListener(this);
		textView.setText(string);
		textView.setTag(string);
		textView.setTextColor(getResources().getColor(R.color.pinco_userlist_item_name));
		textView.setTextSize(16);
		textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		textView.setBackgroundResource(R.drawable.listpress_press_selector);
		textView.setPadding(Util.dpToPix(16), 0, 0, 0);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT);
		params.setMargins(Util.dpToPix(2), 0, Util.dpToPix(2), 0);
		addView(textView, params);
		
		if(isSplit){
			View view = new View(context);
			view.setBackgroundResource(R.drawable.timeline_group_sp);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
			p.setMargins(Util.dpToPix(16), 0, Util.dpToPix(16), 0);
			addView(view, p);
		}
	}
	
	/**
	 * Clears old rows first, so repeated calls replace the list. Every entry except the last gets
	 * a divider: three values give three rows and two dividers, and an empty array leaves the view
	 * empty.
	 */
	public void stuffContainer(String[] values){
		removeAllViews();
		for (int i = 0; i < values.length; i++) {
			if(i == values.length-1){
				addItem(mContext, values[i], false);
			}else{
				addItem(mContext, values[i], true);
			}
		}
	}
	
	public void setClickListener(TextClickListener listener){
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Only rows register this listener, so the tag is the row's string; rows with the same
			// text report the same name.
			String name = (String) v.getTag();
			mListener.onName(name);
		}
	}

	
}
