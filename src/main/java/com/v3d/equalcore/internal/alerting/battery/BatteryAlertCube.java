/*
 * Stores timestamped device battery levels in the AlertBattery cube table and answers alert
 * queries with the battery level change per hour. onDataReceived accepts only EQTbmBatteryData,
 * inserts it keyed by TIMESTAMP and then notifies the engine when one is set. queryCursor pairs
 * the oldest stored row of the past hour with the live level from the sticky battery broadcast to
 * get a one-row rate.
 */
package com.v3d.equalcore.internal.alerting.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmBatteryData;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.database.AlertCursorProvider;
import com.v3d.equalcore.internal.alerting.database.AlertStartTimeCalculator;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database related to battery alerts
 *
 */
public class BatteryAlertCube extends AlertStartTimeCalculator implements AlertCursorProvider {

    /**
     * Used only by queryCursor, to read the current battery state.
     */
    public final Context context;

    /**
     * Constructor
     *
     * @param context         The application context
     * @param database        The database used
     */
    public BatteryAlertCube(Context context, SQLiteDatabase database) {
        super(database, "AlertBattery", 2L);

        this.context = context;

        // The timestamp is the single dimension and the battery level the single metric; their
        // column names TIMESTAMP and battery_level must match the names queryCursor reads.
        ArrayList<SelectableColumn> caches = new ArrayList<>(1);
        ArrayList<FormattedColumn> metrics = new ArrayList<>(1);

        caches.add(TimestampColumns.timestampColumn);
        metrics.add(BatteryLevelColumns.batteryLevelColumn);

        addFields(caches, metrics);
    }

    public void onDataReceived(EQData data) {
        if (data instanceof EQTbmBatteryData) { // Battery alert only works based on the device battery
            insertData(data, "TIMESTAMP");
            if (engine != null)
                engine.onNewBatteryData();
        }
    }

    @Override
    public Cursor queryCursor(BaseAlert alert, EQBillingPeriod period) {
        long nowDate = System.currentTimeMillis();

        // Get battery percentage from context
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; when it is null the level stays 0.
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);

        double batteryPct = 0;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level is scaled to a percentage, e.g. level 45 with scale 50 gives 90.0, which the
            // query later truncates to an int.
            batteryPct = level * 100.0 / scale;
        }

        // Battery level change per hour, between the oldest level of the last hour (LAST)
        // and the current battery level (OLD)
        StringBuilder query = new StringBuilder("SELECT 3600 * ( LAST.battery_level - OLD.battery_level ) / ( ( OLD.TIMESTAMP - LAST.TIMESTAMP ) / 1000) AS RESULT FROM (SELECT battery_level, TIMESTAMP FROM ");
        query.append(getTable());
        query.append(" WHERE ");
        query.append("TIMESTAMP");
        query.append(" > ");
        query.append(nowDate - 3600000L);

        // Example: the oldest row of the hour is at 80 percent and 30 minutes old, the current
        // level is 70, so 3600 * (80 - 70) / (1800000 / 1000) = 20, and a positive result means
        // the battery is draining. If no row is newer than one hour, the cross join with LAST
        // yields no rows.
        query.append(" ORDER BY ").append("TIMESTAMP").append(" ASC LIMIT 1) ").append("LAST");

        // We add current battery level info
        query.append(", (SELECT ").append((int) batteryPct).append(" AS ").append("battery_level")
                .append(", ").append(nowDate).append(" AS ").append("TIMESTAMP")
                .append(") ").append("OLD");

        String sql = query.toString();
        EQLog.d("AlertBattery", "getResultFromAlert:" + sql);
        return database.rawQuery(sql, null);
    }

    @Override
    public Cursor queryCursorWithId(BaseAlert alert, EQBillingPeriod period, Integer slot) {
        // Alert, period and slot are not used, because the rate depends only on the device
        // battery.
        return queryCursor(alert, period);
    }


}
