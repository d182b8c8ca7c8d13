/*
 * Supplies Volley's ImageLoader with image requests that decode to RGB_565 bitmaps and report
 * success or failure back to the loader under the request's cacheKey. Successful responses get
 * their cache entry lifetimes rewritten so the HTTP disk cache keeps images beyond what the server
 * headers allow.
 */
package app.imageloader.volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

public class VolleyImageLoader extends ImageLoader {


    public VolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        final ImageRequest request =  new ImageRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Hands the bitmap back to ImageLoader under the same key it used to look
                        // up the cache, so the loader can store it and serve waiting callers.
                        onGetImageSuccess(cacheKey, response);
                    }
                }, maxWidth, maxHeight,
                scaleType, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                })
        { // Override for adding caching
            @Override
            public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                final Response<Bitmap> ret = super.parseNetworkResponse(response);
                // Failed parses are passed through untouched so Volley delivers the error
                // unchanged.
                final boolean failed = ret.error != null;
                if (failed)
                    return ret;

                // successful responses stay fresh for 1 hour and are kept in the cache for longer
                long now =System.currentTimeMillis();
                final Cache.Entry entry = ret.cacheEntry;
                // A response without a cache entry is returned as is, so nothing is cached for it.
                if (entry == null)
                    return ret;
                entry.softTtl = now + 3600 * 1000;
                // kept for one year before the entry expires outright.
                entry.ttl = now + 365L * 24 * 3600 * 1000;

                return Response.success(ret.result, entry);
            }
        };
        return request;
    }


}
