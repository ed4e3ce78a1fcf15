package com.vellefen.brand.gesture.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image placed over a photo that can be moved with one finger and scaled and turned with two.
 * It starts centred, no larger than the view; initialiseImage() puts it back there. A tap on the
 * image is a click.
 */
public class GestureImageView extends ImageView {
	private static final float MIN_SCALE = 0.1f;
	private static final float MAX_SCALE = 10f;

	private final Matrix mMatrix = new Matrix();
	private final Matrix mInverse = new Matrix();
	private final float[] mPoint = new float[2];
	private final int mTouchSlop;

	/** Centre of the image in view coordinates, its scale and its rotation in degrees. */
	private float mCenterX, mCenterY;
	private float mScale = 1f;
	private float mRotation;
	private boolean mNeedsInit = true;

	private float mLastX, mLastY;
	private float mLastDistance, mLastAngle;
	private float mDownX, mDownY;
	private boolean mMoved;
	private boolean mTouchOnImage;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the image back to its starting place, size and angle, now or once it can be measured. */
	public void initialiseImage() {
		mNeedsInit = true;
		placeImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mMatrix != null) {
			placeImage();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeImage();
	}

	private void placeImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		if (mNeedsInit) {
			mNeedsInit = false;
			mCenterX = getWidth() / 2f;
			mCenterY = getHeight() / 2f;
			mScale = Math.min(1f, Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight()));
			mRotation = 0f;
		}
		mMatrix.reset();
		mMatrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postRotate(mRotation);
		mMatrix.postTranslate(mCenterX, mCenterY);
		setImageMatrix(mMatrix);
		invalidate();
	}

	/** True when the view point (x, y) falls on the image as it is placed. */
	private boolean isOnImage(float x, float y) {
		Drawable d = getDrawable();
		if (d == null || !mMatrix.invert(mInverse)) {
			return false;
		}
		mPoint[0] = x;
		mPoint[1] = y;
		mInverse.mapPoints(mPoint);
		return mPoint[0] >= 0 && mPoint[1] >= 0 && mPoint[0] <= d.getIntrinsicWidth()
				&& mPoint[1] <= d.getIntrinsicHeight();
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchOnImage = isOnImage(event.getX(), event.getY());
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mMoved = false;
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mLastDistance = distance(event);
				mLastAngle = angle(event);
				mLastX = (event.getX(0) + event.getX(1)) / 2;
				mLastY = (event.getY(0) + event.getY(1)) / 2;
				mMoved = true;
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// The fingers left on screen carry on moving the image from where they are.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			if (event.getPointerCount() > 2) {
				int second = event.getActionIndex() <= 1 ? 2 : 1;
				float dx = event.getX(second) - event.getX(remaining);
				float dy = event.getY(second) - event.getY(remaining);
				mLastX = (event.getX(remaining) + event.getX(second)) / 2;
				mLastY = (event.getY(remaining) + event.getY(second)) / 2;
				mLastDistance = (float) Math.sqrt(dx * dx + dy * dy);
				mLastAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
			} else {
				mLastX = event.getX(remaining);
				mLastY = event.getY(remaining);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float x = (event.getX(0) + event.getX(1)) / 2;
				float y = (event.getY(0) + event.getY(1)) / 2;
				float distance = distance(event);
				float angle = angle(event);
				if (mLastDistance > 0) {
					mScale = Math.max(MIN_SCALE, Math.min(mScale * distance / mLastDistance, MAX_SCALE));
				}
				mRotation += angle - mLastAngle;
				mCenterX += x - mLastX;
				mCenterY += y - mLastY;
				mLastDistance = distance;
				mLastAngle = angle;
				mLastX = x;
				mLastY = y;
				placeImage();
			} else {
				if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				if (mMoved) {
					mCenterX += event.getX() - mLastX;
					mCenterY += event.getY() - mLastY;
					mLastX = event.getX();
					mLastY = event.getY();
					placeImage();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mTouchOnImage) {
				performClick();
			}
			return true;
		}
		return true;
	}
}
