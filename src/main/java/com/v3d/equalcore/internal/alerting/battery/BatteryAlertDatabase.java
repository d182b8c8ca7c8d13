/*
 * Reads the last day of stored battery levels for an alert from the AlertingCubeDatabase.db file
 * through a plain Android SQLiteOpenHelper. The helper's onCreate and onUpgrade only log, so the
 * table named by tableName must already exist in that file. getBatteryLevels returns each row as a
 * date-to-level entry in a BatteryLevelsResult.
 */
package com.v3d.equalcore.internal.alerting.battery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.alerting.battery.data.BatteryLevelsResult;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.rules.ValueRule;

import java.util.Date;

public class BatteryAlertDatabase {

    public final DatabaseHelper helper;

    public final String tableName;

    public BatteryAlertDatabase(Context context, String tableName) {
        // Version 15 is passed to the helper, and an upgrade only logs and changes no schema.
        this.helper = new DatabaseHelper(context, "AlertingCubeDatabase.db", null, 15);

        this.tableName = tableName;
    }

    /**
     * Read battery levels data from the database.
     *
     * @return The data read.
     */
    public BatteryLevelsResult getBatteryLevels(BaseAlert alert) {
        SQLiteDatabase database = this.helper.getReadableDatabase();
        BatteryLevelsResult result = new BatteryLevelsResult();

        // Get 24h start date
        long startDate = System.currentTimeMillis() - 86400000L;

        // Unless historical data is enabled, data older than the alert is ignored.
        ValueRule historicalDataRule = alert.getUseHistoricalDataRuleInternal();
        if (historicalDataRule == null || historicalDataRule.getValue() == null || !((boolean) historicalDataRule.getValue())) {
            // Example: for an alert created two hours ago without historical data, the window
            // starts two hours ago; for one created three days ago it still starts 24 hours ago.
            startDate = Math.max(startDate, alert.getCreationDate());
        }

        StringBuilder query = new StringBuilder("SELECT TIMESTAMP AS TIMESTAMP, battery_level AS battery_level FROM ");

        // Rows exactly at startDate are included by the >= comparison.
        query.append(tableName).append(' ').append("WHERE ").append("TIMESTAMP").append(" >= ").append(startDate).append(';');

        EQLog.v("AlertBattery", "getBatteryLevels: " + query);

        Cursor cursor = database.rawQuery(query.toString(), null);

        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    long date = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
                    int batteryLevel = cursor.getInt(cursor.getColumnIndex("battery_level"));

                    // Get data result
                    result.batteryLevels.put(new Date(date), batteryLevel);

                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Used to update table in database if needed
     *
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            EQLog.v("AlertBattery", "AlertingCubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EQLog.v("AlertBattery", "AlertingCubeDatabase.db needs to be upgraded");
        }
    }
}
