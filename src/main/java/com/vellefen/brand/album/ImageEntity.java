package com.vellefen.brand.album;

import java.io.Serializable;

/**
 * One picture of the device's media store: its row id and file path. Serializable, because an
 * album's list of pictures travels in a Bundle to AlbumContentActivity.
 */
public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String path;

	public ImageEntity() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
