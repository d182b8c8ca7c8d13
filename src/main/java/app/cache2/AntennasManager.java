/*
 * Holds the shared settings the antennas download reads (Context, HTTP client and Retrofit
 * builder, analytics listener, enabled flag) in one lazily created instance whose public fields
 * callers fill in.
 */
package app.cache2;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import app.compass.marker.AnalyticsListener;

public class AntennasManager {

    public static AntennasManager instance;
    public String tag;
    public Context context;
    public Retrofit.Builder retrofitBuilder;
    public OkHttpClient httpClient;
    public AnalyticsListener analyticsManager;
    public boolean enabled = true;

    /**
     * Synchronized so two first calls at once cannot create two instances.
     */
    static public synchronized AntennasManager getInstance() {
        if (instance == null) {
            instance = new AntennasManager();
        }
        return instance;
    }
}
