/*
 * Reads aggregated performance rows from the encrypted CubeDatabase.db file and turns them into
 * maps keyed by area. Each query method opens the database for reading and runs one GROUP BY query
 * over the table named at construction, keeping only rows with DATE >= mindate and filtering on
 * technology, subscription or both. It then folds the rows into a HashMap keyed by the bounds of
 * each QUADKEY at the requested precision. Finally it divides the two summed columns per area: TTS
 * by SUCCESS_COUNT for average time to service, or SUCCESS_COUNT by TOTAL_COUNT for a success
 * percentage. TECHNO is filtered by EQNetworkGeneration ordinals, the same values technoDimension
 * stores.
 */
package com.v3d.equalcore.internal.cube2;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.cube.results.MobileTimeToServiceResults;
import com.v3d.equalcore.internal.cube.results.SuccessRateResults;
import com.v3d.equalcore.internal.cube.results.WifiTimeToServiceResults;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;
import com.v3d.equalcore.internal.utils.b0.ParcelableLatLngBounds;
import com.v3d.equalcore.internal.utils.b0.QuadKeys;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * DB to store aggregated data.<br/>
 * CRUD methods are not available : only reads.<br/>
 *
 */
public class CubeDataStore
{

    /**
     * Open Helper
     *
     */
    public class CubeDatabaseOpenHelper extends EncryptedDatabaseHelper
    {
        /**
         * Constructor
         *
         * @param c   Application context
         * @param dbName Database storage name
         */
        public CubeDatabaseOpenHelper(Context c, String dbName, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(c, dbName, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Only logs: no table is created here, so a new database file starts with no schema
            // from this helper.
            EQLog.v("EQ-V3D-DATA-CUBE", "CubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int previousVersion, int newVersion)
        {
            // Only logs, so the schema and rows from an earlier version stay as they are.
            EQLog.v("EQ-V3D-DATA-CUBE", "CubeDatabase.db needs to be upgraded");
        }
    }

    /**
     * Database helper
     */
    public final CubeDatabaseOpenHelper dbHelper;

    /**
     * Appended verbatim into every FROM clause, so it must be a plain table name in
     * CubeDatabase.db.
     */
    public final String tableName;
    /**
     * Turns a slot number into the subscription id compared with SUBSCRIPTION_ID in the mobile and
     * data access queries.
     */
    public final SubscriptionIdResolver subscriptionResolver;

    /**
     * Constructor
     *
     * @param context   Application Context
     */
    public CubeDataStore(Context context, String tableName)
    {
        // Creates database helper
        dbHelper = new CubeDatabaseOpenHelper(context, "CubeDatabase.db", null,
            15);
        // Every instance uses the same file name and version 15; instances differ only by the
        // table they read.
        this.tableName = tableName;
        this.subscriptionResolver = new SubscriptionIdResolver(context);
    }

    /**
     * Retrieve the Wi-Fi time to service per area
     *
     * @param quadkeyPersicion aggregation level
     * @param mindate          beginning of interval
     * @return Wi-Fi time to service data
     */
    public WifiTimeToServiceResults getWifiPerformanceMap(final int quadkeyPersicion, final long mindate)
    {
        final SQLiteDatabase db = dbHelper.openReadableDatabase();
        final WifiTimeToServiceResults wifiTimeToServiceResults = new WifiTimeToServiceResults();
        // Running sums per area: first is the summed SUCCESS_COUNT, second the summed TTS; 25 is
        // only an initial capacity.
        final Map<ParcelableLatLngBounds, Pair<Long, Long>> countAndTtsPerBounds = new HashMap<>(25);

        // The grouping includes TECHNO, but only WIFI passes the filter, so there is at most one
        // row per QUADKEY.
        final String query = new StringBuilder()
            .append("SELECT ").append("QUADKEY").append(" AS ").append("QUADKEY")
            .append(", ").append("TECHNO").append(" AS ").append("TECHNO")
            .append(", ").append("SUM(").append("TTS").append(") AS ").append("TTS")
            .append(", ").append("SUM(").append("SUCCESS_COUNT").append(") AS ").append("SUCCESS_COUNT")
            .append(" FROM ").append(tableName).append(" ").append("WHERE ").append("DATE").append(">=").append(mindate).append(" AND ")
            // techno = 4 for wifi
            .append("TECHNO").append(" = ").append(EQNetworkGeneration.WIFI.ordinal()).append(" ")
            .append("GROUP BY ").append("QUADKEY").append(", ").append("TECHNO")
            .append(";")
            .toString();

        EQLog.v("EQ-V3D-DATA-CUBE", "getWifiPerformanceMap:" + query);

        Cursor c = db.rawQuery(query, null);

        // An empty result skips the loop and returns an empty timeToService map.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                String quadkey = c.getString(c.getColumnIndex("QUADKEY"));
                // Rows that resolve to equal bounds are summed into one entry, which relies on
                // ParcelableLatLngBounds equality; rows resolving to null are dropped.
                ParcelableLatLngBounds bounds = QuadKeys.boundsForQuadKey(quadkey, quadkeyPersicion);
                if (bounds != null) {
                    // Seeds a zero pair so the first row of an area adds to 0.
                    if (!countAndTtsPerBounds.containsKey(bounds))
                        countAndTtsPerBounds.put(bounds, new Pair<Long, Long>(0L, 0L));

                    Pair<Long, Long> countAndTts = countAndTtsPerBounds.get(bounds);

                    Long updatedCount = countAndTts.first + c.getLong(c.getColumnIndex("SUCCESS_COUNT"));
                    Long updatedTts = countAndTts.second + c.getLong(c.getColumnIndex("TTS"));
                    // androidx Pair fields are final, so a new pair replaces the old one.
                    countAndTtsPerBounds.put(bounds, new Pair<>(updatedCount, updatedTts));
                }
            } while (c.moveToNext());
        }

        // Closed only after every row has been copied into the map.
        c.close();

        for (Map.Entry<ParcelableLatLngBounds, Pair<Long, Long>> boundsEntry : countAndTtsPerBounds.entrySet()) {
            Pair<Long, Long> countAndTts = boundsEntry.getValue();
            // Average time to service per success: a summed TTS of 1200 over 4 successes gives
            // 300.0. A zero count gives Infinity, or NaN when TTS is also 0.
            wifiTimeToServiceResults.timeToService.put(boundsEntry.getKey(), countAndTts.second / (double) countAndTts.first);
        }

        return wifiTimeToServiceResults;
    }

    /**
     * Retrieve the mobile time to service per area
     *
     * @param quadkeyPersicion aggregation level
     * @param mindate          beginning of interval
     * @param subscriptionId   subscription slot
     * @return mobile time to service data
     */
    public MobileTimeToServiceResults getMobilePerformanceMap(final int quadkeyPersicion, final long mindate, Integer subscriptionId)
    {
        final SQLiteDatabase db = dbHelper.openReadableDatabase();
        final MobileTimeToServiceResults mobileTimeToServiceResults = new MobileTimeToServiceResults();
        final Map<ParcelableLatLngBounds, Pair<Long, Long>> countAndTtsPerBounds = new HashMap<>(25);
        // When the resolver returns null, the filter below compares SUBSCRIPTION_ID with the
        // literal -1.
        final Object subscription = subscriptionResolver.getSubscriptionIdForSlot(subscriptionId);

        // Four generations pass the filter and each keeps its own group, so one QUADKEY can give
        // up to four rows; they fold into the same bounds below, so each area mixes 2G to 5G.
        final String query = new StringBuilder()
                .append("SELECT ").append("QUADKEY").append(" AS ").append("QUADKEY")
                .append(", ").append("TECHNO").append(" AS ").append("TECHNO")
                .append(", ").append("SUM(").append("TTS").append(") AS ").append("TTS")
                .append(", ").append("SUM(").append("SUCCESS_COUNT").append(") AS ").append("SUCCESS_COUNT")
                .append(" FROM ").append(tableName).append(" ").append("WHERE ").append("DATE").append(">=").append(mindate).append(" AND (")
                // techno = 1, 2, 3, 6 for 2G, 3G, 4G, 5G
                .append("TECHNO").append(" = ").append(EQNetworkGeneration.NORM_2G.ordinal()).append(" OR ")
                .append("TECHNO").append(" = ").append(EQNetworkGeneration.NORM_3G.ordinal()).append(" OR ")
                .append("TECHNO").append(" = ").append(EQNetworkGeneration.NORM_4G.ordinal()).append(" OR ")
                .append("TECHNO").append(" = ").append(EQNetworkGeneration.NORM_5G.ordinal()).append(") ")
                .append("AND ").append("SUBSCRIPTION_ID")
                .append(" = ").append(subscription != null ? subscription : "-1").append(" ")
                .append("GROUP BY ").append("QUADKEY").append(", ").append("TECHNO")
                .append(";")
                .toString();

        EQLog.v("EQ-V3D-DATA-CUBE", "getMobilePerformanceMap:" + query);

        Cursor c = db.rawQuery(query, null);

        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                String quadkey = c.getString(c.getColumnIndex("QUADKEY"));
                // Rows with null bounds are skipped; rows with equal bounds share one sum.
                ParcelableLatLngBounds bounds = QuadKeys.boundsForQuadKey(quadkey, quadkeyPersicion);
                if (bounds != null) {
                    if (!countAndTtsPerBounds.containsKey(bounds))
                        countAndTtsPerBounds.put(bounds, new Pair<Long, Long>(0L, 0L));

                    Pair<Long, Long> countAndTts = countAndTtsPerBounds.get(bounds);

                    Long updatedCount = countAndTts.first + c.getLong(c.getColumnIndex("SUCCESS_COUNT"));
                    Long updatedTts = countAndTts.second + c.getLong(c.getColumnIndex("TTS"));
                    countAndTtsPerBounds.put(bounds, new Pair<>(updatedCount, updatedTts));
                }
            } while (c.moveToNext());
        }

        // Closed after every row has been copied into the map.
        c.close();

        for (Map.Entry<ParcelableLatLngBounds, Pair<Long, Long>> boundsEntry : countAndTtsPerBounds.entrySet()) {
            Pair<Long, Long> countAndTts = boundsEntry.getValue();
            // Same average as the Wi-Fi map: a 2G row with TTS 600 over 2 plus a 4G row with TTS
            // 900 over 3 gives 1500 / 5 = 300.0.
            mobileTimeToServiceResults.timeToService.put(boundsEntry.getKey(), countAndTts.second / (double) countAndTts.first);
        }

        return mobileTimeToServiceResults;
    }

    /**
     * Retrieve all Data Access data
     *
     * @param quadkeyPersicion aggregation level
     * @param mindate          beginning of interval
     * @param subscriptionId   subscription slot
     * @return DataAccess data
     */
    public SuccessRateResults getDataAccessMap(final int quadkeyPersicion, final long mindate, Integer subscriptionId)
    {
        final SQLiteDatabase db = dbHelper.openReadableDatabase();
        final SuccessRateResults sessionSuccessRateResults = new SuccessRateResults();
        final Map<ParcelableLatLngBounds, Pair<Long, Long>> countAndTotalPerBounds = new HashMap<>(25);
        // A null id becomes the literal -1 in the filter, as in the mobile map.
        final Object subscription = subscriptionResolver.getSubscriptionIdForSlot(subscriptionId);

        // No TECHNO filter or grouping, so each QUADKEY gives one row that sums every technology
        // for the subscription.
        final String query = new StringBuilder()
            .append("SELECT ").append("QUADKEY").append(" AS ").append("QUADKEY")
            .append(", ").append("SUM(").append("SUCCESS_COUNT").append(") AS ").append("SUCCESS_COUNT")
            .append(", ").append("SUM(").append("TOTAL_COUNT").append(") AS ").append("TOTAL_COUNT")
            .append(" FROM ").append(tableName).append(" ").append("WHERE ").append("DATE").append(">=").append(mindate).append(" ")
            .append("AND ").append("SUBSCRIPTION_ID")
            .append(" = ").append(subscription != null ? subscription : "-1").append(" ")
            .append("GROUP BY ").append("QUADKEY").append(";")
            .toString();

        EQLog.v("EQ-V3D-DATA-CUBE", "getDataAccessMap:" + query);

        Cursor c = db.rawQuery(query, null);

        // An empty result leaves successRate empty.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                String quadkey = c.getString(c.getColumnIndex("QUADKEY"));
                ParcelableLatLngBounds bounds = QuadKeys.boundsForQuadKey(quadkey, quadkeyPersicion);
                if (bounds != null) {
                    if (!countAndTotalPerBounds.containsKey(bounds))
                        countAndTotalPerBounds.put(bounds, new Pair<Long, Long>(0L, 0L));

                    Pair<Long, Long> countAndTotal = countAndTotalPerBounds.get(bounds);

                    Long updatedCount = countAndTotal.first + c.getLong(c.getColumnIndex("SUCCESS_COUNT"));
                    Long updatedTotal = countAndTotal.second + c.getLong(c.getColumnIndex("TOTAL_COUNT"));
                    // first sums successes and second sums all records of the area.
                    countAndTotalPerBounds.put(bounds, new Pair<>(updatedCount, updatedTotal));
                }
            } while (c.moveToNext());
        }

        c.close();

        for (Map.Entry<ParcelableLatLngBounds, Pair<Long, Long>> boundsEntry : countAndTotalPerBounds.entrySet()) {
            Pair<Long, Long> countAndTotal = boundsEntry.getValue();
            // Percentage: 3 successes out of 4 records give 75.0. TOTAL_COUNT counts every stored
            // record, SUCCESS_COUNT the HTTP, shooter and scoring successes among them. A zero
            // total gives NaN or Infinity.
            sessionSuccessRateResults.successRate.put(boundsEntry.getKey(), countAndTotal.first * 100.0 / (double) countAndTotal.second);
        }

        return sessionSuccessRateResults;
    }
}
