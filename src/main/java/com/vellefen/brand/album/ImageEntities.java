package com.vellefen.brand.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: the pictures of one directory, its path and its title (the directory's last segment).
 */
public class ImageEntities implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String imagePathDirectory;
	private List<ImageEntity> listImageEntity = new ArrayList<ImageEntity>();

	public ImageEntities() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePathDirectory() {
		return imagePathDirectory;
	}

	public void setImagePathDirectory(String imagePathDirectory) {
		this.imagePathDirectory = imagePathDirectory;
	}

	/**
	 * Never null; AlbumManager adds the pictures to it directly.
	 */
	public List<ImageEntity> getListImageEntity() {
		return listImageEntity;
	}
}
