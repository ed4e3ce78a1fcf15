/*
 * Three setup hooks for data, views and listeners.
 */
package com.vellefen.brand;

public interface BasicInitMethod {
	public void initData();
	
	public void initView();
	
	public void initListener();
}
