/*
 * Callback for a share's outcome, keyed by an integer share type.
 */
package com.vellefen.brand;

public interface ShareResultListener {
	public void onSuccess(int shareType);
	public void onFailed(int shareType, String message);
}
