/*
 * Defines the base that the channel page's child fragments extend. Subclasses must supply refresh
 * and loadData. The banner and custom-id hooks throw UnsupportedOperationException unless a
 * subclass overrides them, and removeNote does nothing by default. The argument keys and the
 * needAutoRefresh flag are shared, so every subclass reads its channel and position the same way.
 */
package com.vellefen.brand.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.bean.Note;

/**
 * 频道页面的子类Fragment基类
 */
public abstract class BaseFragment extends Fragment{

	public static final int REFRESH = 1; //刷新
	public static final int LOADMORE = 2; //加载更多
	
	public static final String ARG_POSITION = "position";
	
	protected static final String CHANNEL_INFO = "channel_info";
	
	/***
	 * 刷新频道页面的时候，决定各个Fragment是否需要自动执行loadData()
	 */
	protected boolean needAutoRefresh = true;

	/**
	 * 刷新页面
	 */
	public abstract void refresh();

	/***
	 * 加载数据
	 */
	public abstract void loadData();

	/***
	 * 设置广告位置
	 */
	public void setBannerArrayData(ChannelInfo.BannerInfo[] bannerData){
		// All three of these hooks fail at runtime, not at compile time, when a subclass leaves
		// them out.
		throw new UnsupportedOperationException("Subclass must implements this method");
	}

	/***
	 * 获取自定义频道id，可以由子类选择覆盖
	 */
	public int getCustomFragmentId(){
		throw new UnsupportedOperationException("Subclass must implements this method");
	}

	/***
	 * 更新广告信息
	 */
	public void updateBannerInfo(ChannelInfo.BannerInfo[] bannerData){
		throw new UnsupportedOperationException("Subclass must implements this method");
	}

	/***
	 * 删除Note Item，可以由子类选择覆盖
	 */
	public void removeNote(Note note) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
