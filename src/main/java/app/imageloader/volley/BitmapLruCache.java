/*
 * Caches decoded bitmaps for Volley's ImageLoader in an LRU map keyed by URL, with size measured
 * in kilobytes.
 */
package app.imageloader.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    // an eighth of the available memory, in kilobytes
    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // Size is in kilobytes to match the capacity set above; for example, a 1000x500 ARGB_8888
        // bitmap has 4000 row bytes, giving 2,000,000 / 1024 = 1953 units.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
