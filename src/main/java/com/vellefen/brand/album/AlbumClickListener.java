/*
 * Callback for an album tap, passing the album name and its images.
 */
package com.vellefen.brand.album;

import java.util.List;

public interface AlbumClickListener {
	public void onClick(String albumName, List<ImageEntity> photoList);
}
