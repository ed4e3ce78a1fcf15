/*
 * Sets up one shared, static Volley stack for the app. It holds a RequestQueue backed by a 100 MB
 * disk cache with four network threads, and an ImageLoader with an in-memory LRU bitmap cache
 * sized from the device's memory class. Callers queue requests with addRequest, cancel them by
 * tag, load images through loadImage, and inspect or clear both cache levels. The getImageListener
 * factories return callbacks that put the loaded bitmap, or a placeholder, into an ImageView,
 * cross-fading when the image arrives after a wait. Everything is built when the class first
 * loads, and that needs VellefenPlusApplication.mContext to be set already.
 */
package com.vellefen.volley;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.OkHttpStack;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;

import java.io.File;

public class VolleyManager {

    /**
     * Static fields initialize in declaration order. The queue is created and started first, and
     * mImageLoader and mDiskCache below both read it, so it has to stay above them.
     */
    public static RequestQueue mRequestQueue = newRequestQueue();
    /**
     * One eighth of the app's memory class, in bytes. For example, a 64 MB class gives
     * 64*1024*1024/8 = 8388608 bytes of bitmap cache. VellefenPlusApplication.mContext must be set
     * before this class loads.
     */
    private static final int MEM_CACHE_SIZE = ((ActivityManager) VellefenPlusApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8;
    /**
     * BitmapLruCache gets the MEM_CACHE_SIZE budget in bytes and holds decoded bitmaps in memory,
     * in front of the disk cache.
     */
    private static ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(MEM_CACHE_SIZE));

    static {
        // A delay of 0 makes the loader hand each finished image to its listeners straight away,
        // without waiting to group responses together.
        mImageLoader.setBatchedResponseDelay(0);
    }
    /**
     * This cast works because openCache builds the queue's cache as a DiskBasedCache. With any
     * other Cache type it would throw ClassCastException during class loading.
     */
    private static DiskBasedCache mDiskCache = (DiskBasedCache) mRequestQueue.getCache();

    /**
     * The constructor is private, so the class is used only through its static members. The static
     * block already sets the same delay.
     */
    private VolleyManager() {
        mImageLoader.setBatchedResponseDelay(0);
    }

    private static Cache openCache() {
        // 1 << 20 is 1048576 bytes, so the cap is 100 * 1048576 = 104857600 bytes.
        final int MB = 1 << 20;
        return new DiskBasedCache(CacheUtil.getExternalCacheDir(VellefenPlusApplication.mContext), 100 * MB);
    }

    private static RequestQueue newRequestQueue() {
        // 4 is the size of the network thread pool, and OkHttpStack carries out the HTTP calls for
        // BasicNetwork.
        RequestQueue mRequestQueue = new RequestQueue(openCache(), new BasicNetwork(new OkHttpStack()), 4);
        // start() launches the cache and network dispatchers. Without it, queued requests would
        // never be processed.
        mRequestQueue.start();
        return mRequestQueue;
    }

    public static void stop() {
        // Cancels every request on the queue (the served RequestQueue has no clear()).
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Empties the loader's in-memory bitmaps but not the disk cache, then sets the loader's load
     * flag back to true.
     */
    public static void clear() {
        mImageLoader.clearCache();
        mImageLoader.setLoad(true);
    }

    public static void clearDiskCache() {
        // Removes the stored files for all disk cache entries. The memory cache is left untouched.
        mDiskCache.clear();
    }

    public static boolean isCached(String url) {
        // Uses max sizes 0, 0, the same values the two-argument loadImage passes, so the check
        // matches images loaded that way.
        return mImageLoader.isCached(url, 0, 0);
    }

    public static String getCachedKey(String url) {
        return mImageLoader.getCachedKey(url);
    }

    public static Bitmap getCachedBitmap(String url) {
        return mImageLoader.getBitmap(url, 0, 0);
    }

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves the request's existing tag unchanged.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        // Cancels only the queued requests whose tag equals this object, as set through
        // addRequest.
        mRequestQueue.cancelAll(tag);
    }

    public static File getCachedImageFile(String url) {
        // The url itself is the disk cache key. The returned file exists only if a response for
        // that key was stored.
        return mDiskCache.getFileForKey(url);
    }

    public static ImageContainer loadImage(String requestUrl, ImageListener imageListener) {
        // In Volley, a max width and height of 0 mean the image is decoded without a size limit.
        return loadImage(requestUrl, imageListener, 0, 0);
    }

    public static ImageContainer loadImage(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        return mImageLoader.get(requestUrl, imageListener, maxWidth, maxHeight);
    }


    public static void setLoad(boolean isLoad) {
        mImageLoader.setLoad(isLoad);
    }

    /**
     * On failure, the returned listener shows errorImageDrawable if one is given and otherwise
     * leaves the view as it is.
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final Drawable defaultImageDrawable,
                                                 final Drawable errorImageDrawable) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageDrawable != null) {
                    view.setImageDrawable(errorImageDrawable);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    // A direct set is used when the bitmap is immediate or there is no placeholder
                    // to fade from. Only a delayed bitmap with a placeholder gets the 100 ms fade.
                    if (isImmediate || defaultImageDrawable == null) {
                        view.setImageBitmap(response.getBitmap());
                    } else {
                        // crossfade between the default image and the new image to avoid flicker.
                        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                                defaultImageDrawable,
                                new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), response.getBitmap())
                        });
                        td.setCrossFadeEnabled(true);
                        view.setImageDrawable(td);
                        td.startTransition(100);
                    }
                } else if (defaultImageDrawable != null) {
                    view.setImageDrawable(defaultImageDrawable);
                }
            }
        };
    }

    /**
     * TYPE picks both the placeholder and how the bitmap is treated. 1 and 2 are drawn round over
     * the small or big avatar default, and 4 fades over the picture default. 7 is blurred with
     * radius 30 over dark gray, and 8 skips the fade. Any other value fades in over light gray.
     */
    public static ImageListener getImageListener(final ImageView view, final int TYPE) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error placeholders by TYPE: 1 and 2 are the avatar drawables, 4 is the timeline
                // picture, and 5 and 6 are the label avatars. 7 is dark gray (69, 71, 76). 3, 8
                // and any unlisted value show light gray (230, 230, 230).
                switch (TYPE) {
                    case 1:
                        view.setImageResource(R.drawable.default_avatar_44);
                        break;
                    case 2:
                        view.setImageResource(R.drawable.default_avatar_80);
                        break;
                    case 3:
                        view.setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
                        break;
                    case 4:
                        view.setImageResource(R.drawable.timeline_pic_default);
                        break;
                    case 5:
                        view.setImageResource(R.drawable.label_avatar_44);
                        break;
                    case 6:
                        view.setImageResource(R.drawable.label_avatar_80);
                        break;
                    case 7:
                        view.setImageDrawable(new ColorDrawable(Color.rgb(69, 71, 76)));
                        break;
                    default:
                        view.setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
                        break;
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    // A delayed bitmap cross-fades in over a placeholder, while an immediate one
                    // is set without animation.
                    if (!isImmediate) {
                        // TYPE 8 sets the bitmap directly even when it arrives after a wait.
                        if (TYPE == 8) {
                            view.setImageBitmap(response.getBitmap());
                        } else {
                            final TransitionDrawable td;
                            // Avatars (TYPE 2 big, TYPE 1 small) are cropped round with
                            // Util.toRoundBitmap before they fade in over the matching default
                            // drawable.
                            if (TYPE == 2) {
                                td = new TransitionDrawable(new Drawable[]{
                                        VellefenPlusApplication.mBigAvatarDefault,
                                        new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), Util.toRoundBitmap(response.getBitmap()))
                                });
                            } else if (TYPE == 1) {
                                td = new TransitionDrawable(new Drawable[]{
                                        VellefenPlusApplication.mSmallAvatarDefault,
                                        new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), Util.toRoundBitmap(response.getBitmap()))
                                });
                            } else if (TYPE == 4) {
                                td = new TransitionDrawable(new Drawable[]{
                                        VellefenPlusApplication.mPictureDefaule,
                                        new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), response.getBitmap())
                                });
                            } else if (TYPE == 7) {
                                Bitmap bitmap = Util.fastblur(VellefenPlusApplication.getAppContext(), response.getBitmap(), 30);
                                // If the blur yields no bitmap, dark gray fades into the same dark
                                // gray, so the view ends up a plain dark gray.
                                if (bitmap != null) {
                                    td = new TransitionDrawable(new Drawable[]{
                                            new ColorDrawable(Color.rgb(69, 71, 76)),
                                            new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), bitmap)
                                    });
                                } else {
                                    td = new TransitionDrawable(new Drawable[]{
                                            new ColorDrawable(Color.rgb(69, 71, 76)),
                                            new ColorDrawable(Color.rgb(69, 71, 76))
                                    });
                                }
                            } else {
                                td = new TransitionDrawable(new Drawable[]{
                                        new ColorDrawable(Color.rgb(230, 230, 230)),
                                        new BitmapDrawable(VellefenPlusApplication.mContext.getResources(), response.getBitmap())
                                });
                            }
                            // With cross-fade on, the placeholder fades out while the bitmap fades
                            // in, over 100 ms.
                            td.setCrossFadeEnabled(true);
                            view.setImageDrawable(td);
                            td.startTransition(100);
                        }
                    } else {
                        // Immediate results get the same rounding or blur as the delayed branch,
                        // only without the fade.
                        if (TYPE == 2 || TYPE == 1) {
                            view.setImageBitmap(Util.toRoundBitmap(response.getBitmap()));
                        } else if (TYPE == 7) {
                            Bitmap bitmap = Util.fastblur(VellefenPlusApplication.getAppContext(), response.getBitmap(), 30);
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            } else {
                                view.setImageDrawable(new ColorDrawable(Color.rgb(69, 71, 76)));
                            }
                        } else {
                            view.setImageBitmap(response.getBitmap());
                        }
                    }
                } else {
                    // With no bitmap, the view gets the same per-TYPE placeholder as in
                    // onErrorResponse.
                    switch (TYPE) {
                        case 1:
                            view.setImageResource(R.drawable.default_avatar_44);
                            break;
                        case 2:
                            view.setImageResource(R.drawable.default_avatar_80);
                            break;
                        case 3:
                            view.setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
                            break;
                        case 4:
                            view.setImageResource(R.drawable.timeline_pic_default);
                            break;
                        case 5:
                            view.setImageResource(R.drawable.label_avatar_44);
                            break;
                        case 6:
                            view.setImageResource(R.drawable.label_avatar_80);
                            break;
                        case 7:
                            view.setImageDrawable(new ColorDrawable(Color.rgb(69, 71, 76)));
                            break;
                        default:
                            view.setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
                            break;
                    }
                }
            }
        };
    }

}
