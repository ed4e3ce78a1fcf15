package com.vellefen.brand.view.touchimage;

import android.graphics.Bitmap;

/**
 * Drawable that wraps a bitmap.
 */
public interface IBitmapDrawable {
	/**
	 * Gives access to the wrapped bitmap.
	 */
	public Bitmap getBitmap();
}
