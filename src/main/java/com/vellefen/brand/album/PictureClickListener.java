/*
 * Callback for a picture tap, passing the image's path.
 */
package com.vellefen.brand.album;

public interface PictureClickListener {
	public void onClick(String path);
}
