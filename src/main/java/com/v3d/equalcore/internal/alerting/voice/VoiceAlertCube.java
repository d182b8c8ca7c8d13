/*
 * Stores SLM voice data in the AlertVoice cube table, keyed by day and subscription, and answers
 * alerts with the summed outgoing call duration. onDataReceived filters the data, inserts it with
 * DATE as key and notifies the engine when one is set. queryCursorWithId keeps the rows from the
 * alert's start time for one subscription and sums OUT_DURATION, and queryCursor runs the same
 * query with a null slot.
 */
package com.v3d.equalcore.internal.alerting.voice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.database.AlertCursorProvider;
import com.v3d.equalcore.internal.alerting.database.AlertStartTimeCalculator;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.CubeDimensions;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.utils.a0.SqlQueries;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database related to basic voice alerts
 *
 */
public class VoiceAlertCube extends AlertStartTimeCalculator implements AlertCursorProvider {

    /**
     * Gives the value that buildWhereClause matches against SUBSCRIPTION_ID for a slot.
     */
    public final SubscriptionIdResolver volumeProvider;

    /**
     * Constructor
     *
     * @param database
     * database used
     */
    public VoiceAlertCube(SQLiteDatabase database, SubscriptionIdResolver volumeProvider) {
        super(database, "AlertVoice", 32L);
        this.volumeProvider = volumeProvider;

        ArrayList<SelectableColumn> caches = new ArrayList<>(2);
        ArrayList<FormattedColumn> metrics = new ArrayList<>(8);

        // DATE and the subscription are the dimensions, and OUT_DURATION is the only metric,
        // summed by the query.
        caches.add(DateColumns.dateColumn);
        caches.add(CubeDimensions.subscriptionDimension);

        metrics.add(OutDurationColumns.outDurationColumn);

        addFields(caches, metrics);
    }

    private String buildWhereClause(BaseAlert alert, EQBillingPeriod billingPeriod, Integer slot) {
        String whereClause = "";
        // DATE holds midnight values, so a row is kept only when its day start is at or after the
        // start time computed by calculateTodayStartTime.
        whereClause = SqlQueries.appendAnd(whereClause,
                new StringBuilder("DATE >= ")
                        .append(calculateTodayStartTime(alert, billingPeriod))
                        .toString());
        Object id = volumeProvider.getSubscriptionIdForSlot(slot);

        // A null id becomes -1 so the clause stays valid SQL, and rows then match only if they are
        // stored with SUBSCRIPTION_ID -1.
        whereClause = SqlQueries.appendAnd(whereClause,
                new StringBuilder("SUBSCRIPTION_ID = ")
                        .append(id == null ? "-1" : id)
                        .toString());

        if (whereClause.length() > 0)
            whereClause = " WHERE " + whereClause;
        return whereClause;
    }

    public void onDataReceived(EQData data) {
        // Only SLM voice data is stored. After the insert, the engine is told of the new voice
        // data when one is attached.
        if (data instanceof EQVoiceData && ((EQVoiceData) data).getMode() == EQServiceMode.SLM) { // SLM only
            insertData(data, "DATE");
            if (engine != null)
                engine.onNewVoiceData();
        }
    }

    @Override
    public Cursor queryCursor(BaseAlert alert, EQBillingPeriod period) {
        return queryCursorWithId(alert, period, null);
    }

    @Override
    public Cursor queryCursorWithId(BaseAlert alert, EQBillingPeriod billingPeriod, Integer slot) {
        // SUM yields one row, whose RESULT is NULL in SQLite when no row matches, and null
        // OUT_DURATION values add nothing.
        StringBuilder query = new StringBuilder("SELECT SUM(OUT_DURATION) AS RESULT FROM ");
        query.append(getTable());
        query.append(buildWhereClause(alert, billingPeriod, slot));

        EQLog.d("VoiceAlertingCube", query.toString());
        return database.rawQuery(query.toString(), null);

    }


}
