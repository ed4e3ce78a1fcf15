/*
 * Receives poll results: the raw notification JSON text and a moving count.
 */
package com.vellefen.brand.service;

public interface NotifyListener {
	public void onNotify(String result);
	public void onMoving(int count);
}
