/*
 * SQLite helper for a cache database with two parallel pairs of tables, working and current. Each
 * pair holds resources keyed by a unique URL and dependency links between resource ids. Besides
 * creating the schema on first open, it can fill a database file from a prepackaged stream with
 * copyDatabaseFile.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CrcDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "crc_database.db";
    /**
     * onUpgrade is empty, so raising this number would leave existing tables unchanged.
     */
    public static final int DATABASE_VERSION = 1;

    public CrcDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Copies the stream to outFileName in 2048-byte chunks, stopping at the first read that
     * returns 0 or -1. It then opens and closes the helper's writable database. An IOException
     * during the copy is rethrown as an Error. The output stream is closed in every case, but the
     * input stream only after a successful copy.
     */
    public void copyDatabaseFile(InputStream assetFileStream, String outFileName) throws IOException {
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = assetFileStream.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            assetFileStream.close();
            this.getWritableDatabase().close();
        } catch (IOException e) {
            throw new Error("Problem Copying Database From Resource File");
        } finally {
            if (myOutput != null) {
                myOutput.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createWorkingResources = "CREATE TABLE working_resources (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url TEXT UNIQUE," + "html INTEGER," + "downloaded INTEGER )";

        String createCurrentResources = "CREATE TABLE current_resources (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url TEXT UNIQUE," + "html INTEGER," + "downloaded INTEGER )";

        // The composite primary key prevents the same dependent/dependency pair from being stored
        // twice.
        String createWorkingDependency = "CREATE TABLE working_dependency (dependent INTEGER,"
                + "dependency INTEGER," + "PRIMARY KEY (dependent, dependency) )";

        String createCurrentDependency = "CREATE TABLE current_dependency (dependent INTEGER,"
                + "dependency INTEGER," + "PRIMARY KEY (dependent, dependency) )";

        db.execSQL(createWorkingResources);
        db.execSQL(createCurrentResources);
        db.execSQL(createWorkingDependency);
        db.execSQL(createCurrentDependency);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrade for now.
    }

}
