/*
 * Draws a centered row of page dots. stuffContainer rebuilds one ImageView per page, tagged with
 * its Integer index, and setCurrentPoint finds the old and new dots by those tags and swaps their
 * images. Custom images from setSelectedRes are used only when both are nonzero; otherwise
 * built-in drawables are used.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

/**
 * 此类为分页指示器
 */
public class PointsView extends LinearLayout {

	private static final int SELECTED_COLOR = 0xFFFFFFFF;

	private static final int UNSELECTED_COLOR = 0xFF424242;

	private int pageNum = 0;

	/**
	 * The initial 6 is overwritten with 4dp by every constructor.
	 */
	private int margin = 6;

	private LinearLayout.LayoutParams mPointParams;
	
	private int position = 0;
	
	private int selectedRes = 0;
	
	private int unselecredRes = 0;

	public PointsView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);

		margin = Util.dpToPix(4);

		// Dots are 20 by 20 raw pixels, not dp, and every dot shares this one params object.
		mPointParams = new LinearLayout.LayoutParams(20, 20);
		mPointParams.setMargins(0, 0, margin, 0);
	}

	public PointsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		margin = Util.dpToPix(4);

		mPointParams = new LinearLayout.LayoutParams(20, 20);
		mPointParams.setMargins(0, 0, margin, 0);
	}

	public PointsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		margin = Util.dpToPix(4);

		mPointParams = new LinearLayout.LayoutParams(20, 20);
		mPointParams.setMargins(0, 0, margin, 0);
	}
	
	/**
	 * Only dots drawn after this call pick up the new images, so it must be called before
	 * stuffContainer to affect the initial row.
	 */
	public void setSelectedRes(int selected, int unselected){
		selectedRes = selected;
		unselecredRes = unselected;
	}

	/**
	 * Clears the old dots and resets the selection to index 0; a pageNum of zero or less leaves
	 * the row empty.
	 */
	public void stuffContainer(int pageNum) {
		this.removeAllViews();
		this.pageNum = pageNum;
		this.position = 0;

		for (int i = 0; i < this.pageNum; i++) {
			ImageView point = new ImageView(this.getContext());
			point.setTag(i);
			if(selectedRes != 0 && unselecredRes != 0){
				if (i == 0) {
					point.setImageResource(selectedRes);
				} else {
					point.setImageResource(unselecredRes );
				}
			}else{
				// In built-in mode the first dot gets emotion_page and the others get
				// emotion_page_selected, the same mapping setCurrentPoint uses.
				if (i == 0) {
					point.setImageResource(R.drawable.emotion_page);
				} else {
					point.setImageResource(R.drawable.emotion_page_selected);
				}
			}

			point.setTag(i);

			this.addView(point, mPointParams);
		}

		this.requestLayout();
		this.invalidate();

	}

	/**
	 * For example, with four pages and dot 0 selected, pos 2 switches dot 0 to the unselected
	 * image and dot 2 to the selected one, then stores 2. Passing the current pos returns at once.
	 * findViewWithTag matches by equals, so the autoboxed index finds the tag set in
	 * stuffContainer.
	 */
	public void setCurrentPoint(int pos) {
		if (pos > this.pageNum || position == pos) {
			return;
		}
		ImageView AfterPoint = (ImageView) this.findViewWithTag(position);

		if(AfterPoint != null){
			if(selectedRes != 0 && unselecredRes != 0){
				 AfterPoint.setImageResource(unselecredRes);
			}else{
				 AfterPoint.setImageResource(R.drawable.emotion_page_selected);
			}
		}

		ImageView CurrentPoint = (ImageView) this.findViewWithTag(pos);

		if(CurrentPoint != null){
			if(selectedRes != 0 && unselecredRes != 0){
				 CurrentPoint.setImageResource(selectedRes);
			}else{
				 CurrentPoint.setImageResource(R.drawable.emotion_page);
			}
		}

		this.position = pos;
	}

	private Bitmap toRoundCorner(boolean isSelected, int cornerValue) {
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, 20, 20);
		RectF rectF = new RectF(rect);
		float roundPx = cornerValue;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		if (isSelected) {
			paint.setColor(SELECTED_COLOR);
		} else {
			paint.setColor(UNSELECTED_COLOR);
		}

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		final Rect src = new Rect(0, 0, 20, 20);
		final Rect dst = new Rect(0, 0, 20, 20);
		canvas.drawBitmap(bitmap, src, dst, paint);

		return bitmap;
	}

}
