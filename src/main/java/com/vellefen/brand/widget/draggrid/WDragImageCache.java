/*
 * Picasso Cache backed by a plain HashMap of bitmaps keyed by name, with no size limit or
 * eviction. clearKeyUri deletes each key that starts with the prefix through the key-set iterator,
 * which removes entries during iteration without a ConcurrentModificationException.
 */
package com.vellefen.brand.widget.draggrid;

import android.graphics.Bitmap;

import com.squareup.picasso.Cache;

import java.util.HashMap;
import java.util.Map;

public class WDragImageCache implements Cache {
    Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    @Override
    public int size() {
        return cache.size();
    }

    @Override
    public int maxSize() {
        return 0;
    }

    @Override
    public void clear() {
        for (Bitmap bitmap:cache.values()) {

        }
        cache.clear();
    }

    @Override
    public void clearKeyUri(String keyPrefix) {
        java.util.Iterator<String> keys = cache.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(keyPrefix)) {
                keys.remove();
            }
        }
    }
}
