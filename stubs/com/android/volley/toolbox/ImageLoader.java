package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ImageLoader of the app's Volley build, in place of the served Volley 1.0.19's
 * class of the same name (the build's own classes come first on the class path). Besides the
 * served members that the app calls, it has setLoad, clearCache, getCachedKey and
 * getBitmap(url, w, h), which VolleyManager calls. Images are fetched and decoded by the served
 * ImageRequest on the given queue and kept in the given memory cache, under a key made of the url
 * and the size asked for. A get answers at once with the cached bitmap, or with a null bitmap and
 * later with the loaded one or the error; gets of one key share one request, and responses are
 * handed out after the batched response delay. All calls are made on the main thread.
 */
public class ImageLoader {

	public interface ImageCache {
		public Bitmap getBitmap(String url);

		public void putBitmap(String url, Bitmap bitmap);
	}

	public interface ImageListener extends Response.ErrorListener {
		/**
		 * isImmediate is true for the answer given during get, false for the one after loading.
		 */
		public void onResponse(ImageContainer response, boolean isImmediate);
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	/** Requests on the queue, or answered and waiting to be handed out, by cache key. */
	private final HashMap<String, InFlightRequest> mInFlightRequests = new HashMap<String, InFlightRequest>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mBatchResponseDelayMs = 100;
	/** False while loading is paused: gets are then answered from the cache only. */
	private boolean mLoad = true;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
		return getBitmap(requestUrl, maxWidth, maxHeight) != null;
	}

	/**
	 * The bitmap cached for this url and size, or null.
	 */
	public Bitmap getBitmap(String requestUrl, int maxWidth, int maxHeight) {
		return mCache.getBitmap(getCacheKey(requestUrl, maxWidth, maxHeight));
	}

	/**
	 * The key that the unscaled image of url is cached under.
	 */
	public String getCachedKey(String requestUrl) {
		return getCacheKey(requestUrl, 0, 0);
	}

	public void setLoad(boolean isLoad) {
		mLoad = isLoad;
	}

	/**
	 * Empties the memory cache, when it is an LruCache.
	 */
	public void clearCache() {
		if (mCache instanceof LruCache) {
			((LruCache<?, ?>) mCache).evictAll();
		}
	}

	public void setBatchedResponseDelay(int newBatchedResponseDelayMs) {
		mBatchResponseDelayMs = newBatchedResponseDelayMs;
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		return get(requestUrl, listener, 0, 0);
	}

	/**
	 * A maxWidth or maxHeight of 0 leaves that side unscaled.
	 */
	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
		final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
		Bitmap cached = mCache.getBitmap(cacheKey);
		ImageContainer container = new ImageContainer(cached, requestUrl, listener);
		listener.onResponse(container, true);
		if (cached != null || !mLoad) {
			return container;
		}
		InFlightRequest inFlight = mInFlightRequests.get(cacheKey);
		if (inFlight == null) {
			Request<Bitmap> request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					mCache.putBitmap(cacheKey, response);
					deliver(cacheKey, response, null);
				}
			}, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					deliver(cacheKey, null, error);
				}
			});
			inFlight = new InFlightRequest(cacheKey, request);
			mInFlightRequests.put(cacheKey, inFlight);
			mRequestQueue.add(request);
		}
		inFlight.mContainers.add(container);
		container.mInFlight = inFlight;
		return container;
	}

	private void deliver(String cacheKey, final Bitmap bitmap, final VolleyError error) {
		final InFlightRequest inFlight = mInFlightRequests.get(cacheKey);
		if (inFlight == null) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mInFlightRequests.get(inFlight.mCacheKey) == inFlight) {
					mInFlightRequests.remove(inFlight.mCacheKey);
				}
				// A listener may call off other gets of this request while it runs.
				for (ImageContainer container : new ArrayList<ImageContainer>(inFlight.mContainers)) {
					if (container.mInFlight != inFlight) {
						continue;
					}
					container.mInFlight = null;
					if (error != null) {
						container.mListener.onErrorResponse(error);
					} else {
						container.mBitmap = bitmap;
						container.mListener.onResponse(container, false);
					}
				}
			}
		}, mBatchResponseDelayMs);
	}

	private static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	private class InFlightRequest {
		private final String mCacheKey;
		private final Request<?> mRequest;
		private final List<ImageContainer> mContainers = new ArrayList<ImageContainer>();

		InFlightRequest(String cacheKey, Request<?> request) {
			mCacheKey = cacheKey;
			mRequest = request;
		}
	}

	/**
	 * One get: its url, its bitmap once there is one, and the way to call it off.
	 */
	public class ImageContainer {
		private Bitmap mBitmap;
		private final String mRequestUrl;
		private final ImageListener mListener;
		private InFlightRequest mInFlight;

		ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
			mListener = listener;
		}

		/**
		 * This get's listener is called no more; the request stops when no other get waits for it.
		 */
		public void cancelRequest() {
			if (mInFlight == null) {
				return;
			}
			mInFlight.mContainers.remove(this);
			if (mInFlight.mContainers.isEmpty() && mInFlightRequests.get(mInFlight.mCacheKey) == mInFlight) {
				mInFlight.mRequest.cancel();
				mInFlightRequests.remove(mInFlight.mCacheKey);
			}
			mInFlight = null;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}
	}
}
