/*
 * Reads outgoing call durations from the AlertingCubeDatabase.db file through a plain Android
 * SQLiteOpenHelper and totals them in Java into a VoiceGeneralInfoAlerting. The helper's callbacks
 * only log, so the table named by tableName must already exist there.
 */
package com.v3d.equalcore.internal.alerting.voice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.alerting.VoiceGeneralInfoAlerting;

import java.util.Date;

public class VoiceAlertDatabase {

    public final DatabaseHelper helper;

    public final String tableName;

    /**
     * Constructor
     *
     */
    public VoiceAlertDatabase(Context context, String tableName) {
        helper = new DatabaseHelper(context, "AlertingCubeDatabase.db", null, 15);

        this.tableName = tableName;
    }

    /**
     * Read voice duration data from the database.
     *
     * @return The data read.
     */
    public VoiceGeneralInfoAlerting getVoiceDuration(Date startDate) {
        // Opening the readable database runs onCreate or onUpgrade on first use or on a version
        // change, and both only log.
        SQLiteDatabase database = this.helper.getReadableDatabase();
        VoiceGeneralInfoAlerting result = new VoiceGeneralInfoAlerting();

        StringBuilder query = new StringBuilder("SELECT OUT_DURATION FROM ");
        query.append(tableName).append(' ').append("WHERE ").append("DATE").append(" >= ");
        // DATE stores day starts, so a startDate later than midnight skips that day's rows, e.g.
        // 10:00 today excludes rows stored at today's 00:00.
        query.append(startDate.getTime());


        Cursor cursor = database.rawQuery(query.toString(), null);
        // The durations of all matching rows are summed. With no match, outgoingCallDuration keeps its
        // default value.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            long total = 0;
            do {
                // The total is a long, e.g. one row of 60 and one of 45 give 105.
                total += cursor.getLong(cursor.getColumnIndex("OUT_DURATION"));
            } while (cursor.moveToNext());
            result.outgoingCallDuration = total;
        }
        cursor.close();

        return result;
    }

    /**
     * Used to update table in database if needed
     *
     */
    public class DatabaseHelper extends SQLiteOpenHelper {


        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            EQLog.v("AlertVoice", "AlertingCubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EQLog.v("AlertVoice", "AlertingCubeDatabase.db needs to be upgraded");

        }
    }
}
