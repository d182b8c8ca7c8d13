/*
 * Opens the on-device SQLite database that holds one history table of problem ids with their
 * dates. A lazily built, double-checked singleton binds it to the application context. Any version
 * change, up or down, drops the table and recreates it empty.
 */
package app.diag.ota;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "DiagHistory.db";
    
    
    public static HistoryDbHelper instance;
	
    /**
     * Uses the application context, so the shared helper does not keep a caller's activity alive.
     */
    public static HistoryDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDbHelper.class) {
                if (instance == null) {
                	instance = new HistoryDbHelper(context.getApplicationContext());
                }
            }
            
        }
        return instance;
    }
    
    public HistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair lets a problem id be stored once per date; date_resol stays -1 until it
        // is set.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY,problemid TEXT,date LONG,date_resol LONG DEFAULT -1,  UNIQUE (problemid, date) )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // discard the data and start over
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // discard the data and start over
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
    
    // Convenience constants
    public static final String[] historyColumns = new String[] {
    	"date",
    	"date_resol"
	};
}
