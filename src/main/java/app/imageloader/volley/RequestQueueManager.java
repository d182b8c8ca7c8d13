/*
 * Keeps one process-wide RequestQueueManager that owns a single Volley RequestQueue and an image
 * loader backed by that queue and a fresh bitmap LRU cache. Callers get it through getInstance and
 * submit requests with addToRequestQueue.
 */
package app.imageloader.volley;

import android.content.Context;

import com.android.volley.Request;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import com.android.volley.toolbox.Volley;

/**
 * a Singleton that used as a hub for all network requests interfaces (i.e. VolleyRequests)
 */
public class RequestQueueManager {
	public static RequestQueueManager instance;
	public RequestQueue requestQueue;
	/**
	 * Static, so every later call to addToRequestQueue uses the context given when the instance
	 * was first created.
	 */
	public static Context appContext;
	public ImageLoader imageLoader;
	


	public RequestQueueManager(Context context) {
		appContext = context;
		if(requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());

		}
		this.imageLoader = new VolleyImageLoader(this.requestQueue, new BitmapLruCache());


	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static synchronized RequestQueueManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueManager(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		
		// Recreates the queue from the stored application context if it is null at submission
		// time.
		if(requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
		}
		requestQueue.add(req);
	}
	
}
