package com.v3d.equalcore.internal.api.cache;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds one store per cache id for the life of this manager. The map is a plain HashMap, so
 * concurrent callers must coordinate access themselves.
 */
public class CacheManager {

    /**
     * Cache list
     */
    public final HashMap<String, PreferenceStore> caches = new HashMap<>();

    /**
     * Cache factory
     */
    public final CacheFactory cacheFactory;

    /**
     * Managed context
     */
    public final Context context;

    /**
     * Constructor
     */
    public CacheManager(Context c) {
        this.context = c;
        this.cacheFactory = new CacheFactory();
    }

    /**
     * Returns the cache with the specified id, creating it with the factory if it is not in the cache list yet
     */
    public PreferenceStore getCache(String cacheId) {

        PreferenceStore cache = caches.get(cacheId);

        // A store is created at most once per id; later calls return the same instance.
        if(cache == null) {
            cache = cacheFactory.create(context, cacheId);
            caches.put(cacheId, cache);
        }

        return cache;
    }

    /**
     * Clears the content of the specified cache
     */
    public void clearCache(String cacheId) {
        // Only caches already created through getCache are cleared. An unknown id is ignored and
        // no store is created for it.
        PreferenceStore ps = caches.get(cacheId);
        if(ps != null)
            ps.clear();
    }
}
