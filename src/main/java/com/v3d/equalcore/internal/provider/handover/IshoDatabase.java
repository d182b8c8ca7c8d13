package com.v3d.equalcore.internal.provider.handover;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Handle database to save localy ISHO and detect duplicates
 */
public class IshoDatabase {

    public DatabaseHelper	helper;

    /**
     * Create instance and recover the database
     * @param context application context
     */
    public IshoDatabase(Context context) {
        // Schema version of duplicate_isho.db. Changing this number triggers onUpgrade, which
        // drops every stored ISHO.
        helper = new DatabaseHelper(context, "duplicate_isho.db", null, 11);
    }

    /**
     * Check if the given isho already exist in database and was done during the given frame
     * @param data isho to check
     * @param maxDate the timeframe in seconds in wich an ISHO is considered as a possible duplicate. Use a negative value to check all older history
     * @return true if isho found else false
     */
    public boolean isDuplicate(IshoData data, long maxDate){
        EQLog.v("V3D-EQ-ISHO-SLM", "checkDuplicated");
        try {

            //Open database
            SQLiteDatabase	db = helper.openReadableDatabase();

            //Build the request
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("isho");

            // Every cell field of both the old and the new cell must match. Technology is compared
            // as its enum ordinal, so reordering EQNetworkType changes which stored rows match.
            StringBuilder where = new StringBuilder();
            where.append("old_mcc");
            where.append("='");
            where.append(data.getOldCell().getMcc());
            where.append("'");

            where.append(" AND ");
            where.append("old_mnc");
            where.append("='");
            where.append(data.getOldCell().getMnc());
            where.append("'");

            where.append(" AND ");
            where.append("old_cid");
            where.append("='");
            where.append(data.getOldCell().getCid());
            where.append("'");

            where.append(" AND ");
            where.append("old_lac");
            where.append("='");
            where.append(data.getOldCell().getLac());
            where.append("'");

            where.append(" AND ");
            where.append("old_bearer");
            where.append("='");
            where.append(data.getOldCell().getTechnology().ordinal());
            where.append("'");

            where.append(" AND ");
            where.append("mcc");
            where.append("='");
            where.append(data.getNewCell().getMcc());
            where.append("'");

            where.append(" AND ");
            where.append("mnc");
            where.append("='");
            where.append(data.getNewCell().getMnc());
            where.append("'");

            where.append(" AND ");
            where.append("cid");
            where.append("='");
            where.append(data.getNewCell().getCid());
            where.append("'");

            where.append(" AND ");
            where.append("lac");
            where.append("='");
            where.append(data.getNewCell().getLac());
            where.append("'");

            where.append(" AND ");
            where.append("bearer");
            where.append("='");
            where.append(data.getNewCell().getTechnology().ordinal());
            where.append("'");

            // maxDate is in seconds and the timestamp in milliseconds, hence the factor 1000. With
            // a timestamp of 1,000,000 and maxDate 60, a row must be dated 940,000 or later. A
            // negative maxDate omits the date clause and matches the whole history. Zero keeps the
            // clause, so only rows dated at or after this ISHO match.
            if(maxDate >= 0) {
                where.append(" AND ");
                where.append("date");
                where.append(">='");
                where.append(data.getTimestamp() - (maxDate * 1000));
                where.append("'");
            }

            EQLog.d("V3D-EQ-ISHO-SLM", "checkDuplicated" + where.toString());

            //Execute the request
            Cursor c = qb.query(db, new String[]{"count(*)"}, where.toString(), null, null, null, null, null);
            // count(*) yields a single row. A value above zero means at least one stored ISHO
            // matched.
            if (c != null) {
                if (c.getCount() > 0) {

                    //Read the first result, the count of matching ISHO
                    c.moveToFirst();

                    //Check value
                    if(c.getInt(0) > 0){
                        c.close();
                        return true;
                    }
                }
                c.close();
            }

        } catch (SQLException e) {
            // A failed query is logged and reported as not a duplicate.
            EQLog.e("V3D-EQ-ISHO-SLM", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Check if the given isho already exist in database, see {@link IshoDatabase#isDuplicate(IshoData, long)} for more information
     * @param data isho to check
     * @return true if isho found else false
     */
    public boolean isDuplicate(IshoData data){
        // Passes a negative value, so the date clause is omitted and the whole history is
        // checked; see the rules on maxDate above.
        return isDuplicate(data, -1);
    }

    /**
     * Insert to database a new ISHO
     */
    public long insert(IshoData isho) {
        EQLog.v("V3D-EQ-ISHO-SLM", "insertIsho");

        // Opened before the try so the finally block can close it after both the insert and a
        // caught failure.
        SQLiteDatabase db = helper.openWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("date", isho.getTimestamp());

            values.put("old_mcc", isho.getOldCell().getMcc());
            values.put("old_mnc", isho.getOldCell().getMnc());
            values.put("old_cid", isho.getOldCell().getCid());
            values.put("old_lac", isho.getOldCell().getLac());
            values.put("old_bearer", isho.getOldCell().getTechnology().ordinal());

            values.put("mnc", isho.getNewCell().getMnc());
            values.put("mcc", isho.getNewCell().getMcc());
            values.put("cid", isho.getNewCell().getCid());
            values.put("lac", isho.getNewCell().getLac());
            values.put("bearer", isho.getNewCell().getTechnology().ordinal());

            return db.insert("isho", null, values);

        } catch (SQLException e) {
            EQLog.e("V3D-EQ-ISHO-SLM", "Couldn't insert ISHO, "+e.getLocalizedMessage());
        }
        finally {
            db.close();
        }
        // Reached only when an SQLException was caught.
        return 0;
    }


    /*************************************
     * INNER CLASSES
     ***********************************/

    /**
     * Database helper
     */
    public static class DatabaseHelper  extends EncryptedDatabaseHelper {

        /*************************************
         * CONSTRUCTOR
         ***********************************/

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /*************************************
         * METHODS
         ***********************************/

        /**
         * Create the table, this method is called if the database doesn't exist
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Technology columns hold the enum ordinal. date holds the IshoData timestamp, the
            // value isDuplicate compares against.
            db.execSQL("create table isho (_id integer primary key autoincrement, date long, old_mnc integer,old_mcc integer,old_cid integer,old_lac integer,old_bearer integer,mnc integer,mcc integer,cid integer,lac integer,bearer integer);");
        }

        /**
         * Drop and recreate the table on a version change
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EQLog.i("V3D-EQ-ISHO-SLM", "Version updated from version "+oldVersion+" to new version "+newVersion+", old datas will be erase");
            // Any version change discards all stored ISHO history, so duplicate detection starts
            // again from an empty table.
            db.execSQL("DROP TABLE IF EXISTS isho");
            onCreate(db);
        }
    }

}
