/*
 * Callbacks for a request outcome: response text, socket timeout, or other error.
 */
package com.vellefen.brand.api;

public interface RequestResponse {
	public void onSuccess(String jsonstr);

	public void onSocketTimeout();

	public void onError();

}
