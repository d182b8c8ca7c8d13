package app.imageloader.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import e.b.b.m.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    // an eighth of the available memory, in kilobytes
    public BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // Counted in kilobytes to match the limit's unit; bitmaps under 1 KB count as zero.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }


}
