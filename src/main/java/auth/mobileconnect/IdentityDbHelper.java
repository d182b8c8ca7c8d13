/*
 * Opens the SQLite database "wasdb" at schema version 5, creating the Identities and wasParameters
 * tables on first use. Any upgrade discards Identities and recreates the schema.
 */
package auth.mobileconnect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IdentityDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    private static final int DATABASE_VERSION = 5;


    public IdentityDbHelper(Context context) {
        super(context, "wasdb", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Identities (zz INTEGER PRIMARY KEY AUTOINCREMENT,yy TEXT,xx TEXT,ww TEXT,vv TEXT,uu TEXT,tt TEXT,ss TEXT,rr TEXT,qq TEXT,pp TEXT,oo TEXT,nn TEXT,mm TEXT,ll TEXT,kk TEXT,jj TEXT,ii TEXT,hh TEXT,gg TEXT,ff TEXT,ee TEXT);");
        db.execSQL("CREATE TABLE wasParameters (dd INTEGER PRIMARY KEY AUTOINCREMENT,cc TEXT,bb TEXT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Versions 1 to 3 drop only Identities before onCreate; version 4 drops both tables. In
        // every case stored identity rows are lost.
        if(oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS Identities");
            onCreate(db);
        } else if(oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS Identities");
            onCreate(db);
        } else if(oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS Identities");
            onCreate(db);
        } else if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS Identities");
            db.execSQL("DROP TABLE IF EXISTS wasParameters");
            onCreate(db);
        }
    }
}
