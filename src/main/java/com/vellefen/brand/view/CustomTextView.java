/*
 * A single-line, centered, white-text label whose setters also return the text width in pixels.
 * The width is measured with the view's own paint and cached in viewWidth, so a caller can size or
 * place the label before layout. The label also holds a Tag object in its own field, separate from
 * View's tag.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import com.vellefen.brand.bean.Tag;

public class CustomTextView extends TextView {
	private int viewWidth;

	/**
	 * 可用于存放自定义的Tag对象 (使用声明的Tag)
	 * 
	 * @see CustomTextView#setCustomTag(Tag)
	 * @see CustomTextView#getCustomTag()
	 */
	private Tag tag;

	public CustomTextView(Context context) {
		super(context);
		this.setSingleLine(true);
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.WHITE);
	}

	public int getCustomTextWidth(String text) {
		this.setText(text);
		TextPaint textPaint = this.getPaint();
		// Measures the plain string with the current paint, truncated to whole pixels;
		// setCustomText instead uses Layout.getDesiredWidth and returns 0 for null or empty text.
		viewWidth = (int) textPaint.measureText(text);
		return viewWidth;
	}

	public int setCustomText(CharSequence charSequence) {
		TextPaint textPaint = this.getPaint();
		if (charSequence != null && charSequence.length() > 0) {
			viewWidth = (int) Layout.getDesiredWidth(charSequence, textPaint);
		} else {
			viewWidth = 0;
		}
		this.setText(charSequence);
		return viewWidth;
	}

	/**
	 * 保存自定义的Tag
	 * 
	 * @param tag
	 * @see Tag
	 */
	public void setCustomTag(Tag tag) {
		this.tag = tag;
	}

	/**
	 * 获取保存的自定义的Tag对象(默认为空值)
	 * 
	 * @see #setCustomTag(Tag)
	 */
	public Tag getCustomTag() {
		return this.tag;
	}

}
