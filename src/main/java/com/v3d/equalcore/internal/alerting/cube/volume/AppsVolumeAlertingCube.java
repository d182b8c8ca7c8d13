/*
 * Keeps per-application volume samples in the AlertAppsVolume cube table and answers volume alerts
 * with the total of up and down traffic since the alert's start time. The constructor registers
 * four where columns (date, techno, package, subscription) and two summed columns (up and down).
 * For each interval of a sample, each column yields three values in the order mobile, roaming,
 * wifi. onVolumeData inserts a sample and then notifies the alert engine. queryCursorWithId builds
 * a SQL SUM whose filter depends on the alert type.
 */
package com.v3d.equalcore.internal.alerting.cube.volume;

import android.content.pm.ApplicationInfo;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.light.EQApplicationVolumeDataLight;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.database.AlertCursorProvider;
import com.v3d.equalcore.internal.alerting.database.AlertStartTimeCalculator;
import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.callbacks.AlertLifecycle;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.utils.a0.SqlQueries;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Alerts cube for APP Volume
 */
public class AppsVolumeAlertingCube extends AlertStartTimeCalculator implements AlertCursorProvider {

    /**
     * Volume Provider
     */
    public final SubscriptionIdResolver volumeProvider;


    /**
     * Alerting cube for Apps Volume
     *
     * @param db - the database to use to store
     */
    public AppsVolumeAlertingCube(SQLiteDatabase db, SubscriptionIdResolver volumeProvider) {
        super(db, "AlertAppsVolume", 32L);

        this.volumeProvider = volumeProvider;

        // The row layout depends on these columns: every column must return the same number of
        // values for a sample, in the same per-interval order, so that entry n of each list forms
        // one row.
        ArrayList<SelectableColumn> where = new ArrayList<>(4);
        ArrayList<FormattedColumn> select = new ArrayList<>(2);

        where.add(VolumeAlertingDimensions.dateDimension);
        where.add(VolumeAlertingDimensions.technoDimension);
        where.add(VolumeAlertingDimensions.packageDimension);
        where.add(VolumeAlertingDimensions.subscriptionIdDimension);

        select.add(TrafficVolumeDimensions.upVolumeDimension);
        select.add(TrafficVolumeDimensions.downVolumeDimension);

        addFields(where, select);
    }

    /**
     * Insert event in cube database
     *
     * @param data - event
     */
    public void onVolumeData(final EQData data) {
        // Other data types are neither inserted nor reported to the engine.
        if (data instanceof EQApplicationVolumeDataLight) {
            // The listener callbacks only defer to the base behaviour. The engine is notified
            // right after this call returns, without waiting for those callbacks.
            insertDataAsync(data, "DATE",
                    new CubeCache.InsertListener() {
                        @Override
                        public void onError(String reason) {
                            super.onError(reason);
                        }

                        @Override
                        public void onInserted(Criteria criteria, long timestamp) {
                            super.onInserted(criteria, timestamp);
                        }
                    });
            // The engine is read into a local once, so the null check and the onNewVolumeData() call see the
            // same reference.
            AlertLifecycle lifecycle = this.engine;
            if (lifecycle != null) lifecycle.onNewVolumeData();
        }
    }

    /**
     * Query cube database
     *
     * @param alert,     Alert definition
     * @param billingPeriod, Billing Period object
     *
     * @return Cursor with the result
     */
    @Override
    public Cursor queryCursor(BaseAlert alert, EQBillingPeriod billingPeriod) {
        // Passes a null slot, so the subscription filter comes from the provider's answer for
        // null.
        return queryCursorWithId(alert, billingPeriod, null);
    }

    @Override
    public Cursor queryCursorWithId(BaseAlert alert, EQBillingPeriod billingPeriod, Integer subId) {
        // Adds both directions. SQL SUM yields NULL when no row matches the filter.
        String sql = "SELECT ( SUM (DOWN_VOLUME) + SUM (UP_VOLUME)) AS RESULT FROM " + this.getTable() + " ";

        // Generic clause
        if (alert instanceof CellularVolumeAlert) {
            // Cellular, Wi-Fi and roaming alerts each add a TECHNO filter. An application alert
            // filters by package instead, so it sums all three technos. An alert that matches no
            // branch, such as an application alert without a rule value, gets no WHERE clause at
            // all.
            sql += buildWhereClause(alert, billingPeriod, subId, VolumeAlertingDimensions.TechnoType.Mobile, null);
        } else if (alert instanceof WifiVolumeAlert) {
            sql += buildWhereClause(alert, billingPeriod, subId, VolumeAlertingDimensions.TechnoType.Wifi, null);
        } else if (alert instanceof RoamingVolumeAlert) {
            sql += buildWhereClause(alert, billingPeriod, subId, VolumeAlertingDimensions.TechnoType.Roaming, null);
        } else if (alert instanceof ApplicationVolumeAlert && alert.getApplicationRule() != null
                && alert.getApplicationRule().getValue() != null) {
            // The application rule value is cast to ApplicationInfo, so any other value type
            // throws ClassCastException here.
            ApplicationInfo app = (ApplicationInfo) alert.getApplicationRule().getValue();
            sql += buildWhereClause(alert, billingPeriod, subId, null, app.packageName);
        }

        EQLog.d("ALERTING_CUBE_VOLUME", sql);

        // Returns null when the database is closed, so callers must handle a null cursor.
        if (this.database.isOpen()) {
            return this.database.rawQuery(sql, null);
        }

        return null;
    }

    /**
     * Method which generate where clause with the given parameters
     *
     * @param alert          Alert defintion
     * @param billingPeriod,     Billing Period object
     * @param technologyType ,   Technologie type
     * @param packageName    , Package name
     *
     * @return generated where clause
     */
    private String buildWhereClause(BaseAlert alert, EQBillingPeriod billingPeriod,
                                    Integer subId, VolumeAlertingDimensions.TechnoType technologyType, String packageName) {

        // Starts the clause with the lower bound on the stored DATE values, taken from the alert
        // and billing period.
        String where = SqlQueries.appendAnd("", "DATE >= " + calculateTodayStartTime(alert, billingPeriod));

        // When the provider gives null, the filter uses -1, which matches rows stored with the
        // subscription column's default.
        Object subIdOrNull = this.volumeProvider.getSubscriptionIdForSlot(subId);

        where = SqlQueries.appendAnd(
                where,
                "SUBSCRIPTION_ID = " + (subIdOrNull == null ? "-1" : subIdOrNull));

        if (technologyType != null) {
            where = SqlQueries.appendAnd(where, "TECHNO = " + technologyType.ordinal());
        }
        if (packageName != null) {
            // Quotes are doubled so the package name stays inside the SQL literal
            where = SqlQueries.appendAnd(where, "PACKAGE = '" + packageName.replace("'", "''") + "'");
        }
        if (where.length() > 0) {
            where = " WHERE " + where;
        }
        return where;
    }
}
