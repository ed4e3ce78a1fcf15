/*
 * A TextView that lets its movement method handle a touch only when a DOWN or UP event lands on a
 * ClickableSpan. Every other touch returns false, which leaves the event unconsumed for parent
 * views such as a list row.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickTextView extends TextView {

	public ClickTextView(Context context) {
		super(context);
	}

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		MovementMethod movementMethod = getMovementMethod();
		CharSequence text = getText();
		if(movementMethod != null && text instanceof Spannable){
			Spannable sText = (Spannable) text;
			// Other actions, including MOVE, never reach the movement method, so the method
			// returns false for them.
			if(handleMotionEvent(event)){
				result = movementMethod.onTouchEvent(this, sText, event);
			}
		}
		return result;
	}

	public boolean handleMotionEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to text-layout coordinates: first subtract the padding
			// around the text, then add the current scroll offset.
			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();

			x += getScrollX();
			y += getScrollY();

			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			float width = layout.getLineWidth(line);
			// A touch to the right of the line's text is blank space and hits no span.
			if(x > width){
				return result;
			}
			if(getText() instanceof Spannable){
				Spannable spanne = (Spannable) getText();
				// A zero-width range at the offset returns the spans that cover that character.
				ClickableSpan[] spans = spanne.getSpans(off, off, ClickableSpan.class);
				if(spans.length != 0){
					result = true;
				}
			}
		}
		return result;
	}
}
