/*
 * Reads the ApplicationVolume rows for a time window and joins each with duration data kept in
 * separate rows whose APP_NAME is 'DURATION'. queryVolumes first calls durationBuckets, which sums
 * those rows per DATE and SUBSCRIPTION_ID into a map from subscription id to a map from DATE to
 * (BEGIN_DATE, summed DURATION). It then reads the other rows and gives each to CursorBucketReader
 * with the pair for its subscription and DATE, or null when there is none.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube;

import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.CursorBucketReader;

import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Classic query for ApplicationVolume rows
 */

public class ApplicationVolumeQuery {

    public final SQLiteDatabase database;

    public final CursorBucketReader rowMapper;

    public ApplicationVolumeQuery(SQLiteDatabase pDatabase) {
        database = pDatabase;
        rowMapper = new CursorBucketReader();
    }

    public ArrayList<ApplicationVolumeBucketRecord> queryVolumes(long timeBegin, long timeEnd) {
        LongSparseArray<LongSparseArray<Pair<Long, Long>>> durationMap = durationBuckets(timeBegin, timeEnd);
        EQLog.v("AppVolRequestCube", "Duration buckets => " + durationMap);

        // The window is half open: with timeBegin at 10:00 and timeEnd at 12:00 the 10:00 and
        // 11:00 hour rows are read and the 12:00 row is not.
        String request = "SELECT * FROM ApplicationVolume WHERE DATE >= ? AND DATE < ? AND APP_NAME != 'DURATION';";
        Cursor cursor = database.rawQuery(request, new String[]{String.valueOf(timeBegin), String.valueOf(timeEnd)});
        ArrayList<ApplicationVolumeBucketRecord> buckets = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long simId = cursor.getLong(cursor.getColumnIndex("SUBSCRIPTION_ID"));
            // A missing subscription falls back to an empty map, and LongSparseArray.get returns
            // null for a missing DATE, so rows without duration data get a null pair.
            buckets.add(rowMapper.readBucket(cursor, durationMap.get(simId, new LongSparseArray<Pair<Long, Long>>(10)).get(cursor.getLong(cursor.getColumnIndex("DATE")))));
        }
        cursor.close();
        return buckets;
    }

    private LongSparseArray<LongSparseArray<Pair<Long, Long>>> durationBuckets(long timeBegin, long timeEnd) {
        String request = "SELECT DATE, BEGIN_DATE, SUM(DURATION) as DURATION, SUBSCRIPTION_ID FROM ApplicationVolume WHERE DATE >= ? AND DATE < ? AND APP_NAME='DURATION' GROUP BY DATE, SUBSCRIPTION_ID;";
                Cursor cursor = database.rawQuery(request, new String[]{String.valueOf(timeBegin), String.valueOf(timeEnd)});
       LongSparseArray<LongSparseArray<Pair<Long, Long>>> durationBuckets = new LongSparseArray<LongSparseArray<Pair<Long, Long>>>(10);
       LongSparseArray<Pair<Long, Long>> buckets = null;
        while (cursor.moveToNext()) {
            long simId = cursor.getLong(cursor.getColumnIndex("SUBSCRIPTION_ID"));
            long date = cursor.getLong(cursor.getColumnIndex("DATE"));
            long beginDate = cursor.getLong(cursor.getColumnIndex("BEGIN_DATE"));
            long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));

            // Set buckets by simID
            buckets = durationBuckets.get(simId, new LongSparseArray<Pair<Long, Long>>(10));

            // GROUP BY yields one row per DATE and SUBSCRIPTION_ID pair, so no entry is
            // overwritten here.
            buckets.put(date, new Pair<>(beginDate, duration));
            durationBuckets.put(simId, buckets);
        }
        cursor.close();
        return durationBuckets;
    }

}
