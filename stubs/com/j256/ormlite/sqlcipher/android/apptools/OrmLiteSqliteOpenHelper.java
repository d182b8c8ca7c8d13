// Stand-in for ORMLite's SQLCipher glue (ormlite-sqlcipher's OrmLiteSqliteOpenHelper): the ORMLite
// connection source is ORMLite's own AndroidConnectionSource over the android.database.sqlite database
// that the net.sqlcipher stand-in hands on to. The password is accepted and not applied.
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfigLoader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    private final String password;
    private AndroidConnectionSource connectionSource;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId, String password) {
        super(context, databaseName, factory, databaseVersion);
        this.password = password;
        if (configFileId != 0) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(configFileId)), 4096)) {
                DaoManager.addCachedDatabaseConfigs(DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader));
            } catch (Exception e) {
                throw new IllegalStateException("Could not load object config file", e);
            }
        }
    }

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
        this(context, databaseName, factory, databaseVersion, 0, password);
    }

    private synchronized ConnectionSource connectionSource(SQLiteDatabase db) {
        if (connectionSource == null) {
            connectionSource = new AndroidConnectionSource(db.getDatabase());
        }
        return connectionSource;
    }

    public ConnectionSource getConnectionSource() {
        // Inside onCreate/onUpgrade the source already exists: opening the database again would recurse.
        return connectionSource != null ? connectionSource : connectionSource(getWritableDatabase());
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(password);
    }

    public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(password);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(db, connectionSource(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, connectionSource(db), oldVersion, newVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (connectionSource != null) {
            connectionSource.close();
            connectionSource = null;
        }
    }
}
