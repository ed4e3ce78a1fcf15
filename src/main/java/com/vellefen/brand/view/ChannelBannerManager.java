/*
 * Shows a row of channel banner images as the first header of a ListView. The constructor inflates
 * the banner layout, sizes it and adds it as a header, then wires up a ViewPager. The pager's
 * adapter builds one image page per BannerInfo, and a text indicator reads "current/total". The
 * adapter, the indicator and the header sizing all read the shared cBannerInfoArray, so
 * setChannelBannerArray swaps the array and then refreshes both the pager and the indicator.
 * Tapping an image whose banner has content starts an activity for that banner's link URL.
 */
package com.vellefen.brand.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.ChannelInfo;

//频道页图片
public class ChannelBannerManager {
	/**
	 * Header height keeps a 640:230 width-to-height ratio of the screen width; on a 720-pixel-wide
	 * screen it is 720 * 230 / 640 = 258 pixels after integer division.
	 */
	private final int BANNER_HEIGHT;
	
	private Activity cActivity;
	private ViewPager cViewPager;
	private View cBannerRootLayout;
	private TextView cPageIndicator;
	
	private BannerPageAdapter cBannerPageAdapter;
	private ChannelInfo.BannerInfo[] cBannerInfoArray;
	
	public ChannelBannerManager(Activity activity, ListView listView,
			ChannelInfo.BannerInfo[] bannerArray) {
		this.cActivity = activity;
		// Must be set before addViewPagerToHeader runs, because that method reads it to decide
		// whether the header starts collapsed.
		this.cBannerInfoArray = bannerArray;
		BANNER_HEIGHT = VellefenPlusApplication.getScreenWidth(activity) * 230 / 640;

		cBannerRootLayout = activity.getLayoutInflater().inflate(R.layout.channel_banner_layout, null);
		addViewPagerToHeader(listView, cBannerRootLayout);
		
		cViewPager = (ViewPager) cBannerRootLayout.findViewById(R.id.channel_banner_container);
		cPageIndicator = (TextView) cBannerRootLayout.findViewById(R.id.channel_banner_indicator);
		// Runs after the findViewById calls because it hands the adapter to cViewPager and writes
		// to cPageIndicator.
		initViewPager();
	}
	
	/**
	 * Relies on the adapter created in initViewPager, so it can only be called once the
	 * constructor has finished.
	 */
	public void setChannelBannerArray(ChannelInfo.BannerInfo[] bannerArray) {
		this.cBannerInfoArray = bannerArray;
		// Because getItemPosition returns POSITION_NONE, this drops and rebuilds every page
		// instead of keeping pages built from the old array.
		cBannerPageAdapter.notifyDataSetChanged();
		updatePagerIndicator(cViewPager.getCurrentItem());
	}
	
	public void showBannerHeader(boolean isShowBannerHeader) {
		// Changes both the height and the visibility; as a ListView header the view keeps its slot
		// from its layout params, so hiding it needs height 0 as well as GONE.
		int height = isShowBannerHeader ? BANNER_HEIGHT : 0;
		AbsListView.LayoutParams layoutParams  = 
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		cBannerRootLayout.setLayoutParams(layoutParams);
		
		int showBannerGone = isShowBannerHeader ? View.VISIBLE : View.GONE;
		cBannerRootLayout.setVisibility(showBannerGone);
	}
	
	/**
	 * 将ViewPager添加到ListView的header之中
	 */
	private void addViewPagerToHeader(final ListView listView, View viewPagerView) {
		int height = BANNER_HEIGHT;
		if (this.isBannerArrayEmpty()) {
			height = 0;
			viewPagerView.setVisibility(View.GONE);
		}
		
		AbsListView.LayoutParams layoutParams = 
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		viewPagerView.setLayoutParams(layoutParams);
		listView.addHeaderView(viewPagerView);
	}
	
	private boolean isBannerArrayEmpty() {
		return (this.cBannerInfoArray == null || this.cBannerInfoArray.length == 0);
	}
	
	private void initViewPager() {
		cBannerPageAdapter = new BannerPageAdapter();
		cViewPager.setAdapter(cBannerPageAdapter);
		cViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps up to four pages on each side of the current one alive, so swiping among a few
		// banners does not rebuild them and reload their images.
		cViewPager.setOffscreenPageLimit(4);
		cViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		updatePagerIndicator(0);
	}
	
	//实现OnPageChangeListener的监听
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updatePagerIndicator(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	
	/**
	 * Converts the zero-based page position to a one-based label, e.g. position 2 of 5 banners
	 * shows "3/5"; a single banner shows no text, and an empty or null array leaves the text
	 * unchanged.
	 */
	private void updatePagerIndicator(int selectedPagePosition) {
		if (!this.isBannerArrayEmpty()) {
			if (this.cBannerInfoArray.length == 1) {//banner数量等于1, 无指示器
				this.cPageIndicator.setText("");
			} else {
				this.cPageIndicator.setText(selectedPagePosition + 1 + "/" + 
						this.cBannerInfoArray.length);
			}
		}
	}
	
	private class BannerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return cBannerInfoArray != null ? cBannerInfoArray.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Treating every page as changed makes notifyDataSetChanged rebuild all pages from the
			// current array.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView bannerImageView = new ImageView(cActivity);
			bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// Checks the index because the array may have been replaced by a shorter one or by
			// null; such a page just shows the loading background.
			final ChannelInfo.BannerInfo bannerInfo = cBannerInfoArray != null && cBannerInfoArray.length > position ? cBannerInfoArray[position] : null;
			if (bannerInfo != null && bannerInfo.isBannerNotEmpty()) {
				// The link URL travels in the view tag so the one shared click listener can read
				// it back; pages without content get no listener and ignore taps.
				bannerImageView.setTag(bannerInfo.bannerUrl);
				bannerImageView.setOnClickListener(cOnBannerClickListener);
				Picasso.with(cActivity)
					.load(bannerInfo.imageUrl)
					.placeholder(R.drawable.banner_loading_bg)
					.into(bannerImageView);
			} else {
				bannerImageView.setImageResource(R.drawable.banner_loading_bg);//default
			}
			
			ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
			container.addView(bannerImageView, params);
			return bannerImageView;
		}
		
	}
	
	private View.OnClickListener cOnBannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the URL stored by instantiateItem and launches an intent with a custom action
			// and that URL as its data; an empty URL does nothing.
			String bannerUrl = v.getTag().toString();
			if (!TextUtils.isEmpty(bannerUrl)) {
				Intent intent = new Intent("com.vellefen.brand.VIEW", Uri.parse(bannerUrl));
				cActivity.startActivity(intent);
			}
		}
	};
}
