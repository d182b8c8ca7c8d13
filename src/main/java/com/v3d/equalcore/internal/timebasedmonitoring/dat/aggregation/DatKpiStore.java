/*
 * Stores split DAT records in the DAT table and turns the finished periods of one SIM slot into
 * aggregated bearer KPIs. The constructor registers the dimension and measure columns that inserts
 * fill. getKpis then runs one SQL summary over the slot's rows dated before the current period,
 * grouped by local date, bearer and data state, and wraps each group in an EQTbmKpi. Reading is
 * destructive: after the read, every row of that slot before the same period start is deleted, so
 * a finished period is reported once.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation;

import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmAggregationMode;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmAggregationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import com.v3d.equalcore.internal.utils.StringUtils;

public class DatKpiStore extends TbmAggregationStore {
    public DatKpiStore(SQLiteDatabase database) {
        super(database, "DAT", 32L);
        ArrayList<SelectableColumn> dimensions = new ArrayList<>();
        ArrayList<FormattedColumn> fields = new ArrayList<>(2);
        dimensions.add(DatColumns.DATE);
        dimensions.add(DatColumns.AGG_BEARER);
        dimensions.add(DatColumns.DATA_STATE);
        dimensions.add(DatColumns.SLOT_ID);
        fields.add(DatDurationColumns.DAT_DURATION);
        fields.add(DatDurationColumns.DAT_EVENT_TRIGGER);
        addFields(dimensions, fields);
    }

    public List<EQKpiInterface> getKpis(int slotIndex, int aggregationMode) {
        return queryKpis(slotIndex, TbmAggregationMode.getTbmAggregationMode(aggregationMode));
    }

    private List<EQKpiInterface> queryKpis(int slotIndex, TbmAggregationMode tbmAggregationMode) {
        List<EQKpiInterface> kpis = new ArrayList<>();
        // Rows dated at or after this start belong to the period still in progress; they are left
        // out of the sum and survive the delete that follows.
        long currentPeriodStart = getCurrentPeriodStart(tbmAggregationMode);
        // Sums the durations of finished periods per aggregation date, bearer and data state
        StringBuilder newBuilder = StringUtils.newBuilder("SELECT ");
        // The date function applied depends on the mode. DATE is stored in milliseconds, so it is
        // divided by 1000 for the unixepoch modifier, and localtime groups rows by the device's
        // local calendar.
        newBuilder.append(getDateColumnType(tbmAggregationMode));
        newBuilder.append("(");
        newBuilder.append("DATE");
        StringUtils.appendParts(newBuilder, "/1000, 'unixepoch', 'localtime') AS AGG_DATE, ", "AGGBEARER", " AS ", "AGGBEARER");
        StringUtils.appendParts(newBuilder, ", ", "DATASTATE", " AS ", "DATASTATE");
        // DATE is not aggregated, so SQLite takes it from one row of each group; truncateToPeriod
        // below turns that value into the session id.
        StringUtils.appendParts(newBuilder, ", ", "DATE", " AS ", "DATE");
        StringUtils.appendParts(newBuilder, ", SUM(", "DAT_DURATION_NAME", ") AS ", "DAT_DURATION_NAME");
        newBuilder.append(' ');
        newBuilder.append("FROM ");
        newBuilder.append(getTable());
        newBuilder.append(' ');
        newBuilder.append("WHERE ");
        newBuilder.append("SLOT_ID");
        newBuilder.append(" = ");
        newBuilder.append(slotIndex);
        // Rows with zero duration are excluded here, but deleteOldData still removes them.
        StringUtils.appendParts(newBuilder, " AND ", "DAT_DURATION_NAME", " > 0 AND ", "DATE");
        StringUtils.appendWithValue(newBuilder, " < ", currentPeriodStart, " GROUP BY AGG_DATE, ");
        newBuilder.append("AGGBEARER");
        newBuilder.append(", ");
        newBuilder.append("DATASTATE");
        newBuilder.append(";");
        String sb = newBuilder.toString();
        StringUtils.logQuery("getTbmOrderedByTechno: ", sb, "V3D-EQ-TBM");
        Cursor rawQuery = this.database.rawQuery(sb, null);
        // An empty result skips the loop and returns an empty list, yet the delete below still
        // runs.
        if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                EQTbmKpi kpi = new EQTbmKpi(EQService.TBM_BEARER_AGG);
                kpi.setSessionId(truncateToPeriod(rawQuery.getLong(rawQuery.getColumnIndex("DATE")), tbmAggregationMode));
                // The summed milliseconds are read as text and parsed into a Long for the KPI
                // duration.
                kpi.getTbmKpiPart().setDuration(Long.valueOf(rawQuery.getString(rawQuery.getColumnIndex("DAT_DURATION_NAME"))));
                kpi.setEventId(EQKpiEvents.AGGREGATED_KPI);
                kpi.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_BEARER_CHANGED, rawQuery.getString(rawQuery.getColumnIndex("AGGBEARER")));
                kpi.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, rawQuery.getString(rawQuery.getColumnIndex("DATASTATE")));
                kpis.add(kpi);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        // The delete must come after the read; run first, it would drop the rows before they were
        // summed.
        deleteOldData(slotIndex, currentPeriodStart);
        return kpis;
    }

    // Drops the rows of the slot that are older than the given date
    private void deleteOldData(int slotIndex, long periodStart) {
        String sb = StringUtils.newBuilder("DELETE FROM ").append(getTable()).append(" WHERE ").append("SLOT_ID").append(" = ").append(slotIndex).append(" AND ").append("DATE").append(" < ").append(periodStart).append(';').toString();
        EQLog.v("V3D-EQ-TBM", String.format(Locale.US, StringUtils.buildLogMessage("Removing old data:", sb)));
        this.database.execSQL(sb);
    }
}
