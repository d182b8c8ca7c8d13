/*
 * Stores KPI records in an encrypted SQLite database through ORMLite. The constructor opens
 * "kpis.db" at schema version 351 and loads the list of table configurations from a raw resource;
 * every other method iterates or searches that list. A new file gets all configured tables
 * created. On upgrade, databases older than 17 are dropped and rebuilt. Newer ones get missing
 * tables created, then run a fixed chain of column-adding steps, most of them gated on the old
 * version. KPI rows are deleted or updated together with the objects in their foreign fields,
 * which are read by reflection and written through a per-class DAO cache.
 */
package com.v3d.equalcore.internal.database;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.DatabaseTableConfigLoader;
import com.j256.ormlite.table.TableUtils;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper to manage KPI database
 */
public class KpiDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * List of all tables to check and create
     */
    public final List<DatabaseTableConfig<?>> tableConfigs;

    /**
     * Cache for all Dao to avoid to re-create all of them
     */
    public final HashMap<Class<EQKpiInterface>, Dao<EQKpiInterface, Integer>> daoCache = new HashMap<>();

    /**
     * The config resource id is looked up by name at runtime and handed to the parent helper;
     * loadTableConfigs repeats the same lookup. The database key comes from
     * EncryptedDatabaseHelper, so the file is opened through SQLCipher rather than plain SQLite.
     */
    public KpiDatabaseHelper(Context context) {
        // 351 is the schema version compared with the one stored in the file; raising it makes the
        // helper call onUpgrade with the stored value as oldVersion.
        super(context, "kpis.db", null, 351,
                context.getResources().getIdentifier("ormlite_config_kpis", "raw", context.getPackageName()), EncryptedDatabaseHelper.getDatabaseKey());
        // onCreate and onUpgrade iterate this list, so it must be filled before the database is
        // first opened; the open helper opens lazily on the first database request, not inside
        // super().
        tableConfigs = loadTableConfigs(context);
    }

    /**
     * Idempotent table creation that uses the full config, including the field configs built in
     * loadTableConfigs. A failure on one table is logged as a warning and the loop moves on, so
     * the other tables are still created.
     */
    public void createTables() {
        for (DatabaseTableConfig<?> config : tableConfigs) {
            try {
                // createTableIfNotExists leaves an existing table and its rows untouched; it never
                // adds columns to it, which is why the migrate steps exist.
                TableUtils.createTableIfNotExists(getConnectionSource(), config);
            } catch (SQLException e) {
                EQLog.w("V3D-EQ-DB", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Runs only when the file is new. Each table is built from its data class's annotations alone,
     * not from the loaded config. The first failure throws, which ends creation and propagates out
     * of the call that opened the database.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creation of all KPI tables
        for (DatabaseTableConfig<?> config : tableConfigs) {
            try {
                TableUtils.createTable(connectionSource, config.getDataClass());
            } catch (SQLException e) {
                EQLog.e("V3D-EQ-DB", "Unable to create databases (" + e + ")");
                throw new RuntimeException("Failed on DB creation", e);
            }
        }
    }

    /**
     * Chooses between a full rebuild and step-by-step migration, based only on oldVersion;
     * newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        EQLog.i("V3D-EQ-DB", "Upgrade tables");

        // Databases older than 17 are not migrated. Every configured table is dropped and
        // recreated, so all stored KPI rows are lost; for example, oldVersion 12 takes this path.
        if (oldVersion < 17) {

            for (DatabaseTableConfig<?> config : tableConfigs) {
                try {
                    // The true flag asks ORMLite to ignore drop errors, such as a table that was
                    // never created; anything still thrown is only logged so that recreation
                    // proceeds.
                    TableUtils.dropTable(connectionSource, config.getDataClass(), true);
                } catch (Exception e) {
                    EQLog.e("V3D-EQ-DB", e.getMessage());
                }

                try {
                    // A create failure here aborts the whole upgrade, unlike the drop above.
                    TableUtils.createTable(connectionSource, config.getDataClass());
                } catch (SQLException e) {
                    EQLog.e("V3D-EQ-DB", e.getMessage());
                    throw new RuntimeException("Failed on DB upgrade", e);
                }
            }

        } else {
            // Missing tables are created first so that the ALTER TABLE steps below find their
            // tables. The steps run in this fixed order, and each tests oldVersion on its own. For
            // example, oldVersion 240 skips migrateTo9000 (below 240) but runs migrateTo900012
            // (below 241) and every later threshold step.
            try {

                // Create any missing table
                createTables();

                // These three fire only for exactly matching versions; oldVersion 18 runs
                // migrateFrom18To19 and neither of the other two.
                migrateFrom17To18(database, oldVersion);
                migrateFrom18To19(database, oldVersion);
                migrateFrom19To20(database, oldVersion);

                // Uses "<= 20", so oldVersion 17 to 20 all take the timezone step, after the
                // event-id column has been handled for 17.
                migrateTimezoneColumns(database, oldVersion);
                migrateOldToVersion23(oldVersion);
                migrateTo9000(database, oldVersion);
                migrateTo900012(database, oldVersion);
                migrateTo900017(database, oldVersion);
                migrateTo9010(database, oldVersion);
                migrateTo9100(database, oldVersion);
                migrateGroupIdColumn(database, oldVersion);
                migrateTo9110(database, oldVersion);
                migrateTo9120(database, oldVersion);
                migrateTo9123(database, oldVersion);
                migrateRadioSourceBefore290(database, oldVersion);
                migrateRadioSourceBefore300(database, oldVersion);
                migrateDeviceInformation(database, oldVersion);
                migrateGateway(database, oldVersion);
                migrateWifiIpAddress(database, oldVersion);
                // Runs on every upgrade regardless of oldVersion; each column is checked first, so
                // repeating it adds only what is absent.
                updateTablesAddColumns(database, oldVersion);
            } catch (Exception e) {
                // Any step's exception is logged and rethrown, so the upgrade stops at the first
                // failing statement and the open call fails.
                EQLog.e("V3D-EQ-DB", "" + e);
                throw new RuntimeException("Failed on DB upgrade", e);
            }
        }
    }

    /**
     * Unversioned catch-all for the newest columns; every call goes through addColumnIfMissing, so
     * columns already present are left as they are.
     */
    private void updateTablesAddColumns(SQLiteDatabase database, int oldVersion) {
        EQLog.d("V3D-EQ-DB", "updateTablesAddColumns " + "Last version: " + oldVersion + ", Current version: " + 351);
        addColumnIfMissing(database, "radio_kpipart", "radio_band_label", " VARCHAR ");
        addColumnIfMissing(database, "radio_kpipart", "radio_nr_ss_rsrp", " INTEGER ");
        addColumnIfMissing(database, "radio_kpipart", "radio_nr_ss_rsrq", " INTEGER ");
        addColumnIfMissing(database, "radio_kpipart", "radio_nr_ss_sinr", " INTEGER ");
        addColumnIfMissing(database, "radio_kpipart", "radio_nr_ci", " INTEGER ");
        addColumnIfMissing(database, "radio_kpipart", "radio_nr_ci", " INTEGER ");
        addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_24G_free_channel", " INTEGER ");
        addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_24Ghz_best_channel", " INTEGER ");
        addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_24Ghz_best_signal_margin", " INTEGER ");
        addColumnIfMissing(database, "network_kpipart", "network_5g_time_value", " INTEGER ");
        addColumnIfMissing(database, "sim_kpipart", "sim_subscription_id", " INTEGER ");
        addColumnIfMissing(database, "gateway_kpipart", "api_failed_calls_number", " INTEGER ");
    }

    /**
     * @return DAO for a given class
     */
    public Dao<EQKpiInterface, Integer> getCachedDao(Class<?> clazz) throws SQLException {

        // The first request for a class asks ORMLite's getDao and stores the result keyed by the
        // Class object; later requests for the same class return the stored DAO. The map is a
        // plain HashMap with no locking.
        if (daoCache.containsKey(clazz)) {
            return daoCache.get(clazz);
        } else {
            Dao lastValue = getDao(clazz);
            // The cast only changes the key's static type; whatever class was passed is used as
            // the key.
            daoCache.put((Class<EQKpiInterface>) clazz, lastValue);
            return lastValue;
        }
    }

    /**
     * Startup housekeeping: makes sure every configured KPI table exists.
     */
    public void cleanUp() {
        // Delegates to createTables, so tables added to the raw config appear even without a
        // version bump.
        createTables();
    }

    /**
     * Deletes all rows but keeps each table's schema. The try surrounds the whole loop, so the
     * first SQLException stops it, and tables after the failing one keep their rows; the error is
     * only logged.
     */
    public void clearTables() {
        try {
            for (DatabaseTableConfig<?> config : tableConfigs) {
                TableUtils.clearTable(getConnectionSource(), config.getDataClass());
            }
        } catch (SQLException e) {
            EQLog.e("V3D-EQ-DB", "Unable to create databases (" + e + ")");
        }
    }

    /**
     * Method to delete a KPI by deleting also all foreign item
     *
     * @param element element to delete
     * @return number of deleted rows
     */
    public int deleteKpi(EQKpiInterface element) {
        // The result is the total reported by deleteKpiAndForeigns: rows removed for the foreign
        // objects plus the element's own row.
        return deleteKpiAndForeigns(element) + 0;
    }

    /**
     * @return number of deleted rows including itself and foreign
     */
    private int deleteKpiAndForeigns(EQKpiInterface element) {

        EQLog.d("V3D-EQ-DB", "Delete KPI : " + element);

        int deleted = 0;

        // Matching uses the exact runtime class, so a subclass of a configured class finds no
        // config, and nothing is deleted; 0 is returned.
        DatabaseTableConfig<?> tableConfig = findTableConfig(element.getClass());
        if (tableConfig == null) {
            return 0;
        }

        // Only one level is followed: the element's own foreign fields are deleted, but their
        // foreign fields are not. Foreign rows go before the element's row.
        for (DatabaseFieldConfig fieldConfig : tableConfig.getFieldConfigs()) {
            if (fieldConfig.isForeign()) {
                String fieldName = fieldConfig.getFieldName();

                // An unset foreign field or a value that is not a KPI object is skipped with a
                // log, and the element itself is still deleted.
                EQKpiInterface foreignKpi = getForeignKpi(element, fieldName);
                if (foreignKpi == null) {
                    EQLog.e("V3D-EQ-DB", "Failed to delete foreign " + fieldName);
                    continue;
                }

                try {
                    Dao<EQKpiInterface, Integer> dao = getCachedDao(foreignKpi.getClass());
                    if (dao != null) {
                        // ORMLite deletes by id and returns the number of rows removed. For
                        // example, an element with two set foreign parts that all exist gives 1 +
                        // 1 + 1 = 3.
                        deleted += dao.delete(foreignKpi);
                    }
                } catch (SQLException e) {
                    EQLog.e("V3D-EQ-DB", "Failed to delete object " + foreignKpi + "(" + e + ")");
                }
            }
        }

        // If the element's own delete fails, it is logged and the returned count covers only the
        // foreign rows already removed.
        try {
            Dao<EQKpiInterface, Integer> dao = getCachedDao(element.getClass());
            if (dao != null) {
                deleted += dao.delete(element);
            }
        } catch (SQLException e) {
            EQLog.w("V3D-EQ-DB", "Can't delete " + element);
        }

        return deleted;
    }

    /*
     * Recursion method to get field from specific class and its super class
     */
    private Field findDeclaredField(Class<?> clazz, String fieldName) {
        // getDeclaredField sees only fields declared in that exact class, so inherited fields,
        // such as those from EQKpiBase, are found by retrying on each superclass. The walk ends
        // with null after Object, whose superclass is null.
        try {
            // Try to get field
            return clazz.getDeclaredField(fieldName);

        } catch (NoSuchFieldException e) {
            // Try to get from parent if not found
            // Still need to go on for multiple level
            if (clazz.getSuperclass() != null) {
                // Recurses one class up per miss, so depth equals the inheritance chain length.
                return findDeclaredField(clazz.getSuperclass(), fieldName);
            }
            // Not found
            return null;
        }
    }

    /*
     * @return foreign KPI with matching name as interface
     */
    private EQKpiInterface getForeignKpi(EQKpiInterface element, String fieldName) {
        // Stays null whenever the field is missing, unset, not a KPI, or unreadable; callers treat
        // null as "skip this foreign field".
        EQKpiInterface foreignIface = null;

        try {
            // The field name comes from the ORMLite field config, so it is the Java field name,
            // not the column name.
            Field field = findDeclaredField(element.getClass(), fieldName);
            if (field == null) {
                return null;
            }

            // Allow to acces to field
            field.setAccessible(true);

            // setAccessible above lets private fields be read. An unset field yields null, which
            // fails instanceof, so the warning below prints "null" and the method returns null.
            Object object = field.get(element);
            if (object instanceof EQKpiInterface) {
                foreignIface = (EQKpiInterface) object;
            } else {
                EQLog.w("V3D-EQ-DB", "Object " + object + " is not an instance of KPI Interface");
            }
        } catch (IllegalAccessException e) {
            EQLog.e("V3D-EQ-DB", "Can't access to field (" + e + ")");
        } catch (Exception e) {
            // Any other reflective failure is logged instead of thrown, so one bad field never
            // stops the surrounding delete or update loop.
            EQLog.e("V3D-EQ-DB", "Fatal error (" + e + ")");
        }

        return foreignIface;
    }

    /**
     * @return number of updated rows including itself and foreign
     */
    public int updateKpiAndForeigns(EQKpiInterface element) {

        EQLog.d("V3D-EQ-DB", "Delete KPI : " + element);

        int updated = 0;

        // An unconfigured or subclassed element returns 0 without writing anything.
        DatabaseTableConfig<?> tableConfig = findTableConfig(element.getClass());
        if (tableConfig == null) {
            return 0;
        }

        for (DatabaseFieldConfig fieldConfig : tableConfig.getFieldConfigs()) {
            if (fieldConfig.isForeign()) {
                String fieldName = fieldConfig.getFieldName();

                // A null foreign field is skipped, so only foreign objects that are already set
                // get updated; new foreign objects are not inserted here.
                EQKpiInterface foreignKpi = getForeignKpi(element, fieldName);
                if (foreignKpi == null) {
                    EQLog.e("V3D-EQ-DB", "Failed to update foreign " + fieldName);
                    continue;
                }

                try {
                    Dao<EQKpiInterface, Integer> dao = getCachedDao(foreignKpi.getClass());
                    if (dao != null) {
                        updated += dao.update(foreignKpi);
                    }
                } catch (SQLException e) {
                    EQLog.e("V3D-EQ-DB", "Failed to update object " + foreignKpi + "(" + e + ")");
                }
            }
        }

        try {
            Dao<EQKpiInterface, Integer> dao = getCachedDao(element.getClass());
            if (dao != null) {
                // A failure on the element is logged, and the count then reflects only the foreign
                // rows written.
                updated += dao.update(element);
            }
        } catch (SQLException e) {
            EQLog.w("V3D-EQ-DB", "Can't update " + element);
        }

        return updated;
    }

    /**
     * Adds kpibase_timezone_id to a fixed list of tables. The default is the device's current zone
     * ID at upgrade time, for example "Europe/Paris", so every existing row takes that zone
     * whatever zone it was recorded in. Precondition: each table must exist and lack the column,
     * because addColumnWithDefault does not check, and a failing ALTER TABLE ends the upgrade.
     */
    private void migrateTimezoneColumns(SQLiteDatabase database, int oldVersion) {
        if (oldVersion <= 20) {
            EQLog.d("V3D-EQ-DB", "migrateDatabaseOldto21");
            String commonTimezoneName = TimeZone.getDefault().getID();
            addColumnWithDefault(database, "application_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "boot_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "comlink_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "connection_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "coverage_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "data_app_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "data_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "eqapplicationvolumekpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "eqkpibase", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "eqkpibasefull", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "ftp_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "http_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "isho_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "mail_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "mms_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "netstat_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "ping_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "sms_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "tbm_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "timebasedquest_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "ticket_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "video_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "voice_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
            addColumnWithDefault(database, "web_kpi", "kpibase_timezone_id", " VARCHAR ", commonTimezoneName);
        }
    }

    /**
     * Runs only for exactly 17 and uses the unchecked addColumn, so each listed table must exist
     * without kpibase_event_id.
     */
    private void migrateFrom17To18(SQLiteDatabase database, int oldVersion) {
        if (oldVersion == 17){
            EQLog.d("V3D-EQ-DB", "migrateDatabaseFrom17to18");
            addColumn(database, "application_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "boot_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "comlink_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "connection_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "coverage_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "data_app_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "data_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "eqapplicationvolumekpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "eqkpibase", "kpibase_event_id", " INTEGER ");
            addColumn(database, "eqkpibasefull", "kpibase_event_id", " INTEGER ");
            addColumn(database, "ftp_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "http_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "isho_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "mail_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "mms_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "netstat_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "ping_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "sms_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "tbm_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "timebasedquest_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "ticket_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "video_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "voice_kpi", "kpibase_event_id", " INTEGER ");
            addColumn(database, "web_kpi", "kpibase_event_id", " INTEGER ");
            // BOOLEAN is stored by SQLite with numeric affinity; existing video rows read the
            // default '0'.
            addColumnWithDefault(database, "video_kpipart", "video_ad_played", " BOOLEAN ", "0");
            // Backfills the new column. For each tbm_kpi row, the correlated subquery takes
            // tbm_event from the tbm_kpipart row whose tbm_part_id equals the row's tbm_kpipart
            // value; rows with no match get NULL. It must follow the addColumn for tbm_kpi above.
            database.execSQL("UPDATE tbm_kpi SET kpibase_event_id = (SELECT tbm_event FROM tbm_kpipart WHERE tbm_part_id = tbm_kpi.tbm_kpipart)");
        }
    }

    private void migrateFrom18To19(SQLiteDatabase database, int oldVersion) {
        if (oldVersion == 18){
            EQLog.d("V3D-EQ-DB", "migrateDatabase18to19");
            // The unchecked add fails if http_type is already present in http_kpipart.
            addColumn(database, "http_kpipart", "http_type", " INTEGER ");
        }
    }

    private void migrateFrom19To20(SQLiteDatabase database, int oldVersion) {
        if (oldVersion == 19){
            EQLog.d("V3D-EQ-DB", "migrateDatabase19to20");
            // Same column as the step for 18, but checked first, so a version-19 table that
            // already has it is left unchanged.
            addColumnIfMissing(database, "http_kpipart", "http_type", " INTEGER ");
        }
    }

    private void migrateOldToVersion23(int oldVersion) {
        // Logs only; no schema change happens for 22 or below.
        if (oldVersion <= 22){
            EQLog.d("V3D-EQ-DB", "migrateDatabase old to 23");
        }
    }

    private void migrateTo9000(SQLiteDatabase database, int oldVersion) {
        // Thresholds are exclusive: oldVersion 239 runs this step, 240 does not.
        if (oldVersion < 240) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9.0.0.0");
            addColumnIfMissing(database, "video_kpipart", "video_quality_start", " INTEGER ");
            addColumnIfMissing(database, "video_kpipart", "video_quality_end", " INTEGER ");
            addColumnIfMissing(database, "video_kpipart", "video_quality_change_number", " INTEGER ");
            addColumnIfMissing(database, "video_kpipart", "video_quality_percentile", " BLOB ");
            // The type string carries a foreign-key clause that is pasted after the column name as
            // is; SQLite accepts REFERENCES in ADD COLUMN when the default is NULL, as it is here.
            addColumnIfMissing(database, "netstat_kpipart", "kpibase_radio_cov",
                    " INTEGER references radio_kpipart (radio_part_id) on delete cascade");
            addColumnIfMissing(database, "voice_kpipart", "voice_handset_detected", " INTEGER ");
        }
    }

    private void migrateTo900012(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 241) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9.0.0.12");
            addColumnIfMissing(database, "shooter_kpipart", "shooter_jitter_buffer_underun", " INTEGER ");
            addColumnIfMissing(database, "shooter_kpipart", "shooter_jitter_buffer_overflow", " INTEGER ");
            addColumnIfMissing(database, "shooter_kpipart", "shooter_process_identifier", " INTEGER ");
            addColumnIfMissing(database, "shooter_kpipart", "shooter_mean_opinion_score", " FLOAT ");
        }
    }

    private void migrateTo900017(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 242) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9.0.0.17");
            addColumnIfMissing(database, "radio_kpipart", "radio_telephony_network", " INTEGER ");
        }
    }

    private void migrateTo9010(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 250) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9.0.1.0");
            addColumnIfMissing(database, "device_kpipart", "device_type_allocation_code", " VARCHAR ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_internet_service_provider", " VARCHAR ");
        }
    }

    private void migrateTo9100(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 260) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_0_0");
            addColumnIfMissing(database, "isho_kpipart", "voice_identifier", " INTEGER ");
            addColumnIfMissing(database, "shooter_kpipart", "shooter_mscore_module", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_screen_height", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_screen_width", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_screen_density", " INTEGER ");
        }
    }

    private void migrateGroupIdColumn(SQLiteDatabase database, int oldVersion) {
        // Instead of a fixed list, every configured table whose data class is EQKpiBase or a
        // subclass gets kpibase_group_id. A table listed in the config under another data class is
        // not touched.
        if (oldVersion < 261) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_0_4");
            for (DatabaseTableConfig tableConfig : tableConfigs) {
                // isAssignableFrom is true for EQKpiBase itself as well as its subclasses.
                if (EQKpiBase.class.isAssignableFrom(tableConfig.getDataClass())) {
                    String tableName = tableConfig.getTableName();
                    addColumnIfMissing(database, tableName, "kpibase_group_id", " INTEGER ");
                }
            }
        }
    }

    private void migrateTo9110(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 270) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_1_0");
            addColumnIfMissing(database, "device_kpipart", "device_opt_in", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_multi_app", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_cluster_id_error", " VARCHAR ");
        }
    }

    private void migrateTo9120(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 280) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_2_0");
            addColumnIfMissing(database, "device_kpipart", "device_number_of_sim_slot", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_permissions", " INTEGER ");
            addColumnIfMissing(database, "sim_kpipart", "sim_slot_number", " INTEGER ");
            addColumnIfMissing(database, "sim_kpipart", "sim_user_preference_data", " BOOLEAN ");
            addColumnIfMissing(database, "sim_kpipart", "sim_user_preference_voice", " BOOLEAN ");
            addColumnIfMissing(database, "sim_kpipart", "sim_user_preference_message", " BOOLEAN ");
        }
    }

    private void migrateTo9123(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 281) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_2_3");
            addColumnIfMissing(database, "device_kpipart", "device_opt_in", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_multi_app", " INTEGER ");
            addColumnIfMissing(database, "device_kpipart", "device_cluster_id_error", " VARCHAR ");
        }
    }

    private void migrateRadioSourceBefore290(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 290) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_6_0");
            addColumnIfMissing(database, "radio_kpipart", "radio_source", " INTEGER ");
        }
    }

    private void migrateRadioSourceBefore300(SQLiteDatabase database, int oldVersion) {
        // For oldVersion below 290 the previous step has already added radio_source, so here it is
        // added only for 290 to 299; below that the check finds the column and skips it.
        if (oldVersion < 300) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_1_6_0");
            addColumnIfMissing(database, "radio_kpipart", "radio_source", " INTEGER ");
        }
    }

    private void migrateDeviceInformation(SQLiteDatabase database, int oldVersion) {
        // Threshold 320; the loop applies the same EQKpiBase rule as migrateGroupIdColumn, then
        // adds fixed radio, wifi, shooter and scoring columns.
        if (oldVersion < 320) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_3_0_0");
            for (DatabaseTableConfig tableConfig : tableConfigs) {
                if (EQKpiBase.class.isAssignableFrom(tableConfig.getDataClass())) {
                    String tableName = tableConfig.getTableName();
                    addColumnIfMissing(database, tableName, "kpibase_device_information", " INTEGER ");
                }
            }
            addColumnIfMissing(database, "radio_kpipart", "radio_timing_advance", " FLOAT ");
            addColumnIfMissing(database, "radio_kpipart", "radio_earfcn", " INTEGER ");
            addColumnIfMissing(database, "radio_kpipart", "radio_distance_from_cell", " INTEGER ");
            addColumnIfMissing(database, "radio_kpipart", "radio_api", " INTEGER ");
            addColumnIfMissing(database, "radio_kpipart", "radio_lte_band_width", " INTEGER ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_frequency", " INTEGER ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_5g_compatible", " BOOLEAN ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_band_with", " INTEGER ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_distance", " INTEGER ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_channel", " INTEGER ");
            // shooter_kpi and scoring_kpi each get a start and an end column with INTEGER type.
            addColumnIfMissing(database, "shooter_kpi", "shooter_wifi_ap_kpipart", " INTEGER ");
            addColumnIfMissing(database, "shooter_kpi", "shooter_wifi_ap_kpipart_end", " INTEGER ");
            addColumnIfMissing(database, "scoring_kpi", "scoring_wifi_ap_kpipart", " INTEGER ");
            addColumnIfMissing(database, "scoring_kpi", "scoring_wifi_ap_kpipart_end", " INTEGER ");
        }
    }

    private void migrateGateway(SQLiteDatabase database, int oldVersion) {
        // Threshold 321, one above the previous step, so oldVersion 320 runs this step but not
        // migrateDeviceInformation.
        if (oldVersion < 321) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_3_0_2");
            for (DatabaseTableConfig tableConfig : tableConfigs) {
                if (EQKpiBase.class.isAssignableFrom(tableConfig.getDataClass())) {
                    String tableName = tableConfig.getTableName();
                    addColumnIfMissing(database, tableName, "kpibase_gateway", " INTEGER ");
                }
            }
            // All of these target wifi_access_points_kpipart, which must already exist;
            // createTables at the start of the upgrade creates it if it is configured.
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_worst_interferer_margin", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_aps_24ghz", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_aps_5ghz", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_sinr_interfering_aps", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_rssi_interfering_aps", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_repeaters", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_24ghz_repeaters", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_5ghz_repeaters", " INTEGER ");
            addColumnIfMissing(database, "wifi_access_points_kpipart", "wifi_best_repeater_margin", " INTEGER ");
            addColumnIfMissing(database, "wifi_kpipart", "wifi_band", " INTEGER ");
        }
    }

    private void migrateWifiIpAddress(SQLiteDatabase database, int oldVersion) {
        // Highest versioned threshold; oldVersion 322 or above skips every threshold step and
        // reaches only updateTablesAddColumns.
        if (oldVersion < 322) {
            EQLog.d("V3D-EQ-DB", "migrate database from " + oldVersion + " to 9_3_0_8");
            addColumnIfMissing(database, "ping_kpi", "ping_ip_address_kpipart", " INTEGER ");
        }
    }

    /**
     * Checks the live schema before altering, which is what makes repeated or overlapping steps
     * harmless. If the table itself is absent, the check reports no column and the ALTER TABLE
     * then fails. Names and type are formatted straight into the SQL, so they must be valid
     * identifier and type text.
     */
    private void addColumnIfMissing(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        if (!columnExists(database, tableName, columnName)) {
            EQLog.d("V3D-EQ-DB", "Column " + columnName + "in table " + tableName + "is added");
            // Locale.getDefault affects only locale-sensitive conversions; the %s arguments here
            // are plain strings and are inserted unchanged.
            database.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType));
        }
    }

    private boolean columnExists(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + tableName + ");", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // Compared without case, matching SQLite's case-insensitive identifiers;
                    // "HTTP_TYPE" counts as present when http_type exists.
                    if (columnName.equalsIgnoreCase(name)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor on the early true return as well as on normal
            // exit.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Method to add a new column to a table in database
     */
    private void addColumn(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        EQLog.v("V3D-EQ-DB", "Add column " + columnName + " to table " + tableName);
        database.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType));
    }

    /**
     * Method to add a new column to a table in database with default value
     */
    private void addColumnWithDefault(SQLiteDatabase database, String tableName, String columnName, String columnType, String defaultValue) {
        EQLog.v("V3D-EQ-DB", "Add column " + columnName + " to table " + tableName + " with default value " + defaultValue);
        // The default is wrapped in single quotes, so it is stored as a string literal; for
        // example, "0" produces default '0'.
        database.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN %s %s default '%s'",
                tableName, columnName, columnType, defaultValue));
    }


    /**
     * Used only by loadTableConfigs with the id it looked up by name.
     */
    private InputStream openConfigStream(Context context, int configId) {
        InputStream stream = context.getResources().openRawResource(configId);
        if (stream == null) {
            throw new IllegalStateException("Could not find object config file with id " + configId);
        } else {
            return stream;
        }
    }

    /**
     * @return Configuration table from file
     */
    private List<DatabaseTableConfig<?>> loadTableConfigs(Context context) {
        // Looks up the same resource name the constructor passes to the parent helper, so both
        // read one file.
        int configId = context.getResources().getIdentifier("ormlite_config_kpis", "raw", context.getPackageName());
        InputStream stream = openConfigStream(context, configId);
        try {
            // Characters are read through a 4096-char buffer (1024 * 4) using the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1024 * 4);
            // Any exception from this point, including while filling field configs, is caught
            // below and turns the result into an empty list. With an empty list, onCreate,
            // createTables and every migration loop do nothing, and no table is found for any KPI.
            List<DatabaseTableConfig<?>> configs = DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader);
            // The raw file lists tables only; their fields come from the @DatabaseField annotations
            for (DatabaseTableConfig<?> config : configs) {
                // Entries that already list their fields keep them; only those without field
                // configs are filled in by reflection.
                if (config.getFieldConfigs() == null) {
                    List<DatabaseFieldConfig> fields = new ArrayList<>();
                    // Walks from the data class up through each superclass, so inherited annotated
                    // fields are included, subclass fields first.
                    for (Class<?> c = config.getDataClass(); c != null; c = c.getSuperclass()) {
                        for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                            // fromField returns null for fields without an ORMLite annotation, so
                            // only annotated fields are kept; the Android SQLite database type
                            // decides how each field is mapped.
                            DatabaseFieldConfig fieldConfig = DatabaseFieldConfig.fromField(new SqliteAndroidDatabaseType(), config.getTableName(), field);
                            if (fieldConfig != null) fields.add(fieldConfig);
                        }
                    }
                    config.setFieldConfigs(fields);
                }
            }
            return configs;
        } catch (Exception e) {
            // Return empty list if error
            return new ArrayList<>();
        } finally {
            try {
                // The stream is closed on success and on failure; a close error is ignored because
                // the configs are already read.
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * @return configuration of a specific class
     */
    private DatabaseTableConfig<?> findTableConfig(Class<?> klass) {
        // Linear search by exact class equality; the first match wins, and null means the class is
        // unconfigured, which the delete and update paths treat as nothing to do.
        for (DatabaseTableConfig<?> config : tableConfigs) {
            if (config.getDataClass().equals(klass)) {
                return config;
            }
        }

        return null;
    }
}
