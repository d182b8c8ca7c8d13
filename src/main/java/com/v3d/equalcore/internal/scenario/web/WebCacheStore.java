/*
 * Sums the contentlength column of the cache table in the WebView cache database webviewCache.db.
 * The database is opened through an SQLiteOpenHelper at version 2 whose create and upgrade hooks
 * do nothing, so the query only succeeds if that table already exists.
 */
package com.v3d.equalcore.internal.scenario.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.v3d.android.library.logger.EQLog;

public class WebCacheStore {

    public static class WebCacheHelper extends SQLiteOpenHelper {

        public WebCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase arg0) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        }

    }

    public WebCacheHelper helper = null;

    public WebCacheStore(Context context) {
        helper = new WebCacheHelper(context, "webviewCache.db", null, 2);
    }

    public int sumContentLength() {
        // Sum the content length of the WebView cache entries
        EQLog.v("V3D-EQ-WEB-SSM", "selectContentLength");

        // Stays -1 when the query throws SQLiteException (for example when the table is absent) or
        // returns no rows; otherwise counting starts at 0.
        int res = -1;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("cache");

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            Cursor cursor = queryBuilder.query(db, new String[]{"SUM(" + "contentlength" + ")"}, null, null, null, null,
                    null, null);
            if (cursor != null) {
                // Initialize the result set
                if (cursor.getCount() > 0) {
                    res = 0;
                    // A SUM aggregate yields a single row, so in practice the loop adds one value,
                    // the total itself.
                    cursor.moveToFirst();
                    while (true) {
                        if (cursor.isAfterLast()) {
                            break;
                        }
                        res += cursor.getInt(0);

                        // Move to next cursor List
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

        } catch (SQLiteException e) {

            EQLog.i("V3D-EQ-WEB-SSM", e, "Not supported");
        } finally {
            if (db != null) {
                // The database is closed on every path, including after a caught exception, so
                // each call opens it again.
                db.close();
            }
        }

        return res;
    }

}
