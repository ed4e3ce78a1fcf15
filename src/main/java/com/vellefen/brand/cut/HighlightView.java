/*
 * Draws and edits a crop rectangle over an image shown in a View. The rectangle lives in image
 * coordinates in mCropRect. computeLayout maps it through mMatrix into view coordinates, cached in
 * mDrawRect, which draw uses to dim everything outside the crop and to place a drag handle at its
 * bottom-right corner. Touch code calls getHit to pick an edge or MOVE, then calls handleMotion
 * with view-space deltas, which routes to moveBy or growBy; both keep the rectangle inside
 * mImageRect and repaint. setup must run before any other method, because it creates the matrix,
 * image rect and drag drawable that the rest dereference.
 */
package com.vellefen.brand.cut;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

public class HighlightView {
	private static final String TAG = "HighlightView";

	/**
	 * The View that is repainted after each change; it also supplies the resources and the drawing
	 * bounds.
	 */
	View mContext; // The View displaying the image.
	private int mCropMode = CROP_MODE_ONE;

	public static final int CROP_MODE_ONE = 1;// default
	public static final int CROP_MODE_FOUR_THREE = 2;
	public static final int CROP_MODE_THREE_FOUR = 3;
	public static final int CROP_MODE_HD = 4;

	enum ModifyMode {
		None, Move, Grow
	};

	/**
	 * Replaces the crop with the largest centered rectangle of the chosen shape that fits
	 * mImageRect, and sets mAspectRatio as height over width. Nothing happens when the mode is
	 * unchanged, so requesting CROP_MODE_ONE right after setup keeps the caller's rectangle.
	 * Offsets are measured from 0, not from mImageRect.left or top.
	 */
	public void setCropMode(int grop_mode) {
		if (mCropMode != grop_mode) {
			mCropMode = grop_mode;

			RectF r = null;
			switch (mCropMode) {
			case CROP_MODE_ONE:
				mAspectRatio = 1.0f;
				int cropWidthOne = -1;
				int cropHeightOne = -1;
				// Example: an 800x600 image gives a 600x600 square at left 100, top 0.
				if (mImageRect.width() >= mImageRect.height()) {
					cropWidthOne = cropHeightOne = (int) mImageRect.height();
				} else {
					cropWidthOne = (int) mImageRect.width();
					cropHeightOne = cropWidthOne;
				}
				int leftOne = ((int) mImageRect.width() - cropWidthOne) / 2;
				int topOne = ((int) mImageRect.height() - cropHeightOne) / 2;
				r = new RectF(leftOne, topOne, leftOne + cropWidthOne, topOne + cropHeightOne);
				break;
			case CROP_MODE_THREE_FOUR:
				mAspectRatio = 1.333333f;
				float cropHeightThreeFour = -1;
				float cropWidthThreeFour = -1;
				// Example: for an 800x600 image the test passes (3200 >= 1800). The height is 600
				// and the width is 600 / 1.333 = 450, giving left 175.
				if (mImageRect.width() * 4 >= mImageRect.height() * 3) {
					cropHeightThreeFour = mImageRect.height();
					cropWidthThreeFour = cropHeightThreeFour / mAspectRatio;
				} else {
					cropWidthThreeFour = mImageRect.width();
					cropHeightThreeFour = mImageRect.width() * mAspectRatio;
				}
				float leftThreeFour = (mImageRect.width() - cropWidthThreeFour) / 2;
				float topThreeFour = (mImageRect.height() - cropHeightThreeFour) / 2;
				r = new RectF(leftThreeFour, topThreeFour, leftThreeFour + cropWidthThreeFour, topThreeFour + cropHeightThreeFour);

				break;
			// Example: 800x600 (2400 >= 2400) gives 800 wide by 600 tall at x=0, y=0.
			case CROP_MODE_FOUR_THREE:
				mAspectRatio = (float) 3 / 4;
				float cropWidthFourThree = -1;
				float cropHeightFourThree = -1;
				if (mImageRect.width() * 3 >= mImageRect.height() * 4) {
					cropHeightFourThree = mImageRect.height();
					cropWidthFourThree = cropHeightFourThree / mAspectRatio;
				} else {
					cropWidthFourThree = mImageRect.width();
					cropHeightFourThree = cropWidthFourThree * mAspectRatio;
				}
				float leftFourThree = (mImageRect.width() - cropWidthFourThree) / 2;
				float topFourThree = (mImageRect.height() - cropHeightFourThree) / 2;
				r = new RectF(leftFourThree, topFourThree, leftFourThree + cropWidthFourThree, topFourThree + cropHeightFourThree);
				break;
			case CROP_MODE_HD:
				mAspectRatio = (float) 9 / 16;
				float cropHeightHd = -1;
				float cropWidthHd = -1;
				// Example: for 1000x400 the test passes (562.5 > 400), giving height 400, width
				// about 711 and left about 144. A 1920x1080 image ties and takes the else branch,
				// keeping the full 1920x1080.
				if (mImageRect.width() * mAspectRatio > mImageRect.height()) {
					cropHeightHd = mImageRect.height();
					cropWidthHd = cropHeightHd / mAspectRatio;
				} else {
					cropWidthHd = mImageRect.width();
					cropHeightHd = cropWidthHd * mAspectRatio;
				}
				float leftHd = (mImageRect.width() - cropWidthHd) / 2;
				float topHd = (mImageRect.height() - cropHeightHd) / 2;
				r = new RectF(leftHd, topHd, leftHd + cropWidthHd, topHd + cropHeightHd);
				break;

			}
			// An unknown mode still replaces mCropMode but leaves the rectangle and aspect ratio
			// unchanged.
			if (r != null) {
				mCropRect.set(r);
				mDrawRect = computeLayout();
				mContext.invalidate();
			}

		}
	}

	/**
	 * Each flag is a separate bit, but getHit returns exactly one of them at a time.
	 */
	public static final int GROW_NONE = (1 << 0);
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	public static final int MOVE = (1 << 5);

	private ModifyMode mMode = ModifyMode.None;
	private RectF mImageRect; // image rect (large : bitmap)
	RectF mCropRect; // the cropping rectangle (small : cropping rect on image)
	Matrix mMatrix;

	boolean mHidden;
	boolean mIsFocused;
	/**
	 * growBy uses this ratio to keep the shape: for each d added to the right edge, d *
	 * mAspectRatio is added to the bottom.
	 */
	private float mAspectRatio;

	private final Paint mFocusPaint = new Paint();
	private final Paint mNoFocusPaint = new Paint();
	private final Paint mOutlinePaint = new Paint();
	/**
	 * The crop rectangle in view pixels, refreshed from mCropRect by computeLayout after every
	 * change.
	 */
	Rect mDrawRect;

	private Drawable mResizeCorner;

	public HighlightView(View ctx) {
		mContext = ctx;
	}

	private void init() {
		Resources resources = mContext.getResources();
		mResizeCorner = resources.getDrawable(R.drawable.camera_icon_cut_drag);
	}

	public boolean hasFocus() {
		return mIsFocused;
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	/**
	 * Draws nothing unless the highlight is both visible and focused.
	 */
	protected void draw(Canvas canvas) {
		if (mHidden) {
			return;
		}

		canvas.save();
		Path path = new Path();
		if (hasFocus()) {
			Rect viewDrawingRect = new Rect();
			mContext.getDrawingRect(viewDrawingRect);

			path.addRect(new RectF(mDrawRect), Path.Direction.CW);
			mOutlinePaint.setColor(0x9AFFFFFF);

			// The clip excludes the crop area, but mFocusPaint is fully transparent (set in
			// setup), so this fill leaves the image unchanged. restore then drops the clip before
			// the outline is drawn.
			canvas.clipPath(path, Region.Op.DIFFERENCE);

			canvas.drawRect(viewDrawingRect, mFocusPaint);

			canvas.restore();
			canvas.drawPath(path, mOutlinePaint);

			// Four strips dim the view at half alpha without overlapping. Two full-height strips
			// cover the left and right of the crop, and the top and bottom strips span only the
			// crop's width, so no area is darkened twice.
			Paint paintOut = new Paint();
			paintOut.setColor(Color.BLACK);
			paintOut.setAlpha(127);
			canvas.drawRect(0, 0, mDrawRect.left, viewDrawingRect.bottom,
					paintOut);
			canvas.drawRect(mDrawRect.right, 0, viewDrawingRect.right,
					viewDrawingRect.bottom, paintOut);
			canvas.drawRect(mDrawRect.left, 0, mDrawRect.right, mDrawRect.top,
					paintOut);
			canvas.drawRect(mDrawRect.left, mDrawRect.bottom, mDrawRect.right,
					viewDrawingRect.bottom, paintOut);

			int widthWidth = mResizeCorner.getIntrinsicWidth();
			int widthHeight = mResizeCorner.getIntrinsicHeight();
			// The handle's top-left sits one intrinsic size inside the bottom-right corner, and
			// its bottom-right reaches 2 dp past the corner.
			mResizeCorner.setBounds(mDrawRect.right - widthWidth, mDrawRect.bottom
					- widthHeight, mDrawRect.right + Util.dpToPix(2), mDrawRect.bottom
							+ Util.dpToPix(2));
			mResizeCorner.draw(canvas);
		}

	}

	public void setMode(ModifyMode mode) {
		if (mode != mMode) {
			mMode = mode;
			mContext.invalidate();
		}
	}

	// Determines which edge is hit by touching at (x, y); a later match overrides an earlier one.
	public int getHit(float x, float y) {
		Rect r = computeLayout();
		int retval = GROW_NONE;

		// Left and top edges accept touches within 20 px, right and bottom within 10 dp. Later
		// checks override earlier ones, so bottom beats top, top beats right and right beats left.
		// Example: for a 100..300 square, a touch at (110, 200) is 10 px from the left edge and
		// returns GROW_LEFT_EDGE.
		final int hysteresis = 20;
		boolean verticalCheck = (y >= r.top - hysteresis)
				&& (y < r.bottom + hysteresis);
		boolean horizontalCheck = (x >= r.left - hysteresis)
				&& (x < r.right + hysteresis);

		if ((Math.abs(r.left - x) < hysteresis) && verticalCheck)
			retval = GROW_LEFT_EDGE;
		if ((Math.abs(r.right - x) < Util.dpToPix(10)) && verticalCheck)
			retval = GROW_RIGHT_EDGE;
		if ((Math.abs(r.top - y) < hysteresis) && horizontalCheck)
			retval = GROW_TOP_EDGE;
		if ((Math.abs(r.bottom - y) < Util.dpToPix(10)) && horizontalCheck)
			retval = GROW_BOTTOM_EDGE;

		// MOVE needs the point inside the view rectangle and outside every edge band; anything
		// else stays GROW_NONE.
		if (retval == GROW_NONE && r.contains((int) x, (int) y))
			retval = MOVE;

		return retval;
	}

	/**
	 * Converts view-space drag deltas to image space using the ratio of crop size to displayed
	 * size. For example, a 400 px crop shown 200 px wide turns a 10 px drag into 20. Dragging the
	 * left or top edge, or MOVE, translates the whole rectangle instead of resizing it.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) {
			return;
		} else if ((edge == MOVE) || (edge == GROW_LEFT_EDGE)
				|| (edge == GROW_TOP_EDGE)) {
			moveBy(dx * (mCropRect.width() / r.width()),
					dy * (mCropRect.height() / r.height()));
		} else {
			RectF r_ = new RectF(mCropRect);

			// When the crop already spans the full image width (or height) and the drag does not
			// shrink it, the sides are snapped to the image instead of growing further.
			if ((r_.left <= mImageRect.left) && (r_.right >= mImageRect.right)
					&& (dx >= 0)) {
				mCropRect.left = mImageRect.left;
				mCropRect.right = mImageRect.right;
			} else if ((r_.top <= mImageRect.top)
					&& (r_.bottom >= mImageRect.bottom) && (dy >= 0)) {
				mCropRect.top = mImageRect.top;
				mCropRect.bottom = mImageRect.bottom;
			}

			else {
				// Only the delta along the dragged edge is kept. growBy receives it for both axes
				// and derives the vertical change from the aspect ratio.
				float xDelta = dx * (mCropRect.width() / r.width());
				float yDelta = dy * (mCropRect.height() / r.height());
				float delta = 0;

				if (edge == GROW_RIGHT_EDGE) {
					delta = xDelta;
				}
				if (edge == GROW_BOTTOM_EDGE) {
					delta = yDelta;
				}
				growBy(edge, delta, delta);
			}
		}
	}

	// Moves the cropping rectangle by (dx, dy) in image space.
	void moveBy(float dx, float dy) {
		// The old view rectangle is kept so the repaint covers both where the crop was and where
		// it now is.
		Rect invalRect = new Rect(mDrawRect);
		mCropRect.offset(dx, dy);
		// Put the cropping rectangle inside image rectangle.
		mCropRect.offset(
				Math.max(0, mImageRect.left - mCropRect.left),
				Math.max(0, mImageRect.top - mCropRect.top));

		mCropRect.offset(
				Math.min(0, mImageRect.right - mCropRect.right),
				Math.min(0, mImageRect.bottom - mCropRect.bottom));

		mDrawRect = computeLayout();
		invalRect.union(mDrawRect);
		// The negative inset widens the dirty area by 10 px on each side, so the outline stroke
		// and the drag handle, which extend past mDrawRect, are repainted too.
		invalRect.inset(-10, -10);
		mContext.invalidate(invalRect);
	}

	// Grows the cropping rectangle in image space, keeping a 100 px minimum.
	private void growBy(int grow_mode, float d, float e) {
		float dx,
		dy;
		RectF r = new RectF(mCropRect);

		// Shrinking to or below the 100 px floor snaps back. If both sides are at or under 100,
		// the crop becomes a 100x100 square anchored at its top-left; otherwise only the offending
		// side is reset to 100, ignoring the aspect ratio. handleMotion passes the same delta as d
		// and e, so their signs agree.
		if (((mCropRect.right - mCropRect.left) <= 100) && (d < 0)
				&& ((mCropRect.bottom - mCropRect.top) <= 100) && (e < 0)) {
			r.set(r.left, r.top, r.left + 100, r.top + 100);
			mCropRect.set(r);
			mDrawRect = computeLayout();
			mContext.invalidate();
		}

		else if (((mCropRect.bottom - mCropRect.top) <= 100) && (e < 0)) {
			r.set(r.left, r.top, r.right, r.top + 100);
			mCropRect.set(r);
			mDrawRect = computeLayout();
			mContext.invalidate();
		}

		else if (((mCropRect.right - mCropRect.left) <= 100) && (d < 0)) {
			r.set(r.left, r.top, r.left + 100, r.bottom);
			mCropRect.set(r);
			mDrawRect = computeLayout();
			mContext.invalidate();
		}

		else {
			// Only right and bottom drags resize here; any other grow_mode skips straight to the
			// clamping below.
			switch (grow_mode) {
			case GROW_RIGHT_EDGE:
			case GROW_BOTTOM_EDGE:
				// Once the crop touches the image's right or bottom edge, growth is refused, but a
				// negative d still shrinks it. Otherwise the width grows by d and the height by d
				// * mAspectRatio; for example, d = 40 at ratio 0.75 adds 30 to the height.
				if ((r.right >= mImageRect.right || r.bottom >= mImageRect.bottom)
						&& (d >= 0))
					r.set(r.left, r.top, r.right, r.bottom);
				else
					r.set(r.left, r.top, r.right + d, r.bottom + mAspectRatio
							* d);
				break;
			}
			// Clamps the right edge to the image and shifts the bottom by the overshoot times the
			// aspect ratio.
			if (r.right >= mImageRect.right) {
				// Example: at ratio 0.75, a right edge 40 px past the image gives dx = -40, which
				// pulls the bottom up by 30.
				dx = mImageRect.right - r.right;
				r.set(r.left, r.top, mImageRect.right, r.bottom + dx
						* mAspectRatio);
			} else if (r.left <= mImageRect.left) {

			}
			// Clamps the bottom edge and moves the right edge by dy divided by the aspect ratio.
			// Example: ratio 0.75, a 30px overshoot trims the width by 40.
			if (r.bottom >= mImageRect.bottom) {
				dy = mImageRect.bottom - r.bottom;
				r.set(r.left, r.top, r.right + dy / mAspectRatio,
						mImageRect.bottom);
			} else if (r.top <= mImageRect.top) {

			}
			mCropRect.set(r);
			mDrawRect = computeLayout();
			mContext.invalidate();
		}
	}

	/**
	 * The int casts truncate toward zero, so an edge at 10.7 reports 10.
	 */
	public Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top,
				(int) mCropRect.right, (int) mCropRect.bottom);
	}

	public Rect getImageRect() {
		return new Rect((int) mImageRect.left, (int) mImageRect.top,
				(int) mImageRect.right, (int) mImageRect.bottom);
	}

	/**
	 * Maps the image-space crop through mMatrix and rounds each edge to the nearest view pixel. It
	 * needs mMatrix and mCropRect, which only setup assigns.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right,
				mCropRect.bottom);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * Only refreshes mDrawRect and does not ask the view to redraw. Call it after mCropRect has
	 * been changed from outside.
	 */
	public void invalidate() {
		mDrawRect = computeLayout();
	}

	/**
	 * The matrix and image rect are copied, but cropRect is kept by reference, so every move, grow
	 * and mode change edits the caller's RectF in place. The mode and aspect ratio are reset to
	 * the square defaults without altering the given crop. init loads the drag handle that draw
	 * requires.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect,
			int bitmaWidth, int bitmapHeight) {
		mMatrix = new Matrix(m);
		mCropRect = cropRect;
		mImageRect = new RectF(imageRect);
		mDrawRect = computeLayout();

		mFocusPaint.setARGB(0, 0, 0, 0);
		mNoFocusPaint.setARGB(125, 50, 50, 50);
		mOutlinePaint.setStrokeWidth(3F);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);

		mMode = ModifyMode.None;
		mCropMode = CROP_MODE_ONE;
		mAspectRatio = 1f;
		init();
	}
}
