/*
 * At process start, publishes the application context, installs a Picasso singleton with a shared
 * LRU memory cache, and loads default drawables, the user agent, channel meta-data and a font into
 * static fields. Last, it loads the signed-in account into StaticCache. Screen size comes from two
 * separate caches. Activity-based getters fill screenWidth, screenHeight and density from the
 * window's display while they are zero. The request* methods read the resources' DisplayMetrics
 * into mDisplayMetrics and mScreenDensity.
 */
package com.vellefen.brand;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.vellefen.brand.util.Util;

public class VellefenPlusApplication extends Application {
	
	public static Context mContext;
	private static DisplayMetrics mDisplayMetrics;
	public static float mScreenDensity;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static float density = 0f;
	public static Drawable mBigAvatarDefault;
	public static Drawable mSmallAvatarDefault;
	public static Drawable mPictureDefaule;
	public static String mUserAgent;
	public static Typeface type;
	public static String mChannel;
	/** Picasso's memory cache, which AlbumsActivity empties when the picker is left. */
	public static LruCache mPicassoCache;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because StaticCache.initAccount and other static helpers read mContext.
		mContext = this;
		GlobalController.getInstance();
		// Picasso accepts a singleton instance only once per process, so the cache field guards
		// against a second install.
		if (mPicassoCache == null) {
			mPicassoCache = new LruCache(this);
			Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(mPicassoCache).build());
		}
		mBigAvatarDefault = getResources().getDrawable(R.drawable.default_avatar_80);
		mSmallAvatarDefault = getResources().getDrawable(R.drawable.default_avatar_44);
		mPictureDefaule = getResources().getDrawable(R.drawable.timeline_pic_default);
		mUserAgent = Util.getUserAgent(this);
		try {
			// Flag 128 asks for meta-data, which the next line reads; if the package lookup fails,
			// the channel falls back to "weicoplus".
			ApplicationInfo appi = this.getPackageManager().getApplicationInfo(getPackageName(), 128);
			mChannel = appi.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mChannel = "weicoplus";
		}
    	type = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
		// Runs last, after mContext is set, since account loading opens the database with it.
		StaticCache.initAccount();
	}
	
	public static void getScreenParams(Activity context){
		// Fills only while all three values are zero; once any is set, this call does nothing.
		if (screenWidth == 0 && screenHeight == 0 && density == 0) {
			DisplayMetrics mDisplayMetric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetric);
			screenWidth = mDisplayMetric.widthPixels;
			screenHeight = mDisplayMetric.heightPixels;
			density = mDisplayMetric.density;
		}
	}
	public static float getDensity(Activity context) {
		if (density == 0) {
			DisplayMetrics mDisplayMetric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetric);
			screenWidth = mDisplayMetric.widthPixels;
			screenHeight = mDisplayMetric.heightPixels;
			density = mDisplayMetric.density;
		}
		
		return density;
	}
	/**
	 * Returns 0 until an activity-based getter has filled density; it never reads mDisplayMetrics.
	 */
	public static float getDensity() {
		return density;
	}
	public static int getScreenWidth(Activity context){
		if (screenWidth == 0) {
			DisplayMetrics mDisplayMetric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetric);
			screenWidth = mDisplayMetric.widthPixels;
			screenHeight = mDisplayMetric.heightPixels;
			density = mDisplayMetric.density;
		}
		return screenWidth;
	}
	public static int getScreenHeight(Activity context){
		// Checks screenWidth rather than screenHeight, since both are always filled together.
		if (screenWidth == 0) {
			DisplayMetrics mDisplayMetric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetric);
			screenWidth = mDisplayMetric.widthPixels;
			screenHeight = mDisplayMetric.heightPixels;
			density = mDisplayMetric.density;
		}
		return screenHeight;
	}
	public static Context getAppContext() {
		return mContext;
	}
	/**
	 * Caches the resources' metrics; forceReload refetches them and also refreshes mScreenDensity.
	 */
	private static DisplayMetrics getDefaultDisplayMetrics(boolean forceReload) {
		if (mDisplayMetrics == null || forceReload) {
			mDisplayMetrics = mContext.getResources().getDisplayMetrics();
			mScreenDensity = mDisplayMetrics.density;
		}
		return mDisplayMetrics;
	}
	/**
	 * Return min screen width.
	 */
	public static int requestMinWidth() {
		// Forces a reload, then takes the smaller side, e.g. 1080 for a 1080x1920 or a 1920x1080
		// display, so the result ignores orientation.
		requestDisplayMetrics();
		int minWidth = Math.min(requestScreenWidth(), requestScreenHeight());
		return minWidth;
	}
	/**
	 * Return max screen width
	 */
	public static int requestMaxWidth() {
		// The larger side, 1920 in the same example.
		requestDisplayMetrics();
		int maxWidth = Math.max(requestScreenWidth(), requestScreenHeight());
		return maxWidth;
	}
	/**
	 * get screen width.
	 */
	public static int requestScreenWidth() {
		// Uses the cached metrics, which keep their first values until a forced reload.
		DisplayMetrics metrics = getDefaultDisplayMetrics(false);
		return metrics.widthPixels;
	}
		/**
	 * reget screen width.
	 */
	public static int requestScreenWidthAgain() {
		DisplayMetrics metrics = getDefaultDisplayMetrics(true);
		return metrics.widthPixels;
	}
	/**
	 * get screen width and height, cache to static fields.
	 */
	public static void requestDisplayMetrics() {
		getDefaultDisplayMetrics(true);
	}
	/**
	 * get screen height
	 */
	public static int requestScreenHeight() {
		DisplayMetrics metrics = getDefaultDisplayMetrics(false);
		return metrics.heightPixels;
	}
}
