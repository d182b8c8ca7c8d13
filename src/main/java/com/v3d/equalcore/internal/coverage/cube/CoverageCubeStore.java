/*
 * Reads aggregated coverage rows back from the encrypted cube database and folds them into
 * duration totals. The constructor opens a CubeDatabaseHelper on CubeDatabase.db and builds a
 * SubscriptionIdResolver. Both query methods then run the same SQL, which sums DURATION for each
 * TECHNO and NETSTAT pair over rows at or after a minimum date, for the subscription resolved from
 * a SIM slot. getCoverageResults sorts these sums by network generation and by service
 * availability, while getNetstatResults sorts them by raw status code into emergency, home and
 * roaming. Rows that fall into no bucket are also left out of the totals.
 */
package com.v3d.equalcore.internal.coverage.cube;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.netstat.CoverageResult;
import com.v3d.equalcore.internal.netstat.NetstatDurations;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Coverage cube store
 */
public class CoverageCubeStore {

    private static final String LOG_TAG = "EQ-V3D-" + "COVERAGE-CUBE";

    /**
     * Database (linked with the cube)
     */
    public final CubeDatabaseHelper database;

    /**
     * Table name of the cube to work with
     */
    public final String tableName;

    /**
     * Subscription id resolver
     */
    public final SubscriptionIdResolver volumeResolver;

    /**
     * Constructor
     *
     * @param context context
     * @param pTableName table name of the cube
     */
    public CoverageCubeStore(Context context, String pTableName) {
        // Every store built by this constructor opens the same CubeDatabase.db file at version 15;
        // stores differ only in tableName.
        database = new CubeDatabaseHelper(context, "CubeDatabase.db", null, 15);
        tableName = pTableName;
        volumeResolver = new SubscriptionIdResolver(context);
    }

    /**
     * Get durations on the different networks
     *
     * @param mMindate minimum date of the rows to take into account
     * @param slot SIM slot
     * @return durations per network generation
     */
    public CoverageResult getCoverageResults(long mMindate, final Integer slot) {
        SQLiteDatabase db = database.openReadableDatabase();


        CoverageResult coverageResult = new CoverageResult();

        //Build query string
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("NETSTAT AS NETSTAT, ");
        builder.append("TECHNO AS TECHNO, ");
        builder.append("SUM(DURATION) AS DURATION ");
        builder.append("FROM ").append(tableName).append(' ');
        // The comparison is inclusive, so a row dated exactly at mMindate is counted.
        builder.append("WHERE ").append("DATE").append(" >= ").append(mMindate).append(' ');
        Object subIdObject = volumeResolver.getSubscriptionIdForSlot(slot);
        // When the slot resolves to no subscription id, -1 is written in its place, so only rows
        // stored with SUBSCRIPTION_ID -1 match.
        builder.append("AND ").append("SUBSCRIPTION_ID").append(" = ").append(subIdObject == null ? "-1" : subIdObject).append(' ');
        // Grouping by both TECHNO and NETSTAT yields one row per pair, each carrying the summed
        // DURATION for that pair.
        builder.append("GROUP BY ").append("TECHNO").append(", ").append("NETSTAT").append(';');


        EQLog.v(LOG_TAG, "getCoverageResults:"+builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), null);

        // An empty result leaves coverageResult exactly as it was constructed.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            //For each row, add the duration to the matching counters
            do {
                long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                // The stored TECHNO number is used as an index into EQNetworkGeneration.values();
                // a number outside that array's range throws ArrayIndexOutOfBoundsException.
                EQNetworkGeneration techno = EQNetworkGeneration.values()[(int) cursor.getLong(cursor.getColumnIndex("TECHNO"))];
                EQNetworkStatus netstat = EQNetworkStatus.getValue(cursor.getInt(cursor.getColumnIndex("NETSTAT")));


                // Codes that EQNetworkStatus.getValue maps to null are skipped entirely; they
                // count toward no field, totalDuration included.
                if (netstat != null) {
                    switch (netstat) {
                        case HOME_NETWORK:
                        case ROAMING_NATIONAL:
                        case ROAMING_INTERNATIONAL:
                        case ROAMING:
                            // Time with service is split by generation: for example, a
                            // HOME_NETWORK, NORM_3G row with 1000 adds 1000 to gen3gDuration and,
                            // after the switch, to totalDuration.
                            switch (techno) {
                                case NORM_2G:
                                    coverageResult.gen2gDuration += duration;
                                    break;
                                case NORM_3G:
                                    coverageResult.gen3gDuration += duration;
                                    break;
                                case NORM_4G:
                                    coverageResult.gen4gDuration += duration;
                                    break;
                                case NORM_5G:
                                    coverageResult.gen5gDuration += duration;
                                    break;
                                default:
                                    // Inside a do-while, continue jumps to the moveToNext()
                                    // condition, so this row skips totalDuration while iteration
                                    // goes on; any generation other than the four listed is
                                    // dropped.
                                    continue;
                            }
                            break;


                        case NO_SERVICE:
                        case EMERGENCY_ONLY:
                        case SEARCHING:
                        case BUSY:
                        case DENIED:
                            // Unavailable statuses are summed whatever the techno: NO_SERVICE with
                            // 500 adds 500 here and to totalDuration, which together with the 1000
                            // row above gives a total of 1500.
                            coverageResult.unavailableDuration += duration;
                            break;

                        default:
                            // Statuses in neither group are left out of every counter, the total
                            // included.
                            continue;
                    }

                    // Only rows that matched a bucket reach this line, so the amount added here
                    // always equals what the same row added to one of the other fields.
                    coverageResult.totalDuration += duration;
                }
            } while (cursor.moveToNext());
        }

        //Close cursor
        cursor.close();

        return coverageResult;
    }

    /**
     * Get durations per network status
     *
     * @param mMindate minimum date of the rows to take into account
     * @param slot SIM slot
     * @return durations per network status
     */
    public NetstatDurations getNetstatResults(long mMindate, final Integer slot) {
        SQLiteDatabase db = database.openReadableDatabase();


        NetstatDurations durations = new NetstatDurations();

        //Build query string
        StringBuilder builder = new StringBuilder();
        // Same query as in getCoverageResults; only the bucketing of the returned rows differs.
        builder.append("SELECT ");
        builder.append("NETSTAT AS NETSTAT, ");
        builder.append("TECHNO AS TECHNO, ");
        builder.append("SUM(DURATION) AS DURATION ");
        builder.append("FROM ").append(tableName).append(' ');
        builder.append("WHERE ").append("DATE").append(" >= ").append(mMindate).append(' ');
        Object subIdObject = volumeResolver.getSubscriptionIdForSlot(slot);
        builder.append("AND ").append("SUBSCRIPTION_ID").append(" = ").append(subIdObject == null ? "-1" : subIdObject).append(' ');
        builder.append("GROUP BY ").append("TECHNO").append(", ").append("NETSTAT").append(';');


        EQLog.v(LOG_TAG, "getNetstatResults:"+builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            //For each row, add the duration to the matching counters
            do {
                long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                // The techno is looked up before the status switch, so an out-of-range TECHNO
                // throws even for rows that would fall into the emergency bucket.
                EQNetworkGeneration techno = EQNetworkGeneration.values()[(int) cursor.getLong(cursor.getColumnIndex("TECHNO"))];

                // Switch on the raw netstat value stored in the cube
                switch ((int) cursor.getLong(cursor.getColumnIndex("NETSTAT"))) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        durations.emergencyDurationInMilliseconds += duration;
                        break;

                    case 5:
                    case 9:
                        switch (techno) {
                            case NORM_2G:
                            case NORM_3G:
                            case NORM_4G:
                            case NORM_5G:
                                durations.homeNetworkDurationInMilliseconds += duration;
                                break;
                            default:
                                // continue skips the total for home codes on any other generation:
                                // code 9 with NORM_4G and 300 adds 300 to home and to total, but
                                // code 5 with another generation adds nothing.
                                continue;
                        }
                        break;

                    case 7:
                    case 10:
                        switch (techno) {
                            case NORM_2G:
                            case NORM_3G:
                            case NORM_4G:
                            case NORM_5G:
                                durations.roamingDurationInMilliseconds += duration;
                                break;
                            default:
                                continue;
                        }
                        break;

                    default:
                        // Any code not listed above is left out of every counter, the total
                        // included.
                        continue;
                }

                durations.totalDurationInMilliseconds += duration;
            } while (cursor.moveToNext());
        }

        //Close cursor
        cursor.close();

        return durations;
    }

    /**
     * Database helper
     */
    public class CubeDatabaseHelper extends EncryptedDatabaseHelper {

        // Constructor
        public CubeDatabaseHelper(Context context, String pName, final SQLiteDatabase.CursorFactory factory, int version) {
            super(context, pName, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Only logs; no table is created here, so the queries rely on tableName already
            // existing in CubeDatabase.db.
            EQLog.v(LOG_TAG, "CubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Only logs, so a version change leaves existing tables and rows untouched.
            EQLog.v(LOG_TAG, "CubeDatabase.db needs to be upgraded");
        }
    }

}
