package com.v3d.equalcore.internal.cube.battery;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.battery.levels.BatteryLevelsByDate;
import com.v3d.equalcore.internal.battery.levels.LostBatteryDetails;
import com.v3d.equalcore.internal.battery.levels.LostBatteryLevels;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Battery Events Cube storage class
 *
 */
public class BatteryCubeStore {
    /**
     * DB name
     */
    private static final String DB_NAME = "CubeDatabase.db";
    /**
     * version of data base
     */
    private static final int DB_VERSION = 15;

    /**
     * DB helper to open the DB
     */
    public final CubeDatabaseHelper dbHelper;

    /**
     * Cube table values to get data from in DB
     */
    public final String tableName;


    /**
     * Constructor.
     *
     * @param anContext the application context, necessary to open a database
     * @param tableName the table name to retrieve the data from.
     */
    public BatteryCubeStore(Context anContext, String tableName) {
        // The helper's onCreate and onUpgrade only log. This class therefore never creates or
        // migrates the table, and every read assumes it already exists in CubeDatabase.db.
        this.dbHelper = new CubeDatabaseHelper(anContext, DB_NAME, null, DB_VERSION);
        this.tableName = tableName;
    }


    /**
     * Retrieves the lost battery levels and durations stored from the given {@link Date}.
     *
     * @param mDate The {@link Date} object starting the scope of the data.
     * @return The lost battery details by date.
     */
    public LostBatteryLevels getBatteryLevelLosses(Date mDate) {

        // A readable database is opened on each call. Only the cursor is closed below.
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        LostBatteryLevels detailedBatteryLevels = new LostBatteryLevels();

        StringBuilder query = new StringBuilder();
        query.append("SELECT DATE AS DATE");
        query.append(", battery_level_lost AS battery_level_lost");
        query.append(", battery_level_lost_duration AS battery_level_lost_duration");
        query.append(" FROM ").append(tableName);
        // The bound is inclusive and in epoch milliseconds. Stored dates are cut to 10-minute UTC
        // buckets, so a start of 10:07 skips the 10:00 bucket and its row.
        query.append(' ').append("WHERE ").append("DATE").append(" >= ").append(mDate.getTime());
        query.append(';');

        EQLog.v("EQ-V3D-BATTERY-CUBE", "getBatteryLevels: " + query.toString());

        Cursor cursor = db.rawQuery(query.toString(), null);

        // Zero matching rows give an empty LostBatteryLevels, never null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    long date = cursor.getLong(cursor.getColumnIndex("DATE"));
                    int batteryLevelLost = cursor.getInt(cursor.getColumnIndex("battery_level_lost"));
                    long batteryLevelLostDuration = cursor.getLong(cursor.getColumnIndex("battery_level_lost_duration"));

                    LostBatteryDetails batteryDetails = new LostBatteryDetails();
                    batteryDetails.lostBatteryPercentage = batteryLevelLost;
                    batteryDetails.lostBatteryDurationInMilliseconds = batteryLevelLostDuration;

                    // Rows are keyed by Date, so a later row with the same DATE replaces the
                    // earlier entry.
                    detailedBatteryLevels.lostBatteryLevels.put(new Date(date), batteryDetails);
                } while (cursor.moveToNext());
            }
        }

        // The cursor is closed only after the loop has finished.
        cursor.close();

        return detailedBatteryLevels;
    }

    /**
     * Retrieves the battery levels stored from the given {@link Date}.
     *
     * @param mDate The {@link Date} object starting the scope of the data.
     * @return The battery levels by date.
     */
    public BatteryLevelsByDate getBatteryLevels(Date mDate) {

        SQLiteDatabase db = dbHelper.openReadableDatabase();
        BatteryLevelsByDate batteryLevels = new BatteryLevelsByDate();

        StringBuilder query = new StringBuilder();
        query.append("SELECT DATE AS DATE");
        query.append(", battery_level AS battery_level");
        query.append(" FROM ").append(tableName);
        // Same inclusive millisecond bound as getBatteryLevelLosses.
        query.append(' ').append("WHERE ").append("DATE").append(" >= ").append(mDate.getTime());
        query.append(';');

        EQLog.v("EQ-V3D-BATTERY-CUBE", "getBatteryLevels: " + query.toString());

        Cursor cursor = db.rawQuery(query.toString(), null);

        // Zero matching rows give an empty BatteryLevelsByDate, never null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    long date = cursor.getLong(cursor.getColumnIndex("DATE"));
                    int batteryLevel = cursor.getInt(cursor.getColumnIndex("battery_level"));

                    // A duplicate DATE keeps the last level read.
                    batteryLevels.batteryLevels.put(new Date(date), batteryLevel);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return batteryLevels;
    }

    /**
     * DB class
     */
    public class CubeDatabaseHelper extends EncryptedDatabaseHelper {

        /**
         * Constructor
         *
         * @param anContext context aplication
         * @param anName    DB uri name
         * @param anFactory DB Factory
         * @param anVersion DB version
         */
        public CubeDatabaseHelper(Context anContext, String anName, SQLiteDatabase.CursorFactory anFactory, int anVersion) {
            super(anContext, anName, anFactory, anVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only logs; no table is created here.
            EQLog.v("EQ-V3D-BATTERY-CUBE", DB_NAME + " needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; no schema change is applied for any version step.
            EQLog.v("EQ-V3D-BATTERY-CUBE", DB_NAME + " needs to be upgraded");
        }
    }

}
