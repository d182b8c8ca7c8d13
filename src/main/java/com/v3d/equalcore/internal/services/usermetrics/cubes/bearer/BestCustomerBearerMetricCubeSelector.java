package com.v3d.equalcore.internal.services.usermetrics.cubes.bearer;

import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import com.v3d.equalcore.internal.utils.a0.SqlQueries;

/**
 * BestCustomerBearerMetricCube selector object
 */
public class BestCustomerBearerMetricCubeSelector {

    /** TAG **/
    private static final String TAG = "BestCustomerBearerMetricCubeSelector";

    /** Database in which execute sql requests
     * @see {@link SQLiteDatabase} */
    public SQLiteDatabase database;

    /**
     * Constructor
     *
     * @param database Database in which execute sql requests
     */
    public BestCustomerBearerMetricCubeSelector(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Get the list of bearer radio technologies
     *
     * @param endScanMs End of the scan, in ms
     * @param minEntries Minimum entries expected
     * @return List of bearer generations
     */
    public ArrayList<Integer> selectBearerGenerations(long endScanMs, int minEntries) {
        // Network Type list to return
        ArrayList<Integer> mNetworkTypes = new ArrayList<>();

        // Build columns of selection
        ArrayList<String> columns = new ArrayList<String>() {{
            add(BearerDimensions.DATE_DIMENSION.getSqlName());
            add(BearerCubeMetrics.RAD_BEARER_METRIC.getSqlName());
        }};

        // Build query
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append(SqlQueries.joinColumns(columns));
        queryBuilder.append(" FROM ").append(BestCustomerBearerMetricCube.TABLE_NAME);
        // Rows are kept when start <= DATE < endScanMs. The start is endScanMs minus 30 days of
        // 86400000 ms, so 2592000000 ms earlier. A row stamped exactly endScanMs is left out.
        queryBuilder.append(buildWhereClause(getRetentionStart(endScanMs), endScanMs));

        // Send query and read result
        String query = queryBuilder.toString();
        EQLog.d(TAG, query);
        // The bounds are numbers appended into the SQL text, so no selection arguments are passed.
        Cursor mCursor = database.rawQuery(query, null);

        // If there is data
        if (mCursor != null) {
            // Rows are read only when the count reaches minEntries. Otherwise the returned list
            // stays empty, the same as when the cursor is null.
            try {
                // If minimum entries are reached
                if (mCursor.getCount() >= minEntries) {
                    // Starts from first entry
                    mCursor.moveToFirst();

                    // Parses results from database
                    do {
                        // One value per stored row, in cursor order. Duplicates are kept for the
                        // caller to reduce.
                        int colNetworkType = mCursor.getColumnIndex(BearerCubeMetrics.RAD_BEARER_METRIC.getSqlName());
                        mNetworkTypes.add(mCursor.getInt(colNetworkType));
                    } while (mCursor.moveToNext());
                }
            } finally {
                // Close if necessary
                if(!mCursor.isClosed()) {
                    mCursor.close();
                }
            }
        }

        // Close if necessary
        if(mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        return mNetworkTypes;
    }

    /**
     * Build the WHERE clause
     *
     * @param startMs Start of scan, in ms
     * @param endMs End of scan, in ms
     * @return WHERE Clause (sql)
     */
    private String buildWhereClause(Long startMs, Long endMs) {
        // Build selection
        String whereClause = "";

        // If we provided some conditions
        if(startMs != null) {
            // DATE holds the UTC midnight of each sample, so a day is included when its midnight
            // falls inside the window. A null bound is skipped, and with neither bound no WHERE is
            // added.
            whereClause = SqlQueries.appendAnd(whereClause, BearerDimensions.DATE_DIMENSION.getSqlName() + " >= " + startMs);
        }
        if(endMs != null) {
            whereClause = SqlQueries.appendAnd(whereClause, BearerDimensions.DATE_DIMENSION.getSqlName() + " < " + endMs);
        }

        // return the where clause (append " WHERE " if necessary)
        return whereClause.length() > 0 ? " WHERE " + whereClause : whereClause;
    }

    /**
     * Get the start of the retention
     *
     * @return Start of retention if so.
     */
    private long getRetentionStart(long endMs) {
        // One day in ms, times the retention period
        return endMs - (86400000L * BestCustomerBearerMetricCube.RETENTION_PERIOD_IN_DAYS);
    }

}
