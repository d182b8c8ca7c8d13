package app.imageloader.volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import e.b.b.Cache;
import e.b.b.NetworkResponse;
import e.b.b.RequestQueue;
import e.b.b.Response;
import e.b.b.m.ImageLoader;
import e.b.b.m.ImageRequest;

/**
 * Image loader whose requests decode to RGB_565 and replace the server's cache lifetimes on
 * success.
 */
public class VolleyImageLoader extends ImageLoader {


    public VolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /**
     * The image cache given to the constructor must be a BitmapLruCache, because the success
     * listener casts to it.
     */
    @Override
    public Request<Bitmap> createRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 stores 2 bytes per pixel with no alpha, so transparent areas are lost.
        final ImageRequest request =  new ImageRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        ((BitmapLruCache)mCache).put(cacheKey, response);

                        // remove returns null when no batch is waiting for this key, and then
                        // nothing is delivered.
                        final BatchedImageRequest request = mInFlightRequests.remove(cacheKey);

                        if (request != null) {
                            request.mResponseBitmap = response;
                            batchResponse(cacheKey, request);
                        }
                    }
                }, maxWidth, maxHeight,
                scaleType, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        final BatchedImageRequest request = mInFlightRequests.remove(cacheKey);

                        if (request != null) {
                            request.mError = error;
                            batchResponse(cacheKey, request);
                        }
                    }
                })
        { // Override for adding caching
            @Override
            public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                final Response<Bitmap> ret = super.parseNetworkResponse(response);
                // A failed parse has no cache entry to adjust, so it is returned unchanged.
                final boolean failed = ret.error != null;
                if (failed)
                    return ret;

                // successful responses stay fresh for 1 hour and are kept in the cache for longer
                long now =System.currentTimeMillis();
                final Cache.Entry entry = ret.cacheEntry;
                // 3600 * 1000 = 3,600,000 ms, one hour; after that the entry is still served but
                // refreshed.
                entry.softTtl = now + 3600 * 1000;
                // 1,471,228,928 ms is about 17 days before the entry expires outright.
                entry.ttl = now + 1471228928L;

                return new Response<Bitmap>(ret.result, entry);
            }
        };
        return request;
    }


}
