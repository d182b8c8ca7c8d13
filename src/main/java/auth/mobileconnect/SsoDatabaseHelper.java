/*
 * Creates and upgrades the 'ssodb' SQLite schema at version 26: four tables, with the version also
 * written as a row in the Version table.
 */
package auth.mobileconnect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SsoDatabaseHelper extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Identities has an autoincrement key and eight text columns. The last, o, is the one
        // onUpgrade adds in place for databases at version 25.
        db.execSQL("CREATE TABLE " + "Identities" + " (" + "a" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "g" + " TEXT," + "b" + " TEXT," + "c" + " TEXT," + "d" + " TEXT," + "e" + " TEXT," + "f" + " TEXT," + "h" + " TEXT," + "o" + " TEXT" + ");");
        db.execSQL("CREATE TABLE " + "SsoParameters" + " (" + "h" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "i" + " TEXT," + "j" + " TEXT" + ");");
        db.execSQL("CREATE TABLE " + "FingerPrints" + " (" + "k" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "l" + " TEXT," + "m" + " TEXT" + ");");
        db.execSQL("CREATE TABLE " + "Version" + " (" + "n" + " INTEGER" + ");");
        // The stored 26 matches the version passed to the constructor.
        db.execSQL("INSERT INTO " + "Version" + "(" + "n" + ")" + " VALUES(" + 26 + ");");
    }

    public SsoDatabaseHelper(Context context) {
        super(context, "ssodb", null, 26);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than 25 lose tables and are rebuilt by onCreate at the end, with each
        // older range dropping a smaller set. Example: version 24 takes the third branch, drops
        // all four tables and recreates them empty. Version 25 keeps its data and gains column o,
        // and 26 or newer returns unchanged.
        if (oldVersion < 22) {
            db.execSQL("DROP TABLE IF EXISTS " + "Identities");
            db.execSQL("DROP TABLE IF EXISTS " + "SsoParameters");
        } else if (oldVersion < 23) {
            db.execSQL("DROP TABLE IF EXISTS " + "Identities");
            db.execSQL("DROP TABLE IF EXISTS " + "SsoParameters");
            db.execSQL("DROP TABLE IF EXISTS FingerPrints");
        } else if (oldVersion < 25) {
            db.execSQL("DROP TABLE IF EXISTS " + "Identities");
            db.execSQL("DROP TABLE IF EXISTS " + "SsoParameters");
            db.execSQL("DROP TABLE IF EXISTS FingerPrints");
            db.execSQL("DROP TABLE IF EXISTS " + "Version");
        } else if (oldVersion < 26) {
            db.execSQL("ALTER TABLE Identities ADD o TEXT");
            return;
        } else {
            return;
        }
        onCreate(db);
    }
}
