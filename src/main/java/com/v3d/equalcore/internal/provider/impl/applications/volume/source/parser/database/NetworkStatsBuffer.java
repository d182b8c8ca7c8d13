package com.v3d.equalcore.internal.provider.impl.applications.volume.source.parser.database;

import android.app.usage.NetworkStats;

import com.v3d.android.library.logger.EQLog;

import org.json.JSONArray;

/**
 * Buffers network statistics buckets and flushes them into the log.
 *
 *
 */
public class NetworkStatsBuffer
{

    public JSONArray buffer;
    public final String tag;

    public NetworkStatsBuffer(String tag)
    {
        this.tag = tag;
    }


    /**
     * Records a bucket. Currently does nothing.
     * @param bucket the bucket to be recorded.
     */
    public synchronized void recordBucket(NetworkStats.Bucket bucket, int nwType, String subscriberId)
    {

    }

    /**
     * Flush the buffer into logcat.
     */
    public synchronized void flush()
    {
        // Nothing is logged while buffer is null. Resetting it after logging writes each batch
        // only once.
        if(buffer != null)
        {
            // For the tag "NetworkStats" the key is "AUTO-DATA-NETWORKSTATS".
            String key = "AUTO-DATA-" + tag.toUpperCase();
            EQLog.v(key, buffer.toString());
            buffer = null;
        }
    }
}
