package com.vellefen.brand.view.touchimage;

/**
 * Simple interface for objects that can be disposed.
 */
public interface IDisposable {
	/**
	 * Called once the object is no longer needed.
	 */
	public void dispose();
}
