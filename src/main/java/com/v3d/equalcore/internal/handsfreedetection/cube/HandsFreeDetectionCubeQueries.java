/*
 * Reads stored hands-free detection rows from an SQLCipher database table whose name is passed in
 * as tableSuffix, either as whole rows or as summed use duration per value of one column. Each
 * getCountsBy method delegates to queryCountsByDimension, which builds a SELECT with
 * SqlQueries.sumColumns under the alias aggregated_duration, a filter from buildWhereClause and a
 * GROUP BY on the chosen column. The method then turns each integer key into an enum constant by
 * ordinal. queryModels uses the same filter but selects the raw columns and turns each cursor row
 * into a HandsFreeDetectionModel. No state is kept between calls, and each query opens and closes
 * its own cursor.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;
import com.v3d.equalcore.internal.utils.a0.SqlQueries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class tunnels the query logic related to the HandsFreeDetection cube queries.
 */
public class HandsFreeDetectionCubeQueries {

    /**
     * @return the aggregated duration per value, for the given query parameters related to the
     * Network Generation.
     */
    public static HashMap<EQNetworkGeneration, Long> getCountsByNetworkGeneration(Long dateStart,
                                                                                    Long dateEnd,
                                                                                    SQLiteDatabase dbStore,
                                                                                    String tableSuffix, Integer simSlot) {
        // Stays empty when no row matches the date and SIM filters, because the loop below then
        // has no keys to convert.
        HashMap<EQNetworkGeneration, Long> result = new HashMap<>();

        // Groups by AGGREGATE_BEARER, whose stored values are read back as integers and used as
        // enum ordinals.
        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore,
                tableSuffix, HandsFreeDetectionColumns.AGGREGATE_BEARER, simSlot);

        for (Integer key : query.keySet()) {
            // The stored integer is used directly as an ordinal, so key 2 becomes the third
            // EQNetworkGeneration constant. A value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            result.put(EQNetworkGeneration.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the Hands Free Type.
     */
    public static HashMap<HandsFreeType, Long> getCountsByHandsFreeType(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<HandsFreeType, Long> result = new HashMap<>();

        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.HANDS_FREE_TYPE, simSlot);

        for (Integer key : query.keySet()) {
            // Same ordinal lookup as above, here into HandsFreeType.values().
            result.put(HandsFreeType.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the Network Status.
     */
    public static HashMap<EQNetworkStatus, Long> getCountsByNetworkStatus(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<EQNetworkStatus, Long> result = new HashMap<>();

        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.NETSTATE, simSlot);

        for (Integer key : query.keySet()) {
            // NETSTATE integers are mapped by ordinal into EQNetworkStatus.
            result.put(EQNetworkStatus.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the Proximity.
     */
    public static HashMap<ProximityType, Long> getCountsByProximity(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<ProximityType, Long> result = new HashMap<>();

        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.PROXIMITY, simSlot);

        for (Integer key : query.keySet()) {
            // PROXIMITY integers are mapped by ordinal into ProximityType.
            result.put(ProximityType.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the SIM Slot Index.
     */
    public static HashMap<Integer, Long> getCountsByColumn(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<Integer, Long> result = new HashMap<>();

        // Filters and groups on the SIM slot column at the same time, so passing a simSlot leaves
        // at most one key in the result.
        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.SIM_SLOT, simSlot);

        for (Integer key : query.keySet()) {
            // SIM slot values are kept as raw integers, with no enum conversion, and copied into a
            // new map.
            result.put(key, query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the User Location.
     */
    public static HashMap<EQNetworkStatus, Long> getCountsByNetworkState(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<EQNetworkStatus, Long> result = new HashMap<>();

        // Groups by USER_LOCATION, and the loop below converts its values through EQNetworkStatus
        // ordinals.
        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.USER_LOCATION, simSlot);

        for (Integer key : query.keySet()) {
            result.put(EQNetworkStatus.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the Voice Status.
     */
    public static HashMap<HandsFreeVoiceStatus, Long> getCountsByVoiceStatus(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<HandsFreeVoiceStatus, Long> result = new HashMap<>();

        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.VOICE_CALL, simSlot);

        for (Integer key : query.keySet()) {
            // VOICE_CALL integers are mapped by ordinal into HandsFreeVoiceStatus.
            result.put(HandsFreeVoiceStatus.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * This method returns the aggregated duration per value, for the given query parameters
     * related to the WiFi Status.
     */
    public static HashMap<EQWiFiStatus, Long> getCountsByWiFiStatus(Long dateStart, Long dateEnd, SQLiteDatabase dbStore, String tableSuffix, Integer simSlot) {
        HashMap<EQWiFiStatus, Long> result = new HashMap<>();

        HashMap<Integer, Long> query = queryCountsByDimension(dateStart, dateEnd, dbStore, tableSuffix, HandsFreeDetectionColumns.WIFI_STATUS, simSlot);

        for (Integer key : query.keySet()) {
            // WIFI_STATUS integers are mapped by ordinal into EQWiFiStatus.
            result.put(EQWiFiStatus.values()[key], query.get(key));
        }

        return result;
    }

    /**
     * Generic method in charge of executing the given query and parsing the result in the form of
     * an ArrayList.
     *
     * @return the list of parsed models for the given query.
     */
    public static List<HandsFreeDetectionModel> queryModels(Long dateStart, Long dateEnd,
                                                               SQLiteDatabase dbStore, String tableSuffix,
                                                               Integer simSlot) {
        // Returned empty when the cursor is null or has no rows. Otherwise it holds one model per
        // row, in cursor order.
        List<HandsFreeDetectionModel> result = new ArrayList<>();

        //init simple select
        final ArrayList<String> selectColumns = new ArrayList<String>() {{
            // These names form the SELECT list. Every column read from the cursor below must be
            // present in the result for getColumnIndex to find it.
            add(HandsFreeDetectionColumns.DATE_DAY.getName());
            add(HandsFreeDetectionColumns.AGGREGATE_BEARER.getName());
            add(HandsFreeDetectionColumns.NETSTATE.getName());
            add(HandsFreeDetectionColumns.PROXIMITY.getName());
            add(HandsFreeDetectionColumns.USER_LOCATION.getName());
            add(HandsFreeDetectionColumns.VOICE_CALL.getName());
            add(HandsFreeDetectionColumns.WIFI_STATUS.getName());
            add(HandsFreeDetectionColumns.HANDS_FREE_TYPE.getName());
            add(HandsFreeDetectionColumns.SIM_SLOT.getName());
            add(HandsFreeDetectionMetrics.COUNT.getName());
            add(HandsFreeDetectionMetrics.USE_DURATION.getName());
        }};

        //build query
        String query = "SELECT " + SqlQueries.joinColumns(selectColumns)
                + " FROM " + tableSuffix + buildWhereClause(dateStart, dateEnd, simSlot);
        // Logs the full SQL text built from the table name and filter values.
        EQLog.d("HandsFreeDetectionCube", query);

        //execute query
        Cursor c = dbStore.rawQuery(query, null);
        // The try/finally closes the cursor even if a column read or an ordinal lookup throws
        // partway through the rows.
        try {
            // A null cursor or a zero count skips parsing. moveToFirst is required because the
            // do-while reads the current row before its first moveToNext.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    HandsFreeDetectionModel.HandsFreeDetectionModelBuilder model = new HandsFreeDetectionModel.HandsFreeDetectionModelBuilder();

                    // The timestamp comes from the DATE_HOUR column, the same column the WHERE
                    // clause filters on.
                    model.setTimestamp(c.getLong(c.getColumnIndex(HandsFreeDetectionColumns.DATE_HOUR.getName())));

                    int networkGenerationIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.AGGREGATE_BEARER.getName()));
                    model.setNetworkGeneration(
                            NetworkEnumMapper.NetworkGenerationMapper.networkGenerationFromIndex(networkGenerationIndex));

                    int networkStatusIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.NETSTATE.getName()));
                    model.setNetstate(
                            NetworkEnumMapper.networkStatusFromIndex(networkStatusIndex));

                    int proximityIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.PROXIMITY.getName()));

                    // Only FAR, NEAR and UNKNOWKN set a proximity on the builder. An ordinal past
                    // the end of ProximityType throws before the switch is reached.
                    switch (ProximityType.values()[proximityIndex]) {
                        case FAR: {
                            model.setProximityType(ProximityType.FAR);
                            break;
                        }
                        case NEAR: {
                            model.setProximityType(ProximityType.NEAR);
                            break;
                        }
                        case UNKNOWKN: {
                            model.setProximityType(ProximityType.UNKNOWKN);
                            break;
                        }
                    }

                    int userLocationIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.USER_LOCATION.getName()));
                    model.setActivityType(
                            NetworkEnumMapper.ActivityTypeIndexMapper.activityTypeFromIndex(userLocationIndex));

                    int voiceCallIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.VOICE_CALL.getName()));
                    // Unlike the neighbouring fields, the call status does not go through
                    // NetworkEnumMapper; it is a direct ordinal lookup into HandsFreeVoiceStatus.
                    model.setCallStatus(HandsFreeVoiceStatus.values()[voiceCallIndex]);

                    int wiFiStatusIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.WIFI_STATUS.getName()));
                    model.setWiFiStatus(NetworkEnumMapper.wifiStatusFromIndex(wiFiStatusIndex));

                    int handsFreeTypeIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.HANDS_FREE_TYPE.getName()));
                    model.setHandsFreeType(
                            NetworkEnumMapper.HandsFreeTypeIndexMapper.handsFreeTypeFromIndex(handsFreeTypeIndex));

                    int simSlotIndex = c.getInt(c.getColumnIndex(HandsFreeDetectionColumns.SIM_SLOT.getName()));
                    // The SIM slot is stored on the model as the raw integer from the row.
                    model.setSimSlotIdentifier(simSlotIndex);

                    long duration = c.getLong(c.getColumnIndex(HandsFreeDetectionMetrics.USE_DURATION.getName()));
                    model.setDuration(duration);

                    int count = c.getInt(c.getColumnIndex(HandsFreeDetectionMetrics.COUNT.getName()));
                    model.setCount(count);

                    // A fresh builder is created for each row, so no field value carries over from
                    // the previous row.
                    result.add(model.build());

                } while (c.moveToNext());
            }
        } finally {
            // The cursor is closed only if it exists and is still open, which avoids closing it a
            // second time.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * This method executes the queries to get the durations for a specified column. The values
     * are aggregated by the duration, and then are returned them in the form of a Map.
     *
     * @return a Map with the format <ColumnValue, Sum(Duration)>.
     */
    public static HashMap<Integer, Long> queryCountsByDimension(Long dateStart, Long dateEnd,
                                                                   SQLiteDatabase dbStore,
                                                                   String tableSuffix,
                                                                   SelectableColumn column,
                                                                   Integer simSlot) {

        //select elements
        final ArrayList<String> select = new ArrayList<String>() {{
            // The grouping column is both selected and read back as the map key.
            add(column.getName());
        }};

        //init simple select
        final ArrayList<String> sums = new ArrayList<String>() {{
            // USE_DURATION is the only summed metric. Its sum is read back under the alias passed
            // to sumColumns.
            add(HandsFreeDetectionMetrics.USE_DURATION.getName());
        }};

        // The same alias, aggregated_duration, must be used when reading the cursor below. With
        // all filters null, buildWhereClause returns an empty string and every row of the table is
        // grouped.
        String query = "SELECT " + SqlQueries.sumColumns(select, sums, "aggregated_duration")
                + " FROM " + tableSuffix
                + buildWhereClause(dateStart, dateEnd, simSlot)
                + SqlQueries.groupBy(column.getName());
        EQLog.d("HandsFreeDetectionCube", query);

        HashMap<Integer, Long> result = new HashMap<>();

        Cursor c = dbStore.rawQuery(query, null);

        try {

            // Same null and empty guard as in queryModels. An empty map is returned when nothing
            // matches.
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                do {
                    // GROUP BY yields one row per distinct column value, so each put adds a new
                    // key rather than replacing an earlier one.
                    int key = c.getInt(c.getColumnIndex(column.getName()));
                    long duration = c.getLong(c.getColumnIndex("aggregated_duration"));
                    result.put(key, duration);

                } while (c.moveToNext());
            }
        } finally {
            // Closes the cursor whether the loop completed or threw.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * @return the WHERE clause for the given query based on the provided parameters.
     */
    public static String buildWhereClause(Long dateStart, Long dateEnd, Integer simSlot) {
        // Each filter argument that is null adds no condition. When all three are null, the empty
        // string is returned and the query has no WHERE clause.
        String whereClause = "";

        //set clause for min date
        if (dateStart != null) {
            // The start bound is always the first possible condition, so it is appended to an
            // empty string. For example, dateStart 1000 gives the condition DATE_HOUR >= 1000.
            whereClause = SqlQueries.appendAnd("", HandsFreeDetectionColumns.DATE_HOUR.getName() + " >= " + dateStart);
        }

        //set clause for max date
        if (dateEnd != null) {
            // The end bound is exclusive while the start is inclusive. With dateStart 1000 and
            // dateEnd 2000, a row at 2000 is excluded and one at 1000 is kept.
            whereClause = SqlQueries.appendAnd(whereClause, HandsFreeDetectionColumns.DATE_HOUR.getName() + " < " + dateEnd);
        }

        //set clause for SIM slot
        if (simSlot != null) {
            // This condition restricts rows to a single SIM slot.
            whereClause = SqlQueries.appendAnd(whereClause, HandsFreeDetectionColumns.SIM_SLOT.getName() + "= " + simSlot);
        }

        // The WHERE keyword is added only when at least one condition exists. Its leading space
        // lets callers concatenate the result directly after the table name.
        if (whereClause.length() > 0) {
            whereClause = " WHERE " + whereClause;
        }

        return whereClause;
    }
}
