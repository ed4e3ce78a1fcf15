/*
 * Draws a round progress view that fills the view's bounds minus padding. The constructor reads
 * max, fill, stroke width, color and inset from the CircleProgressBar attributes, falling back to
 * 100, false, 3dp, opaque white and 2dp. setProgress clamps the value and invalidates, and onDraw
 * rebuilds the oval from the current size on each frame.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vellefen.brand.R;

/**
 * Round progress: a faint full ring with an arc over it from twelve o'clock, clockwise, for
 * progress out of max. With fill, the progress is a pie inside the ring, inset by inside_interval.
 */
public class CircleProgress extends View {
	private int mMax;
	private int mProgress;
	private boolean mFill;
	private float mPaintWidth;
	private float mInsideInterval;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp defaults to pixels; for example, 3dp at density 2 is a 6 px stroke.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		mMax = a.getInteger(R.styleable.CircleProgressBar_max, 100);
		mFill = a.getBoolean(R.styleable.CircleProgressBar_fill, false);
		mPaintWidth = a.getDimension(R.styleable.CircleProgressBar_paint_width, 3 * density);
		mPaint.setColor(a.getColor(R.styleable.CircleProgressBar_paint_color, 0xFFFFFFFF));
		mInsideInterval = a.getDimension(R.styleable.CircleProgressBar_inside_interval, 2 * density);
		a.recycle();
	}

	/** Sets the progress, kept within 0 to max, and redraws. */
	public void setProgress(int progress) {
		// The clamp uses max as it is at this call; for example, with max 100, 150 becomes 100 and
		// -5 becomes 0.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
		// inside the padding.
		float half = mPaintWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		// Progress 25 of 100 gives a 90° sweep; a max of 0 gives no sweep instead of dividing by
		// zero.
		float sweep = mMax > 0 ? 360f * mProgress / mMax : 0f;
		// The paint alpha is saved so the faint ring can be drawn at a quarter of it and then
		// restored.
		int alpha = mPaint.getAlpha();

		// Style is reset on every draw because fill mode leaves the paint set to FILL.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mPaintWidth);
		if (mFill) {
			canvas.drawArc(mOval, 0, 360, false, mPaint);
			// Insets each side by half the stroke plus the interval; for example, a 3 px stroke
			// and 2 px interval leave a 3.5 px gap, so the pie clears the ring.
			mOval.inset(half + mInsideInterval, half + mInsideInterval);
			mPaint.setStyle(Paint.Style.FILL);
			// -90 starts at twelve o'clock, and useCenter true closes the arc into a wedge.
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		} else {
			// An alpha of 255 gives a ring at 63.
			mPaint.setAlpha(alpha / 4);
			canvas.drawArc(mOval, 0, 360, false, mPaint);
			mPaint.setAlpha(alpha);
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}
	}
}
