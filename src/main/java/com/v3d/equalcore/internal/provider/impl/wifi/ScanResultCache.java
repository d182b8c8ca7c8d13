/*
 * Process-wide store of converted scan results with an age limit. addResults merges new scans in,
 * and each read first drops entries older than the limit and then returns a copy. Reads and writes
 * synchronize on the instance.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultCache {

    public final long ttlMillis;
    public List<ScanResultItem> items = new ArrayList<ScanResultItem>();
    public static ScanResultCache instance;
    public ScanResultCache(long ttl) {
        this.ttlMillis = ttl;
    }
    /**
     * Lazily creates the shared instance with a limit of 180000 ms, which is three minutes.
     */
    public synchronized static ScanResultCache getInstance() {
        if (instance == null) {
            instance = new ScanResultCache(180000L);
        }
        return instance;
    }

    public List<ScanResultItem> getResults() {
        long now = SystemClock.elapsedRealtime();
        return getResultsAt(now);
    }

    /**
     * The result is a new ArrayList, so callers may change it without touching the cache.
     */
    public synchronized List<ScanResultItem> getResultsAt(long time) {
        removeExpired(items, time);
        return new ArrayList<ScanResultItem>(items);
    }

    /**
     * A new result equal to a stored one (same BSSID and SSID) replaces it in place; the rest are
     * appended at the end.
     */
    public synchronized void addResults(List<ScanResultItem> newItems) {
        List<ScanResultItem> input = new ArrayList<ScanResultItem>(newItems);

        for (Iterator<ScanResultItem> iterator = input.iterator(); iterator.hasNext(); ) {
            ScanResultItem item = iterator.next();
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
                iterator.remove();
            }
        }
        items.addAll(input);
    }

    private void removeExpired(List<ScanResultItem> source, long now) {
        for (Iterator<ScanResultItem> iterator = source.iterator(); iterator.hasNext(); ) {
            ScanResultItem item = iterator.next();
            Long resultTimestamp = item.getTimestamp();
            if (resultTimestamp != null) {
                // Scan timestamps are in microseconds since boot and are divided by 1000 to
                // compare with the millisecond clock. Entries with no timestamp never expire. A
                // timestamp of 10,000,000 expires once now reaches 190,000.
                if (now - (resultTimestamp / 1000) >= ttlMillis) {
                    iterator.remove();
                }
            }
        }
    }
}
