package com.v3d.equalcore.internal.services.application.statistics.cube.read;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationsDataUsage;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;
import com.v3d.equalcore.internal.utils.a0.SqlQueries;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Queries the cube database.
 */
public class ApplicationStatisticsQueryCube {

    public final DatabaseHelper mDatabaseHelper;
    public final String mTableName;
    public final CubeRowReader cubeModelMapper;
    public final SubscriptionIdResolver subscriptionIdResolver;
    public final ApplicationsDataUsageParser usageParser;

    /**
     * Database name, schema version and table name come from the caller. onCreate and onUpgrade
     * below only log, so the table is not created or migrated by them.
     */
    public ApplicationStatisticsQueryCube(Context context, String databaseName, int databaseSchemaVersion, String tableName){
        mDatabaseHelper = new DatabaseHelper(context, databaseName, null, databaseSchemaVersion);
        mTableName = tableName;
        cubeModelMapper = new CubeRowReader();
        subscriptionIdResolver = new SubscriptionIdResolver(context);
        usageParser = new ApplicationsDataUsageParser();
    }

    /**
     * Get the application statistics accumulated data
     * @param startDate Start date of the filter in milliseconds. Can be <code>null</code>
     * @param endDate End date of the filter in milliseconds. Can be <code>null</code>
     * @param packageName the package name of the application to get the statistics. Can be <code>null</code>
     * @param networkGeneration the filtered network generation. Can be <code>null</code>
     * @param roaming whether the roaming was active or not. Can be <code>null</code>
     * @param slot the target slot for which the data are requested. Can be <code>null</code>
     * @return an array list of {@link ApplicationStatisticsCubeModel}
     */
    public ArrayList<ApplicationStatisticsCubeModel> queryApplicationStatistics(Long startDate, Long endDate, String packageName, EQNetworkGeneration networkGeneration, Boolean roaming, Integer slot) {

        SQLiteDatabase database = mDatabaseHelper.openReadableDatabase();

        // Parse the subscription id information for the request
        Integer subId = subscriptionIdResolver.getSubscriptionIdForSlot(slot);

        //query the db
        String query = "SELECT * FROM " + mTableName +
                buildWhereClause(startDate, endDate, packageName, networkGeneration, roaming, null);
        EQLog.d("V3D-APP-STATS-DB", "get applications statistics = ("+query+")");
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<ApplicationStatisticsCubeModel> models = new ArrayList<>(cursor.getCount());
        EQLog.d("V3D-APP-STATS-DB", "Result count : "+cursor.getCount());
        // moveToFirst is called only when there are rows, and the do-while reads the first row
        // before advancing.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                models.add(cubeModelMapper.readRecord(cursor, slot, subId));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return models;
    }

    /**
     * Returns the accumulated volume of data exchanged by the device on a selected period of time
     * @param startDate Start date of the filter in milliseconds. Can be <code>null</code>
     * @param endDate End date of the filter in milliseconds. Can be <code>null</code>
     * @param slot the target slot for which the data are requested. Can be <code>null</code>
     * @return a {@link ApplicationsDataUsage}
     */
    public ApplicationsDataUsage queryDataUsage(Long startDate, Long endDate, Integer slot){
        SQLiteDatabase database = mDatabaseHelper.openReadableDatabase();

        // Build columns list to group
        final List<String> groupColumns = new ArrayList<String>(){{
            add("DATE");
            add("AGGREGATE_BEARER");
            add("ROAMING");
            add("SUBSCRIPTION_ID");
        }};

        // Build the select total volumes column
        List<String> sumColumns = new ArrayList<String>(){{
            add("DOWNLOADED_BACKGROUND_VOLUME");
            add("DOWNLOADED_FOREGROUND_VOLUME");
            add("UPLOADED_BACKGROUND_VOLUME");
            add("UPLOADED_FOREGROUND_VOLUME");
        }};
        String totalColumn = "total_volumes";

        // Parse the subscription id information for the request
        String subscriptionIdStr = null;
        if(slot != null){
            Integer subId = subscriptionIdResolver.getSubscriptionIdForSlot(slot);
            // An unresolved subscription matches the rows stored with -1, the column default. A
            // null slot adds no subscription filter at all.
            subscriptionIdStr = subId != null ? subId.toString() : "-1";
        }

        //query the db
        String query = "SELECT " + SqlQueries.sumColumns(groupColumns, sumColumns, totalColumn) +
                " FROM " + mTableName +
                buildWhereClause(startDate, endDate, null, null, null, subscriptionIdStr) +
                SqlQueries.groupBy("DATE", "AGGREGATE_BEARER", "ROAMING");
        // The result holds one summed volume row per date, bearer and roaming combination, and the
        // parser merges rows that share a date.
        EQLog.d("V3D-APP-STATS-DB", "get applications volumes exchanged = ("+query+")");
        Cursor cursor = database.rawQuery(query, null);

        // Initialize the result map
        ApplicationsDataUsage result = new ApplicationsDataUsage();
        if(cursor != null){
            EQLog.d("V3D-APP-STATS-DB", "Result count : "+cursor.getCount());
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                do{
                    usageParser.accumulateVolumes(cursor, totalColumn, result);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Each non-null argument adds one condition joined with AND; null arguments add nothing. The
     * date range is half-open, with startDate inclusive and endDate exclusive, so adjacent periods
     * never count a row twice.
     */
    private String buildWhereClause(Long startDate, Long endDate, String packageName, EQNetworkGeneration networkGeneration, Boolean roaming, String subscriptionId){
        String where = "";
        if(startDate != null){
            where = SqlQueries.appendAnd(where, "DATE >= "+startDate);
        }
        if (endDate != null){
            where = SqlQueries.appendAnd(where, "DATE < "+endDate);
        }

        if(packageName != null){
            // Quotes are doubled so the value stays inside the SQL string literal
            where = SqlQueries.appendAnd(where, "PACKAGE_NAME = '"+packageName.replace("'", "''")+"'");
        }

        // Compares against the enum ordinal, so reordering the EQNetworkGeneration constants
        // changes which rows match.
        if (networkGeneration != null){
            where = SqlQueries.appendAnd(where, "AGGREGATE_BEARER = "+networkGeneration.ordinal());
        }

        // Roaming is stored as 2 when active and 1 when not.
        if (roaming != null){
            where = SqlQueries.appendAnd(where, "ROAMING = "+(roaming ? 2 : 1));
        }

        if(subscriptionId != null){
            String subscription = SqlQueries.appendAnd("", "SUBSCRIPTION_ID = "+subscriptionId);
            // Wi-Fi rows match whatever their subscription id
            String wifi = "AGGREGATE_BEARER = 4";
            where = SqlQueries.appendAnd(where, "("+SqlQueries.appendOr(subscription, wifi)+")");
        }

        // Empty when no filter applies; otherwise it starts with a space so it can be appended
        // straight after the table name.
        return (where.length() > 0) ? " WHERE "+where: where;
    }

    /**
     * onCreate and onUpgrade only log under the database name, so the schema is never created or
     * changed through this helper.
     */
    public class DatabaseHelper extends EncryptedDatabaseHelper{

        public final String databaseName;

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.databaseName = name;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            EQLog.v("V3D-APP-STATS-DB", databaseName+" needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            EQLog.v("V3D-APP-STATS-DB", databaseName+" needs to be upgraded");
        }
    }
}
