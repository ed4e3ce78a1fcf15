/*
 * Shows a drawable through two matrices: a base one that fits it centred in the padded view,
 * rebuilt when the drawable or the layout size changes, and a supplementary one holding zoom and
 * pan. Each touch event goes to a scale detector and then a gesture detector; a pinch, double tap
 * or scroll changes only the supplementary matrix, then center() pulls the picture back into place
 * and applyMatrix() sets base followed by supplementary as the image matrix. Because getScale
 * reads the supplementary matrix alone, 1 always means the fitted size.
 */
package com.vellefen.brand.view.touchimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can then be zoomed with two fingers or a double tap
 * and moved with one finger. A single tap is a click.
 */
public class ImageViewTouch extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final long ZOOM_DURATION = 300;
	private static final long FRAME_DELAY = 16;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The zoom and pan on top of the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale, so reading the scale allocates nothing.
	 */
	private final float[] mValues = new float[9];
	private final IEasing mEasing = new Cubic();

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The product is clamped to [1, MAX_SCALE]: at scale 3.5 a factor of 1.5 gives
				// 5.25, kept at 4; pinching in never goes below the fitted size.
				float target = Math.max(1f, Math.min(getScale() * detector.getScaleFactor(), MAX_SCALE));
				zoomTo(target, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture, so taps,
				// double taps and scrolls get reported.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A toggle: any zoom above 1 goes back to the fit, otherwise it zooms to 2 around
				// the tapped point.
				float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
				zoomTo(target, e.getX(), e.getY(), ZOOM_DURATION);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At fitted size, or while a pinch runs, a one-finger drag does not pan.
				if (mScaleDetector.isInProgress() || getScale() <= 1f) {
					return false;
				}
				// The distances are previous minus current position, so they are negated to move
				// the picture with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mSuppMatrix == null) {
			// Called by ImageView's constructor for android:src, before this class is set up.
			return;
		}
		// A new drawable starts at the fitted size with no pan.
		mSuppMatrix.reset();
		resetBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a change of size needs a new fit.
		if (changed) {
			resetBase();
		}
	}

	/** Fits the drawable inside the view, centred. */
	private void resetBase() {
		Drawable d = getDrawable();
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER scales evenly so the whole drawable fits: 1000x500 in a 500x500 view gives scale
		// 0.5, a 500x250 picture moved down 125.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		center();
		applyMatrix();
	}

	/** The zoom over the fitted picture; 1 is the fitted size. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// postScale multiplies, so the ratio to the current scale is applied: from 2 to a target
		// of 3 gives delta 1.5.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		applyMatrix();
	}

	/** Zooms to scale around (centerX, centerY), easing out over duration milliseconds. */
	private void zoomTo(final float scale, final float centerX, final float centerY, final long duration) {
		final long startTime = SystemClock.uptimeMillis();
		final float oldScale = getScale();
		post(new Runnable() {
			@Override
			public void run() {
				// Elapsed time is capped at the duration, so the last run lands exactly on the
				// target scale and stops reposting.
				long now = Math.min(duration, SystemClock.uptimeMillis() - startTime);
				float current = (float) mEasing.easeOut(now, oldScale, scale - oldScale, duration);
				zoomTo(current, centerX, centerY);
				if (now < duration) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		});
	}

	/**
	 * Keeps the picture covering the view where it is larger than the view, and centred where it is
	 * smaller.
	 */
	private void center() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds through the full display matrix, giving where the picture
		// lies in view coordinates.
		getImageViewMatrix().mapRect(rect);
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		// A picture 300 wide in a 500 view with left at 50 gets dx = 100 - 50 = 50; a wider one
		// with left at 20 gets -20, closing the gap.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction is applied after the zoom and pan, so it is in view coordinates.
		mSuppMatrix.postTranslate(dx, dy);
	}

	private Matrix getImageViewMatrix() {
		// The same matrix object is returned each time and overwritten by the next call.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	private void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always claims the event, so the view keeps getting the whole gesture.
		return true;
	}
}
