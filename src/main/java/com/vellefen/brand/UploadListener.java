/*
 * Callbacks for an upload's progress, success, error and timeout.
 */
package com.vellefen.brand;

public interface UploadListener {
	public void onProgress(int progress);

    public void onSuccess(String filePath);

    public void onError();

    public void onTimeout(String filePath);
}
