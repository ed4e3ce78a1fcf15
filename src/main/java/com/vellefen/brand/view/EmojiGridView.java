package com.vellefen.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * One page of the expression panel: a grid that is as tall as all its rows, so it never scrolls
 * and swipes go to the pager it sits in.
 */
public class EmojiGridView extends GridView {

	public EmojiGridView(Context context) {
		super(context);
	}

	public EmojiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
