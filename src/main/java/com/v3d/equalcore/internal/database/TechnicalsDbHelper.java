/*
 * Opens an encrypted ORMLite database at version 2 that holds a single table mapped from
 * EQSurveyORM, using the key from EncryptedDatabaseHelper.getDatabaseKey(). onCreate builds the
 * table, and an upgrade drops it and builds it again empty. Errors in dropping or creating are
 * logged, not thrown, so the helper can still open while the table is missing.
 */
package com.v3d.equalcore.internal.database;

import android.content.Context;

import com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Manage the Technicals DataBase to hold Technicals
 */
public class TechnicalsDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tag use for debug
     */
    private static final String TAG = "V3D-EQ-DB";

    /**
     * Construct the databse
     */
    public TechnicalsDbHelper(Context context) {
        // Raising the version from 2 makes onUpgrade wipe the table. The raw config resource is
        // looked up by name at runtime, so getIdentifier yields 0 when it is absent.
        super(context, "technicals.db", null, 2, context.getResources().getIdentifier("ormlite_config_technicals_kpis", "raw",
                context.getPackageName()), EncryptedDatabaseHelper.getDatabaseKey());
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Create the database
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables();
    }

    /**
     * Upgrade database
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Both version numbers are ignored, so no stored rows carry over to the new version.
        dropTables(connectionSource);
        onCreate(sqLiteDatabase, connectionSource);
    }

    /**
     * Drop the table
     */
    private void dropTables(ConnectionSource connectionSource) {
        try {
            EQLog.i(TAG, "Upgrade TechnicalsTables");
            // The true flag tells ORMLite to ignore errors, so a missing table does not abort the
            // drop.
            TableUtils.dropTable(connectionSource, EQSurveyORM.class, true);
        } catch (SQLException e) {
            EQLog.w(TAG, "Failed to createMainProvidersTables" + e);
        } catch (java.sql.SQLException e) {
            EQLog.w(TAG, "Failed to createMainProvidersTables" + e);
        }
    }

    /**
     * Create Tables
     */
    private void createTables() {
        try {
            EQLog.i(TAG, "Create TechnicalsTables");
            // createTable throws if the table already exists; that error is caught and only
            // logged.
            TableUtils.createTable(getConnectionSource(), EQSurveyORM.class);
        } catch (Exception e) {
            EQLog.w(TAG, "Failed to create TechnicalsTables" + e);
        }
    }


}
