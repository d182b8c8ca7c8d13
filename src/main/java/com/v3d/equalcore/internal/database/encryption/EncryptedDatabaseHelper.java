package com.v3d.equalcore.internal.database.encryption;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.TestModeLoader;


import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper whose readable and writable handles are opened with the SDK key. The static helpers
 * migrate existing files to that key.
 */
public abstract class EncryptedDatabaseHelper extends SQLiteOpenHelper {


    /**
     * Determine whether the current database is or not encrypted.
     * If the database is not encrypted, try to encrypt database and rename the encrypted DB.
     *
     * @param context Application context, not activity context.
     * @param name    name of the database file.
     * @return false if open database fail (Ex: DB is corrupt) or encrypt fail.
     */
    public static boolean encryptDatabase(Context context, String name) {

        // Outcomes: a missing file returns false and is untouched. A file that opens only with the
        // key returns true unchanged. A file that opens neither way is deleted. Otherwise it is
        // exported to a temp file, checked, moved over the source and checked again.
        EQLog.d(TAG_LOG, "Encrypting " + name);
        File databaseFile = context.getDatabasePath(name);
        if (!databaseFile.exists()) {
            EQLog.d(TAG_LOG, databaseFile + " doesn't exist");
            return false;
        }

        //Current database is encrypted?
        SQLiteDatabase db;

        // The source is first opened with the empty password, then with the SDK key.
        db = tryOpenDatabase(databaseFile, "");
        if (db == null) {
            db = tryOpenDatabase(databaseFile, getDatabaseKey());
            if (db == null) {
                EQLog.d(TAG_LOG, "Failed to open db with and without password, " +
                        "delete the temp database and the source database (should be corrupt)");
                // A file that cannot be opened is deleted, so its data is lost and the next open
                // starts empty.
                databaseFile.delete();
                return false;
            }
            //This database is already encrypted
            EQLog.d(TAG_LOG, "Database seems to be already encrypted, delete tmp database");
            db.close();
            // Already keyed, so no export or temp file is needed.
            return true;
        }
        //Current database is not encrypted, export it as encrypted DB
        File tmpDb;
        //Get tmp db as encrypted
        try {
            // A temp file is used so the source stays intact until the export has been verified.
            tmpDb = createTempDatabaseFile(context);
        } catch (IOException e) {
            EQLog.e(TAG_LOG, e, "Failed to create the temp database");
            db.close();
            return false;
        }

        //Export current db as encrypted
        try {
            // An export error leaves the source untouched, removes the temp file and returns false.
            exportToEncrypted(db, tmpDb, getDatabaseKey());
        } catch (Exception e) {
            EQLog.e(TAG_LOG, e, "Failed to encrypt the database");
            db.close();
            tmpDb.delete();
            return false;
        }
        db.close();

        //The new encrypted DB is a TMP DB, so check it
        db = tryOpenDatabase(tmpDb, getDatabaseKey());
        // If the exported copy cannot be opened with the key, both files are deleted and false is
        // returned.
        if (db == null) {
            EQLog.d(TAG_LOG, "Failed to encrypt the database, delete the source and temp");
            //We can't recover so delete DB
            tmpDb.delete();
            databaseFile.delete();
            return false;
        } else {
            //db is Ok. Restore it
            db.close();
            try {
                // A failed delete or rename is only logged; the final open with the key decides
                // the result.
                restoreDatabase(tmpDb, databaseFile);
            } catch (IOException e) {
                EQLog.e(TAG_LOG, e, "Failed to restore DB");
            }

            //Now check again if all is Ok
            db = tryOpenDatabase(databaseFile, getDatabaseKey());
            if (db == null) {
                EQLog.d(TAG_LOG, "Final db is not valid, delete it");
                //Operations Failed so delete DB
                databaseFile.delete();
                return false;
            }
        }
        // If we reach that point, there was no error, we delete temp DB
        tmpDb.delete();

        //Close db
        db.close();

        // Reached only when the final file opened with the key.
        EQLog.d(TAG_LOG, name + " encrypted");
        return true;
    }

    /**
     * Encrypt the SDK databases.
     *
     * @param context Application context, not activity context.
     */
    public static void encryptSdkDatabases(Context context) {

        //Load sqlcipher.
        SQLiteDatabase.loadLibs(context);

        //Encrypt all databases
        encryptDatabase(context, "SDKCubeDatabase.db");
        // Each file is handled on its own and the results are ignored, so a missing or failed file
        // does not stop the others.
        encryptDatabase(context, "messages.db");
        encryptDatabase(context, "kpis.db");
        encryptDatabase(context, "technicals.db");
        encryptDatabase(context, "duplicate_isho.db");
        encryptDatabase(context, "task_manager.db");
    }

    /**
     * Get key used to encrypt and decrypt database.
     *
     * @return String key used for the sdk database, empty if none is set.
     */
    public static String getDatabaseKey() {
        // Read on every call, so the key follows TestModeLoader.keyBytes at call time. Bytes are
        // decoded as UTF-8, and null gives the empty string.
        byte[] DEFAULT_KEY_BYTES = null;
        if (TestModeLoader.keyBytes != null) {
            DEFAULT_KEY_BYTES = TestModeLoader.keyBytes;
        }
        return DEFAULT_KEY_BYTES != null ? new String(DEFAULT_KEY_BYTES, Charset.forName("UTF-8")) : "";
    }

    /**
     * Encrypt the cube database.
     *
     * @param context Application context, not activity context.
     */
    public static void encryptCubeDatabase(Context context) {
        //Load sqlcipher.
        SQLiteDatabase.loadLibs(context);
        // Separate from encryptSdkDatabases, so the cube database can be migrated on its own.
        encryptDatabase(context, "CubeDatabase.db");
    }

    private static final String TAG_LOG = "V3D-EQ-DB";

    /**
     * Creates a new instance of EncryptedDatabaseHelper.
     *
     * @param context       to use to open or create the database
     * @param name          of the database file
     * @param cursorFactory to use for creating cursor objects, or null for the default
     * @param version       number of the database
     */
    public EncryptedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        // No key is taken here; each open call fetches it through getDatabaseKey.
        super(context, name, cursorFactory, version);
    }

    /**
     * The key is fetched at each call, not cached by the helper.
     */
    public SQLiteDatabase openWritableDatabase() {
        EQLog.d(TAG_LOG, "getWritableDatabase");
        return getWritableDatabase(getDatabaseKey());
    }

    public SQLiteDatabase openReadableDatabase() {
        EQLog.d(TAG_LOG, "getReadableDatabase");
        return getReadableDatabase(getDatabaseKey());
    }


    /**
     * Create unique temporary file name.
     *
     * @param context Application context, not activity context.
     * @return File temporary encrypted db.
     * @throws IOException creating temp file failed.
     */
    public static File createTempDatabaseFile(Context context) throws IOException {

        // The cache dir is tried first and the files dir second. If both fail, the IOException
        // reaches the caller.
        File tmpDb;
        try {
            // Trying to put tmp DB in cache folder
            tmpDb = File.createTempFile("equalone-db", ".tmp", context.getCacheDir());
        } catch (IOException e) {
            // Fall back to the files folder
            tmpDb = File.createTempFile("equalone-db", ".tmp", context.getFilesDir());
        }
        return tmpDb;
    }

    /**
     * Try to open the DB with the given key (no encryption if empty string)
     *
     * @param databaseFile current DB path
     * @param password     key used to encrypt the DB (no encryption if empty string)
     * @return the opened database, or null if it could not be opened.
     */
    public static SQLiteDatabase tryOpenDatabase(File databaseFile, String password) {
        // Any exception (wrong key, corrupt file, missing file) becomes null. A non-null result is
        // open and must be closed by the caller.
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            return null;
        }
        return db;
    }

    /**
     * Export the unencrypted DB as encrypted file  into cryptedDatabaseFile with key.
     *
     * @param decrypted             current source Database.
     * @param cryptedDatabaseFile   destination of the export
     * @param databaseKeyPassPhrase DB key used to encrypt the file
     */
    public static void exportToEncrypted(SQLiteDatabase decrypted, File cryptedDatabaseFile, String databaseKeyPassPhrase) {
        // decrypted stays open for the caller; only the handle opened here is closed.
        SQLiteDatabase encrypted = null;
        try {
            //Attach new encrypted database
            EQLog.i(TAG_LOG, "Encrypt database: " + decrypted.getPath() + " to " + cryptedDatabaseFile.getAbsolutePath());
            // The version is read before export and set on the new file, so the open helper sees
            // the same version instead of treating it as a new database.
            int version = decrypted.getVersion();
            // Attach with the key, copy schema and data with sqlcipher_export, and detach before
            // opening the file directly.
            decrypted.rawExecSQL("ATTACH DATABASE '" + cryptedDatabaseFile.getAbsolutePath() + "' AS encrypted KEY '" + databaseKeyPassPhrase + "';");
            decrypted.rawExecSQL("SELECT sqlcipher_export('encrypted');");
            decrypted.rawExecSQL("DETACH DATABASE encrypted;");
            encrypted = SQLiteDatabase.openDatabase(cryptedDatabaseFile.getAbsolutePath(), databaseKeyPassPhrase, null, SQLiteDatabase.OPEN_READWRITE);
            encrypted.setVersion(version);
        } catch (Exception e) {
            throw e;
        } finally {
            // Closed on success and on failure, whether or not setVersion ran.
            if (null != encrypted)
                encrypted.close();
        }
    }

    /**
     * Modify name of the crypted database as source database
     *
     * @param cryptedDatabaseFile file to be renamed as source file
     * @param sourceDbFile        file to be replaced by the encrypted file
     * @throws IOException can't delete or rename
     */
    public static void restoreDatabase(File cryptedDatabaseFile, File sourceDbFile) throws IOException {
        //just to be sure check db file doesn't exist
        if (sourceDbFile.exists() && !sourceDbFile.delete())
            throw new IOException("Failed to delete current DB");
        //Delete ok, rename encrypted DB as DB
        if (!cryptedDatabaseFile.renameTo(sourceDbFile))
            throw new IOException("Failed to rename crypted DB");
    }
}
