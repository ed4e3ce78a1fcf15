/*
 * Receives the grouped albums when AlbumManager's background scan finishes.
 */
package com.vellefen.brand.album;

import java.util.List;

public interface GetPictureListener {
	public void onAlbumSuccess(List<ImageEntities> albums);
}
