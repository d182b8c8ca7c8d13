package com.v3d.equalcore.internal.provider.cache;

import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot cache.
 * Cache that contains the list of snapshot KPI.
 *
 */

public class KpiSnapshotCache {
    /**
     * getInstance creates the cache on its first call and returns that same object on every later
     * call.
     */
    public static KpiSnapshotCache instance;

    /**
     * Holds one snapshot per event type. Calling putSnapshot again with the same key replaces the
     * earlier entry. The accessors lock on the cache, but direct use of this map does not.
     */
    public final Map<EQKpiEvents, CachedSnapshot> snapshots = new HashMap<>();

    /**
     * Get current instance of the snapshot cache.
     *
     * @return Instance of the snapshot cache
     */
    public static synchronized KpiSnapshotCache getInstance() {

        if(instance == null) {
            instance = new KpiSnapshotCache();
        }

        return instance;
    }

    /**
     * Add a snapshot to the cache;
     *
     * @param key The key associated with the snapshot
     * @param snapshot The snapshot to add
     */
    public synchronized void putSnapshot(EQKpiEvents key, CachedSnapshot snapshot) {
        snapshots.put(key, snapshot);
    }

    /**
     * Get snapshot (or null) from cache.
     *
     * @param key The key of the snapshot to retrieve
     * @return The snapshot events, either null or the stored one.
     */
    public synchronized CachedSnapshot getSnapshot(EQKpiEvents key) {
        // Returns null when no snapshot has been stored for this key.
        return snapshots.get(key);
    }

}
