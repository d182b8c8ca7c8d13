/*
 * Reads summed download and upload volumes for one alert from a SQLite table and folds them into a
 * VolumeResult holding overall totals and per-date details. getDataUsage picks a TECHNO filter or
 * a package filter from the alert's concrete class. It gets the lower time bound from
 * computeStartTime and groups rows by TECHNO and DATE. Each returned row is added to the totals
 * and to the entry for its date. computeStartTime starts from local midnight today and moves that
 * bound using the alert's period rule, its historical-data rule and its creation date.
 */
package com.v3d.equalcore.internal.alerting.cube.volume;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;
import com.v3d.equalcore.internal.alerting.cube.volume.data.VolumeDetails;
import com.v3d.equalcore.internal.alerting.cube.volume.data.VolumeResult;
import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.rules.ValueRule;

import java.util.Calendar;
import java.util.Date;

/**
 * Each instance keeps one open helper and one table name, and every query reads from that table.
 */
public class VolumeUsageQuery {

    public final VolumeDatabaseHelper database;
    /**
     * Appended as-is into the SQL text, so it must be a valid table name for the database file.
     */
    public final String tableName;

    public VolumeUsageQuery(Context context, String tableName) {
        // Fixed file name and schema version with no cursor factory, so the default cursor type is
        // used.
        database = new VolumeDatabaseHelper(context, "AlertingCubeDatabase.db", null, 15);
        this.tableName = tableName;
    }

    /**
     * Retrieves the data usage for the given alert and date. This
     * method will query the database and make date
     * range checks based on alert configuration, manually set
     * creation date for alert and dateTime parameter
     *
     * @param alert    an alert configuration - will provide info on which type to compute
     * @param dateTime the billing period start, used when historical data is allowed
     * @return a structured volume result with total and day by day usage
     */
    public VolumeResult getDataUsage(BaseAlert alert, Date dateTime) {
        SQLiteDatabase db = database.getReadableDatabase();
        VolumeResult volumeResult = new VolumeResult();

        // Build the query; the technology column holds the TechnoType ordinal
        String querySql = "";
        // Stays null for the three technology queries, which embed their filter literal; only the
        // application query binds a "?" placeholder.
        String[] selectionArgs = null;
        // The first matching instanceof branch wins; if the alert is none of the four classes,
        // querySql stays empty.
        if (alert instanceof RoamingVolumeAlert) {
            // Sums DOWN_VOLUME plus UP_VOLUME per (TECHNO, DATE) pair for rows strictly after the
            // start bound, keeping only TECHNO equal to the literal, which is compared with the
            // stored ordinal.
            querySql = new StringBuilder("SELECT ").append("DATE").append(" AS ").append("DATE").append(", ").append("TECHNO").append(" AS ").append("TECHNO").append(", (SUM(").append("DOWN_VOLUME").append(") + SUM(").append("UP_VOLUME").append(")) AS ").append("TOTAL_USAGE FROM ").append(this.tableName).append(" ").append("WHERE ").append("DATE").append(" > ").append(computeStartTime(alert, dateTime)).append(" ").append("AND ").append("TECHNO").append(" = ").append(1).append(" ").append("GROUP BY ").append("TECHNO").append(", ").append("DATE").append(';').toString();
        } else if (alert instanceof CellularVolumeAlert) {
            querySql = new StringBuilder("SELECT ").append("DATE").append(" AS ").append("DATE").append(", ").append("TECHNO").append(" AS ").append("TECHNO").append(", (SUM(").append("DOWN_VOLUME").append(") + SUM(").append("UP_VOLUME").append(")) AS ").append("TOTAL_USAGE FROM ").append(this.tableName).append(" ").append("WHERE ").append("DATE").append(" > ").append(computeStartTime(alert, dateTime)).append(" ").append("AND ").append("TECHNO").append(" = ").append(0).append(" ").append("GROUP BY ").append("TECHNO").append(", ").append("DATE").append(';').toString();
        } else if (alert instanceof WifiVolumeAlert) {
            querySql = new StringBuilder("SELECT ").append("DATE").append(" AS ").append("DATE").append(", ").append("TECHNO").append(" AS ").append("TECHNO").append(", (SUM(").append("DOWN_VOLUME").append(") + SUM(").append("UP_VOLUME").append(")) AS ").append("TOTAL_USAGE FROM ").append(this.tableName).append(" ").append("WHERE ").append("DATE").append(" > ").append(computeStartTime(alert, dateTime)).append(" ").append("AND ").append("TECHNO").append(" = ").append(2).append(" ").append("GROUP BY ").append("TECHNO").append(", ").append("DATE").append(';').toString();
        } else if (alert instanceof ApplicationVolumeAlert) {
            // Filters by package instead of technology, so one date can come back as several rows,
            // one per technology.
            querySql = new StringBuilder("SELECT ").append("DATE").append(" AS ").append("DATE").append(", ").append("TECHNO").append(" AS ").append("TECHNO").append(", (SUM(").append("DOWN_VOLUME").append(") + SUM(").append("UP_VOLUME").append(")) AS ").append("TOTAL_USAGE FROM ").append(this.tableName).append(" ").append("WHERE ").append("DATE").append(" > ").append(computeStartTime(alert, dateTime)).append(" ").append("AND ").append("PACKAGE").append(" = ?").append(" ").append("GROUP BY ").append("TECHNO").append(", ").append("DATE").append(';').toString();
            // The application rule's value is cast to ApplicationInfo, and its package name fills
            // the single placeholder.
            selectionArgs = new String[]{((ApplicationInfo) alert.getApplicationRule().getValue()).packageName};
        }

        EQLog.v("AlertAppsVolume", "getDataUsagePerTypes: " + querySql);

        Cursor c = db.rawQuery(querySql, selectionArgs);

        // Read result
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                // The stored value is used as an index into TechnoType.values(), so it must be a
                // valid ordinal or an ArrayIndexOutOfBoundsException is thrown.
                VolumeAlertingDimensions.TechnoType type = VolumeAlertingDimensions.TechnoType.values()[c.getInt(c.getColumnIndex("TECHNO"))];
                // DATE is read as epoch milliseconds; Date equality compares milliseconds, so rows
                // with the same value share one map key.
                Date datetime = new Date(c.getLong(c.getColumnIndex("DATE")));
                long totalUsageInBytes = c.getLong(c.getColumnIndex("TOTAL_USAGE"));

                // Store usage values to a temporary struct
                VolumeDetails dailyUsage = new VolumeDetails();
                // Any type other than Mobile or Wifi is counted as roaming.
                if (type == VolumeAlertingDimensions.TechnoType.Mobile)
                    dailyUsage.mobileVolume = totalUsageInBytes;
                else if (type == VolumeAlertingDimensions.TechnoType.Wifi)
                    dailyUsage.wifiVolume = totalUsageInBytes;
                else
                    dailyUsage.roamingVolume = totalUsageInBytes;

                // Store usage to total volume result
                volumeResult.totalMobileVolume += dailyUsage.mobileVolume;
                volumeResult.totalWifiVolume += dailyUsage.wifiVolume;
                volumeResult.totalRoamingVolume += dailyUsage.roamingVolume;

                // Store usage for this date
                if (volumeResult.dayByDayUsage.containsKey(datetime)) {
                    // Merges a second row for a date already seen. For example, Mobile 100 and
                    // Wifi 50 on date D give one entry with mobile 100 and wifi 50.
                    VolumeDetails currentUsage = (VolumeDetails) volumeResult.dayByDayUsage.get(datetime);
                    currentUsage.mobileVolume += dailyUsage.mobileVolume;
                    currentUsage.wifiVolume += dailyUsage.wifiVolume;
                    currentUsage.roamingVolume += dailyUsage.roamingVolume;
                } else {
                    // The first row for a date stores its VolumeDetails object directly in the
                    // map.
                    volumeResult.dayByDayUsage.put(datetime, dailyUsage);
                }
            } while (c.moveToNext());
        }

        // Close cursor
        if (!c.isClosed()) {
            c.close();
        }

        // With no rows, the result keeps zero totals and an empty map.
        return volumeResult;
    }

    /**
     * Determines the start time for requering
     *
     * @param alert    alert configuration
     * @param dateTime a reference start time
     * @return the *from* timestamp (exclusive)
     */
    private long computeStartTime(BaseAlert alert, Date dateTime) {
        // Either rule, or its value, may be null; each case below treats null as "no special
        // handling".
        ValueRule periodRule = alert.getPeriodRuleInternal();
        ValueRule isHistoricalDataRule = alert.getUseHistoricalDataRuleInternal();

        // Start of the current day
        Calendar periodStart = Calendar.getInstance();
        // Truncates now to midnight in the default time zone; this is the fallback bound and the
        // base for every offset below.
        periodStart.set(Calendar.HOUR_OF_DAY, 0);
        periodStart.set(Calendar.MINUTE, 0);
        periodStart.set(Calendar.SECOND, 0);
        periodStart.set(Calendar.MILLISECOND, 0);
        long periodStartTime = periodStart.getTimeInMillis();

        // Nothing special to handle for *periodStartTime* source
        if (null == periodRule || null == periodRule.getValue())
            return periodStartTime;

        // Handle historical data usage and period mode
        switch ((EQAlertPeriod) periodRule.getValue()) {
            case LastThirtyDays:
                // Without historical data the bound is max(today's midnight, creation date), so
                // usage before the alert existed is skipped: an alert created at 09:00 today gives
                // 09:00, and one created yesterday gives midnight. With historical data the bound
                // is midnight minus 30 × 86,400,000 = 2,592,000,000 ms.
                return null == isHistoricalDataRule || null == isHistoricalDataRule.getValue() || !(boolean) isHistoricalDataRule.getValue() ? Math.max(periodStartTime, alert.getCreationDate()) : periodStartTime - 2592000000L;

            case BillingPeriod:
                if (null == isHistoricalDataRule || null == isHistoricalDataRule.getValue() || !(boolean) isHistoricalDataRule.getValue()) {
                    periodStartTime = Math.max(periodStartTime, alert.getCreationDate());
                } else if (null != dateTime) {
                    // A null dateTime keeps today's midnight even when historical data is allowed.
                    periodStartTime = dateTime.getTime();
                }
                break;

            case SevenDays:
                // Same rule as the thirty-day case, but the historical bound is midnight minus 7 ×
                // 86,400,000 = 604,800,000 ms.
                return null == isHistoricalDataRule || null == isHistoricalDataRule.getValue() || !(boolean) isHistoricalDataRule.getValue() ? Math.max(periodStartTime, alert.getCreationDate()) : periodStartTime - 604800000L;

            default:
                // For other periods, allowing historical data adds no offset and returns today's
                // midnight.
                return null == isHistoricalDataRule || null == isHistoricalDataRule.getValue() || !(boolean) isHistoricalDataRule.getValue() ? Math.max(periodStartTime, alert.getCreationDate()) : periodStartTime;
        }

        // Reached only from the BillingPeriod case, after its break.
        return periodStartTime;
    }

    public class VolumeDatabaseHelper extends SQLiteOpenHelper {

        public VolumeDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only logs; no table is created here.
            EQLog.v("AlertAppsVolume", "AlertingCubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs, so a version change leaves the existing file's tables as they are.
            EQLog.v("AlertAppsVolume", "AlertingCubeDatabase.db needs to be upgraded");
        }
    }
}
