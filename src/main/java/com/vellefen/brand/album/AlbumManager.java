/*
 * Reads the device's external image store off the main thread and groups the images by parent
 * folder. start launches AlbumTask, whose background step reads every image row through
 * getAllPicture and buckets the rows with getAllAlbum. On the main thread it hands the albums to
 * the GetPictureListener. The listener has to be set before the task finishes, or the result is
 * dropped.
 */
package com.vellefen.brand.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import java.util.ArrayList;
import java.util.List;

public class AlbumManager {
	private GetPictureListener mListener;
	private Activity mActivity;

	public AlbumManager(Activity activity) {
		mActivity = activity;
	}

	public void start() {
		new AlbumTask().execute();
	}

	public void setGetPictureListener(GetPictureListener listener) {
		mListener = listener;
	}

	private class AlbumTask extends AsyncTask<Void, Void, Void> {
		private List<ImageEntities> albums = new ArrayList<ImageEntities>();

		public AlbumTask() {
			super();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<ImageEntity> pics = getAllPicture();
			albums = getAllAlbum(pics);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground; with no listener the albums are
			// discarded.
			if (mListener != null) {
				mListener.onAlbumSuccess(albums);
			}
		}
	}

	/**
	 * 把获取到的 图片文件夹按照文件夹名称分类,放在List中
	 */
	private List<ImageEntities> getAllAlbum(List<ImageEntity> listImageEntity) {
		List<ImageEntities> listImageEntitise = new ArrayList<ImageEntities>();
		for (ImageEntity imageEntity : listImageEntity) {
			// Rows with a null or empty path are skipped.
			if (!isEmpty(imageEntity.getPath()) && imageEntity.getPath().length() > 0) {
				String fieDirectory = getImageDirectory(imageEntity.getPath());
				// Any folder whose path contains a dot is left out with its images; for
				// /sdcard/.thumbs/a.jpg the directory /sdcard/.thumbs contains "." and is skipped.
				if (fieDirectory.contains(".")) {
					continue;
				}
				if (listImageEntitise.size() == 0) {
					ImageEntities imageEntities = new ImageEntities();
					imageEntities.getListImageEntity().add(imageEntity);
					imageEntities.setImagePathDirectory(fieDirectory);
					imageEntities.setTitle(getImagetitle(fieDirectory));
					listImageEntitise.add(imageEntities);
				} else {
					boolean nofind = true;

					// Each image scans all albums found so far, so grouping costs about images
					// times folders comparisons.
					for (ImageEntities imageEntities : listImageEntitise) {
						String directory = imageEntities
								.getImagePathDirectory();
						if (directory.equals(fieDirectory)) {
							imageEntities.getListImageEntity().add(imageEntity);
							nofind = false;
						}
					}
					// An unseen folder becomes a new album titled with its last path segment;
					// /sdcard/DCIM/Camera gets the title Camera.
					if (nofind) {
						ImageEntities imageEntities = new ImageEntities();
						imageEntities.getListImageEntity().add(imageEntity);
						imageEntities.setImagePathDirectory(fieDirectory);
						imageEntities.setTitle(getImagetitle(fieDirectory));
						listImageEntitise.add(imageEntities);
					}

				}
			}
		}

		return listImageEntitise;
	}

	/**
	 * Keeps everything before the last slash, so /sdcard/DCIM/a.jpg gives /sdcard/DCIM.
	 */
	private String getImageDirectory(String path) {
		return path.substring(0, path.lastIndexOf("/"));
	}

	/**
	 * Keeps the text after the last slash; applied to a directory, it yields the folder name.
	 */
	private String getImagetitle(String path) {
		return path.substring(path.lastIndexOf("/") + 1, path.length());
	}

	private boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 获取 所有的图片
	 */
	private List<ImageEntity> getAllPicture() {
		// A null cursor from the resolver yields an empty list.
		Cursor cursor = getImagesCursor();
		List<ImageEntity> listImageEntity = null;
		if (cursor == null) {
			return new ArrayList<ImageEntity>();
		}

		int count = cursor.getCount();
		int idColumn = cursor.getColumnIndex(ImageColumns._ID);
		int pathColumn = cursor.getColumnIndex(ImageColumns.DATA);
		listImageEntity = new ArrayList<ImageEntity>();
		// Rows are read by absolute position, and the cursor is closed after the loop.
		for (int x = 0; x < count; x++) {
			ImageEntity imageEntity = new ImageEntity();
			cursor.moveToPosition(x);
			int id = cursor.getInt(idColumn);
			String path = cursor.getString(pathColumn);
			imageEntity.setId(id);
			imageEntity.setPath(path);
			listImageEntity.add(imageEntity);
		}
		cursor.close();
		return listImageEntity;
	}

	private Cursor getImagesCursor() {
		ContentResolver cr = mActivity.getContentResolver();
		String[] projection = { ImageColumns._ID, ImageColumns.DATA,
				ImageColumns.DISPLAY_NAME };
		// A null selection and null sort order return every image in the provider's default order.
		Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		return cursor;
	}
}
