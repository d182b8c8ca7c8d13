/*
 * Keeps aggregated rows in one SQLite table whose columns are dimension columns followed by value
 * columns. addFields sets the columns, and ensureTable then either creates the table from them or
 * adds the missing ones to an existing table. An insertion takes per-column lists of rows from a
 * Criteria. For each row it first tries an UPDATE of the row matching every dimension and falls
 * back to an INSERT. After any successful row it queues deletion of rows older than the retention
 * period, and data listeners are told after each pass. Insertions and retention deletes run on a
 * single-thread executor, except through insertDataNow.
 */
package com.v3d.equalcore.internal.cube;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import com.v3d.equalcore.internal.utils.StringUtils;

public abstract class CubeCache {

    /**
     * Shared by every query of this cache; insertAll wraps a batch of inserts in a transaction on
     * it.
     */
    public final SQLiteDatabase database;

    //------------------ Cube configuration ---------------------

    /**
     * Table where to find elements
     */
    public final String tableName;

    /**
     * Tag of the cube
     */
    public final String tag;

    /**
     * Dimensions of the cube
     */
    public final List<SelectableColumn> dimensions = new ArrayList<SelectableColumn>(1);

    /**
     * Values of the cube
     */
    public final List<FormattedColumn> values = new ArrayList<FormattedColumn>(1);

    /**
     * Retention millis
     */
    public final long retentionMillis;

    //------------------ Cube data changes ---------------------

    public interface DataListener {

        void onNewData();

    }

    /**
     * Listeners indicating that new data might be available in the cache
     */
    public final List<DataListener> listeners = new ArrayList<DataListener>(1);

    //------------------ Cube data changes ---------------------

    public static class InsertListener {
        /**
         * No-op defaults let callers override only the outcome they need. The count passed to
         * onInserted is the number of rows updated or inserted, and 0 when a dimension yields no
         * data.
         */
        public void onInserted(Criteria criteria, long updated) {}
        public void onError(String error) {}
    }

    /**
     * Executor in charge of inserting values
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * retentionDays must not be null, since it is unboxed below.
     */
    public CubeCache(SQLiteDatabase database, String table, Long retentionDays) {
        this.database = database;
        tableName = table;
        // The subclass's simple name is used, so each concrete cube logs under its own tag.
        tag = "V3D-PC-CUBE-" + getClass().getSimpleName();
        // Days are converted to milliseconds, for example 7 days gives 7 * 86,400,000 =
        // 604,800,000 ms.
        retentionMillis = retentionDays.longValue() * 24 * 60 * 60 * 1000;
    }

    public void addDataListener(DataListener listener) {
        listeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs every listener on the calling thread. It is called after each insertion pass that
     * reaches the row loop, even when no row changed, so listeners get "data may have changed"
     * rather than a guarantee.
     */
    public synchronized void notifyDataChanged() {
        for (DataListener listener: listeners) {
            listener.onNewData();
        }
    }

    //------------------ Add criteria to the cube ---------------------

    /**
     * Add columns as dimensions of the cube
     * @param dimensions dimensions
     */
    public void addFields(List<SelectableColumn> dimensions, List<FormattedColumn> values) {
        // Appends to the configured lists. Table creation and alteration are built from these
        // lists, so ensureTable only reflects columns added before it runs.
        this.dimensions.addAll(dimensions);
        this.values.addAll(values);
    }

    //------------------ Manage the table ---------------------

    /**
     * Check the integrity of the table, with at least one request
     * @return true if it was functioning, false otherwise
     */
    public boolean checkTable() {
        try {
            // Any failure of a simple count query, such as a missing or unreadable table, is
            // reported as false instead of being thrown.
            Cursor cursor = database.rawQuery("SELECT count(*) FROM " + tableName + ";", null);
            cursor.close();
            return true;
        }
        catch(Exception exception) {
            EQLog.i(tag, "Failed to load table " + tableName + " + try to recreate");
            return false;
        }
    }


    /**
     * Create table that will be used for the Cube
     */
    private void createTable() {

        // Builds "CREATE TABLE t (d1 TYPE DEFAULT lit, ..., v1 TYPE DEFAULT lit);". Dimensions are
        // joined with commas and each value adds its own leading comma, so valid SQL needs at
        // least one dimension.
        StringBuilder query = new StringBuilder(256);
        query.append("CREATE TABLE ");
        query.append(tableName);
        query.append(" (");

        boolean first = true;
        for (SelectableColumn dimension: dimensions) {
            if (first) {
                first = false;
            }
            else {
                query.append(", ");
            }
            query.append(dimension.getSqlName());
            query.append(' ');
            query.append(dimension.getSqlType());
            query.append(" DEFAULT ");
            // The column default is the column's configured value rendered as an SQL literal, so
            // rows that omit the column still get that value.
            query.append(Column.toSqlLiteral(dimension.getValue()));
        }

        for (FormattedColumn value: values) {
            query.append(", ");
            query.append(value.getSqlName());
            query.append(' ');
            query.append(value.getSqlType());
            query.append(" DEFAULT ");
            query.append(Column.toSqlLiteral(value.getValue()));
        }
        query.append(");");

        String action = query.toString();
        database.execSQL(action);

        EQLog.d(tag, "Create table query:" + action);
    }

    /**
     * Verify if the table already exists and contains all columns
     * @param data infos from the PRAGMA table_info(<table>) command
     */
    private void alterTable(Cursor data) {

        List<String> expected = new ArrayList<String>(5);
        List<String> usedNames = new ArrayList<String>(5);

        for (SelectableColumn column: dimensions) {
            expected.add(column.getSqlName());
        }
        for (FormattedColumn column: values) {
            expected.add(column.getSqlName());
        }

        // ensureTable calls this only when the cursor has at least one row, so the do-while can
        // read the first row before advancing.
        data.moveToFirst();
        do {
            String column_name = data.getString(data.getColumnIndex("name"));
            usedNames.add(column_name);
        }
        while(data.moveToNext());

        EQLog.v(tag, "Expected columns:" + Arrays.toString(expected.toArray()));
        EQLog.v(tag, "Actual columns:" + Arrays.toString(usedNames.toArray()));

        // Example: expected [date, count, total] and actual [date, count, old] leave expected
        // [total] to add and usedNames [old] to log.
        for (Iterator<String> iterator = expected.iterator(); iterator.hasNext();) {
            String name = iterator.next();
            if (usedNames.contains(name)) {
                usedNames.remove(name);
                iterator.remove();
            }
        }

        for (Iterator<String> iterator = expected.iterator(); iterator.hasNext();) {
            String name = iterator.next();
            Column column = findDimension(name);
            if (column == null) {
                column = findValue(name);
            }

            if (column == null) {
                continue;
            }

            StringBuilder query = new StringBuilder();
            query.append("ALTER TABLE ");
            query.append(tableName);
            query.append(" ADD COLUMN ");
            // SQLite's ALTER TABLE adds one column per statement, hence one query per missing
            // name.
            query.append(column.getName());
            query.append(' ');
            query.append(column.getSqlType());
            query.append(" DEFAULT ");
            query.append(Column.toSqlLiteral(column.getValue()));

            String action = query.toString();
            database.execSQL(action);

            EQLog.v(tag, "Update table query:" + action);

            iterator.remove();
        }

        for (String obsolete: usedNames) {
            StringUtils.logQuery("Column %s is not used anymore...", obsolete, tag);
        }
    }

    /**
     * Linear lookup by SQL name; it returns the first match, or null when no dimension has that
     * name.
     */
    private SelectableColumn findDimension(String name) {
        for (SelectableColumn column: dimensions) {
            if (column.getSqlName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    private FormattedColumn findValue(String name) {
        for (FormattedColumn column: values) {
            if (column.getSqlName().equals(name)) {
                return column;
            }
        }
        return null;
    }


    /**
     * Ensure the that a database table was created for table
     */
    public void ensureTable() {

        String query = "PRAGMA table_info(" + tableName + ");";
        Cursor data = database.rawQuery(query, null);

        if (data.getCount() == 0) {
            EQLog.v(tag, "Creating table");
            createTable();
        }
        else {
            EQLog.v(tag, "Altering table");
            alterTable(data);
        }

        data.close();
    }

    /**
     * Clear the cube table
     */
    public void clearTable() {
        // Removes every row but keeps the table and its columns.
        String query = "DELETE FROM " + tableName + ';';
        StringUtils.logQuery("Clearing cube:", query, tag);
        database.execSQL(query);
    }

    /**
     * Remove all events coming from before a specific date
     * @param epochSeconds timestamp
     */
    public void deleteBefore(long epochSeconds) {
        // Filters on a column named DATE, and epochSeconds is written into the SQL exactly as
        // passed.
        String query = "DELETE FROM " + tableName + " WHERE DATE < " + epochSeconds + ';';
        StringUtils.logQuery("Clearing cube:", query, tag);
        database.execSQL(query);
    }

    /**
     * @return the table name used by the cache
     */
    public String getTable() {
        return tableName;
    }

    //------------------ Insert data in the cube ---------------------

    /**
     * Insert a criteria in the cube
     *
     * @param criteria criteria
     */
    public void insertData(final Criteria criteria, String pTimestampPropertyName) {
        // Same as insertDataAsync with no listener, so the work is queued on the executor and the
        // call returns at once.
        insertDataAsync(criteria, pTimestampPropertyName, null);
    }

    public void insertDataAsync(Criteria criteria, String pTimestampPropertyName, InsertListener listener) {
        insertDataInternal(false, criteria, pTimestampPropertyName, listener);
    }

    /**
     * Runs on the calling thread; insertAll relies on this so that every row is written inside its
     * transaction.
     */
    public void insertDataNow(Criteria criteria, String pTimestampPropertyName, InsertListener listener) {
        insertDataInternal(true, criteria, pTimestampPropertyName, listener);
    }



    /**
     * Insert a criteria in the cube
     * @param criteria criteria
     */
    public void insertDataInternal(final boolean atOnce, final Criteria criteria,
            final String timestampPropertyName, final InsertListener listener) {

        // Three steps: collect one list per dimension, all of equal length; collect value lists of
        // that length; then update or insert row by row.
        Runnable query = new Runnable() {
            @Override public void run() {
                final Map<SelectableColumn, List> dimensionsData = new HashMap<SelectableColumn, List>(getDimensions(CubeCache.this).size());
                final Map<FormattedColumn, List> valuesData =  new HashMap<FormattedColumn, List>(getValues(CubeCache.this).size());

                /**
                 * Select all dimensions, and all values
                 */
                int lines = -1;

                for (SelectableColumn column : (List<SelectableColumn>) getDimensions(CubeCache.this)) {
                    List data = column.select(criteria);
                    /**
                     * No data available, skip the criteria
                     */
                    if (data == null) {
                        // A dimension with no data drops the whole criteria and reports 0 rows
                        // written.
                        if (listener != null) {
                            listener.onInserted(criteria, 0);
                        }
                        return;
                    }

                    // The first dimension fixes the row count. If it gives 3 entries, every other
                    // dimension must also give 3, otherwise the criteria is dropped with onError.
                    if (lines == -1) {
                        lines = data.size();
                        dimensionsData.put(column, data);
                    }
                    else if (data.size() == lines) {
                        dimensionsData.put(column, data);
                    }
                    /**
                     * Invalid dimension, skip the criteria
                     */
                    else {
                        String error = String.format(Locale.US, "Expected %d rows for Dimension %s (%d given). Dropping event.", Integer.valueOf(lines), column.getSqlName(), Integer.valueOf(data.size()));
                        EQLog.e(getTag(CubeCache.this), error);
                        if (listener != null) {
                            listener.onError(error);
                        }
                        return;
                    }
                }

                /**
                 * Need all dimension to be satisfied in order to become a row
                 */
                if (dimensionsData.size() != getDimensions(CubeCache.this).size()) {
                    return;
                }

                /**
                 * Values only need to have the same number of rows
                 */
                for (FormattedColumn column: (List<FormattedColumn>) getValues(CubeCache.this)) {
                    // Values with no data are left out. A value whose length differs from lines is
                    // reported through onError and skipped, while the other values are still
                    // written.
                    List data = column.select(criteria);

                    if (data == null) {
                        continue;
                    }
                    if (lines == -1) {
                        lines = data.size();
                    }
                    else if (data.size() == lines) {
                        valuesData.put(column, data);
                    }
                    else {
                        String error = String.format(Locale.US, "Expected %d rows for Value %s (%d given). Dropping event.", Integer.valueOf(lines), column.getSqlName(), Integer.valueOf(data.size()));
                        EQLog.e(getTag(CubeCache.this), error);
                        if (listener != null) {
                            listener.onError(error);
                        }
                        continue;
                    }
                }

                // With no usable value the criteria writes nothing, and neither the data listeners
                // nor the insert listener are called.
                if (valuesData.size() <= 0) {
                    return;
                }

                int inserted = 0;
                // For each row index an UPDATE is tried first, and an INSERT happens only when the
                // update did not change exactly one row. Each row is counted at most once.
                for (int row = 0; row < lines; row++) {
                    if (tryUpdate(CubeCache.this, dimensionsData, valuesData, row) || tryInsert(CubeCache.this, dimensionsData, valuesData, row)) {
                        inserted += 1;
                    }
                }

                notifyDataChanged();

                if (inserted > 0) {
                    // Retention cleanup is queued only after at least one row was written.
                    removeOldData(CubeCache.this, timestampPropertyName);
                }

                if (listener != null) {
                    listener.onInserted(criteria, inserted);
                }
                }
        };

        // When atOnce is true the work runs on the caller's thread. Otherwise it goes to the
        // single-thread executor, which keeps asynchronous insertions in submission order.
        if (atOnce) {
            query.run();
        }
        else {
            executor.submit(query);
        }
    }

    /**
     * Returns false without touching anything when database is null. If an insert throws, the
     * transaction ends without being marked successful, so the whole list is rolled back and the
     * exception propagates.
     */
    public boolean insertAll(List<? extends Criteria> list, String timestampPropertyName) {
        boolean result = false;
        if (database != null) {
            try {
                database.beginTransaction();

                for (Criteria criteria : list) {
                    insertDataNow(criteria, timestampPropertyName, null);
                }
                database.setTransactionSuccessful();
                result = true;
            }
            finally {
                database.endTransaction();
            }
        }

        return result;
    }

    /**
     * Updates a row with latest data
     *
     * @param dimensionsData dimensions values
     * @param valuesData values to update
     * @param row the row to update
     * @return <code>true</code> if a row was updated, <code>false</code> otherwise
     */
    private boolean updateRow(Map<SelectableColumn, List> dimensionsData, Map<FormattedColumn, List> valuesData, int row) {
        // Builds "UPDATE t SET v1 = f1, v2 = f2 WHERE d1 = lit AND d2 = lit;" from the values that
        // are non-null at this row. Values are written with formatValue, and dimensions as plain
        // literals.
        StringBuilder changeTableQuery = new StringBuilder();
        changeTableQuery.append("UPDATE ").append(tableName).append(" SET ");

        boolean first = true;
        int updated = 0;
        for (Map.Entry<FormattedColumn, List> entry: valuesData.entrySet()) {
            Object value = entry.getValue().get(row);
            if (value == null) {
                continue;
            }

            updated += 1;
            if (first) {
                first = false;
            }
            else {
                changeTableQuery.append(", ");
            }
            changeTableQuery.append(entry.getKey().getSqlName()).append(" = ").append(entry.getKey().formatValue(value));
        }
        boolean hadRow = false;

        /*
         * If there is some data to update, select the row matching all dimensions
         */
        if (updated > 0) {
            // When every value is null at this row, no query runs and false is returned. The
            // insert attempt that follows then writes nothing either.
            changeTableQuery.append(" WHERE ");

            first = true;
            for (Map.Entry<SelectableColumn, List> entry : dimensionsData.entrySet()) {
                if (first) {
                    first = false;
                }
                else {
                    changeTableQuery.append(" AND ");
                }
                changeTableQuery.append(entry.getKey().getSqlName()).append(" = ").append(Column.toSqlLiteral(entry.getValue().get(row)));
            }
            changeTableQuery.append(';');

            String query = changeTableQuery.toString();
            EQLog.i(tag, query);
            SQLiteStatement compiled = database.compileStatement(query);

            // Success means exactly one row matched. Zero matches, or several rows sharing the
            // same dimensions, return false, and the caller then inserts a new row.
            if (compiled.executeUpdateDelete() == 1) {
                hadRow = true;
            }

            compiled.close();
        }

        return hadRow;
    }

    /**
     * Inserts a new row with the given data
     *
     * @param dimensionsData dimensions values
     * @param valuesData values to insert
     * @param row the row to insert
     * @return <code>true</code> if a row was inserted, <code>false</code> otherwise
     */
    private boolean insertRow(Map<SelectableColumn, List> dimensionsData, Map<FormattedColumn, List> valuesData, int row) {
        // Builds the column list and the VALUES list in step, with non-null values first and then
        // every dimension, for example "INSERT INTO t (v1, d1, d2) VALUES (lit, lit, lit);".
        // Values here are written with Column.toSqlLiteral.
        boolean insert = false;

        StringBuilder data = new StringBuilder();
        StringBuilder changeTableQuery = new StringBuilder();
        changeTableQuery.append("INSERT INTO ").append(tableName).append(" (");

        boolean first = true;
        int inserted = 0;
        for (Map.Entry<FormattedColumn, List> entry : valuesData.entrySet()) {
            Object value = entry.getValue().get(row);
            if (value == null) {
                continue;
            }

            inserted += 1;
            if (first) {
                first = false;
            }
            else {
                data.append(", ");
                changeTableQuery.append(", ");

            }
            changeTableQuery.append(entry.getKey().getSqlName());
            data.append(Column.toSqlLiteral(value));
        }

        if (inserted > 0) {
            for (Map.Entry<SelectableColumn, List> entry : dimensionsData.entrySet()) {
                // Dimensions always follow at least one value, so each one takes a leading ", " in
                // both lists.
                changeTableQuery.append(", ").append(entry.getKey().getSqlName());
                data.append(", ");
                data.append(Column.toSqlLiteral(entry.getValue().get(row)));
            }
            changeTableQuery.append(") VALUES ").append('(').append(data.toString()).append(");");

            String query = changeTableQuery.toString();
            EQLog.i(tag, query);
            SQLiteStatement compiled = database.compileStatement(query);
            long res = compiled.executeInsert();
            compiled.close();

            // executeInsert returns the new row id, or -1 on failure
            insert = res != -1;
        }

        return insert;
    }

    /**
     * This method is called just after data are successfully insert in the cube.
     * For now, it indicates that some old data must be deleted from the cube
     */
    public static void removeOldData(CubeCache cache, String timestampProperty) {
        // Static entry point used by the insertion runnable. The delete itself is queued on the
        // executor.
        cache.deleteOlderThan(timestampProperty);
    }

    /**
     * Remove from the database the data older than the retention period.
     */
    private void deleteOlderThan(final String timestampProperty) {
        Runnable query = new Runnable() {
            @Override public void run() {
                SQLiteDatabase db = database;

                // Deletes rows whose timestamp column is below now minus retention. For example,
                // now = 1,000,000,000,000 ms with 7 days of retention removes rows below
                // 999,395,200,000, so that column is compared in milliseconds.
                String sql = StringUtils.builder("DELETE FROM ").append(getTableName(CubeCache.this))
                    .append(" WHERE ").append(timestampProperty)
                    .append(" < ").append(System.currentTimeMillis() - getRetentionMillis(CubeCache.this))
                .append(';').toString();

                EQLog.v(getTag(CubeCache.this), "Removing old data:" + sql);
                db.execSQL(sql);
            }
        };

        // Queued on the same executor as asynchronous insertions, so it runs after the pass that
        // scheduled it. After insertDataNow it runs later on the executor thread.
        executor.submit(query);
    }

    //------------------ Package accessors/mutators ---------------------

    public static List getDimensions(CubeCache pCubeCache) {
        // These static accessors return the cache's own lists, so changes made through them affect
        // the cache.
        return pCubeCache.dimensions;
    }

    public static List getValues(CubeCache pCubeCache) {
        return pCubeCache.values;
    }

    public static String getTag(CubeCache pCubeCache) {
        return pCubeCache.tag;
    }

    public static String getTableName(CubeCache pCubeCache) {
        return pCubeCache.tableName;
    }

    public static long getRetentionMillis(CubeCache pCubeCache) {
        return pCubeCache.retentionMillis;
    }

    /**
     * Called before tryInsert for the same row, so a row is inserted only when no single existing
     * row was updated.
     */
    public static boolean tryUpdate(CubeCache pCubeCache, Map<SelectableColumn, List> pDimensionsData, Map<FormattedColumn, List> pValuesData, int pRow) {
        return pCubeCache.updateRow(pDimensionsData, pValuesData, pRow);
    }

    public static boolean tryInsert(CubeCache pCubeCache, Map<SelectableColumn, List> pDimensionsData, Map<FormattedColumn, List> pValuesData, int pRow) {
        return pCubeCache.insertRow(pDimensionsData, pValuesData, pRow);
    }

}
