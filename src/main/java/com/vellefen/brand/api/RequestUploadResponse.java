/*
 * Request callbacks plus upload progress reported as an int percent.
 */
package com.vellefen.brand.api;

public interface RequestUploadResponse extends RequestResponse {
	public void onProgress(final int percent);
}
