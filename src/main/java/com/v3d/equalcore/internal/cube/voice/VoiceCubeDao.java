/*
 * Reads aggregated voice-call statistics from the encrypted CubeDatabase.db file: per-contact
 * rankings, overall totals and call-outcome figures. Each query method opens a readable database,
 * builds SQL text from the table name given at construction, a start date in milliseconds and the
 * subscription id resolved from a SIM slot, then copies cursor columns into a stats object.
 * Columns are read by name (CONTACT, IN_DURATION, SUBSCRIPTION_ID and the like), and this class
 * creates no table itself.
 */
package com.v3d.equalcore.internal.cube.voice;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.telephony.PhoneNumberUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.cube.EQContactDetails;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsFiltering;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsGrouping;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.voice.kpi.stats.ContactCallStats;
import com.v3d.equalcore.internal.voice.kpi.stats.TopContactsStats;
import com.v3d.equalcore.internal.voice.kpi.stats.VoiceCallIssuesStats;
import com.v3d.equalcore.internal.voice.kpi.stats.VoiceGeneralStats;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import java.util.Date;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

public class VoiceCubeDao {


    public final CubeDatabaseHelper cubeDatabase;
    /**
     * Concatenated into the SQL text unquoted, so it must be a plain valid table name.
     */
    public final String tableName;
    /**
     * Maps a SIM slot to a subscription id so that each query counts only rows of that
     * subscription.
     */
    public final SubscriptionIdResolver subscriptionHelper;

    /**
     * onCreate and onUpgrade only log, so opening the database never creates or alters the voice
     * table; raw queries against it fail if the table does not already exist.
     */
    public class CubeDatabaseHelper extends EncryptedDatabaseHelper {

        public CubeDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            EQLog.v(TAG,"CubeDatabase.db needs to be created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EQLog.v(TAG,"CubeDatabase.db needs to be upgraded");
        }
    }

    private static final String TAG = "EQ-V3D-VOICE-CUBE";

    public VoiceCubeDao(Context context,String tableName) {
        // File name and version 15 are fixed; each DAO instance gets its own helper on the same
        // file.
        cubeDatabase = new CubeDatabaseHelper(context, "CubeDatabase.db", null, 15);
        this.tableName = tableName;
        subscriptionHelper = new SubscriptionIdResolver(context);
    }

    /**
     * Ranks contacts by call duration or call count since fromDateMs for the subscription on
     * slotId. SQL sums each contact's rows and sorts descending; rows whose number strings differ
     * but that PhoneNumberUtils.compare treats as one number are then merged in Java, and the
     * result also carries the largest counts and durations seen.
     */
    @SuppressWarnings("ConstantConditions")
    public TopContactsStats getTopContacts(EQTopContactsGrouping orderBy, EQTopContactsFiltering filter, Integer slotId,long fromDateMs, int maxResults) {
        SQLiteDatabase database = cubeDatabase.openReadableDatabase();
        TopContactsStats response = new TopContactsStats();
        String orderByLine = "";
        String whereLine;
        Integer subscriptionId;

        //DURATION
        if (orderBy == EQTopContactsGrouping.Duration) {
            // whereLine holds an extra WHERE condition that drops contacts
            // with no calls in the chosen direction. Any other filter value sorts on totals and
            // adds no condition.
            switch (filter) {
                case Incoming:
                    orderByLine += "IN_DURATION";
                    whereLine = "AND IN_COUNT > 0 ";
                    break;
                case Outgoing:
                    orderByLine += "OUT_DURATION";
                    whereLine = "AND OUT_COUNT > 0 ";
                    break;
                // Covers every filter value other than Incoming and Outgoing; a null filter throws
                // NullPointerException at the switch instead.
                default:
                    orderByLine += "TOTAL_DURATION";
                    whereLine = "";
                    break;
            }
        }
        // COUNT
        else {
            // Reached for any grouping other than Duration, including null, since the check above
            // is an identity comparison.
            switch (filter) {
                case Incoming:
                    orderByLine += "IN_COUNT";
                    whereLine = "AND IN_COUNT > 0 ";
                    break;
                case Outgoing:
                    orderByLine += "OUT_COUNT";
                    whereLine = "AND OUT_COUNT > 0 ";
                    break;
                default:
                    orderByLine += "TOTAL_COUNT";
                    whereLine = "";
                    break;
            }
        }

        // Sums each contact's rows into one line per exact CONTACT string and computes the totals
        // used for ordering. Example: rows with IN_COUNT 2, OUT_COUNT 1 and IN_COUNT 0, OUT_COUNT
        // 3 for one contact give IN_COUNT 2, OUT_COUNT 4, TOTAL_COUNT 6.
        String query = "SELECT " + "CONTACT" + " AS " + "CONTACT" + ", "
                + "SUM(" + "IN_DURATION" + ") AS " + "IN_DURATION" + ", "
                + "SUM(" + "OUT_DURATION" + ") AS " + "OUT_DURATION" + ", "
                + "SUM(" + "IN_COUNT" + ") AS " + "IN_COUNT" + ", "
                + "SUM(" + "OUT_COUNT" + ") AS " + "OUT_COUNT" + ", "
                + "(" + "SUM(" + "IN_DURATION" + ") + SUM(" + "OUT_DURATION" + ")) AS " + "TOTAL_DURATION" + ", "
                + "(" + "SUM(" + "IN_COUNT" + ") + SUM(" + "OUT_COUNT" + ")) AS " + "TOTAL_COUNT" + " "
                + "FROM " + tableName + " "
                + "WHERE " + "DATE" + " >= " + fromDateMs + " ";
        // whereLine starts with AND, so it has to follow the DATE condition rather than replace
        // it.
        query += whereLine;

        subscriptionId = subscriptionHelper.getSubscriptionIdForSlot(slotId);
        // A slot with no resolved subscription is compared against -1 rather than dropping the
        // condition, so the subscription filter is always part of the query.
        query += "AND " + "SUBSCRIPTION_ID" + " = " + (subscriptionId == null ? "-1" : subscriptionId) + " ";

        query += "GROUP BY " + "CONTACT" + " ";
        query += "ORDER BY " + orderByLine + " DESC ";
        // Zero or a negative maxResults adds no LIMIT. The limit counts SQL rows before the Java
        // merge below, so fewer than maxResults contacts can come back.
        if(maxResults > 0) {
            query += String.format(Locale.US,"LIMIT %d ",maxResults);
        }
        query += ";";
        EQLog.v(TAG,"getTopContacts:" + query);
        Cursor cursor = database.rawQuery(query,null);
        boolean alreadyExist;
        // An empty result leaves response exactly as the TopContactsStats constructor built it.
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                alreadyExist = false;
                ContactCallStats callStats = new ContactCallStats();
                callStats.phoneNumber = cursor.getString(cursor.getColumnIndex("CONTACT"));
                callStats.incomingCallDurationMs = cursor.getLong(cursor.getColumnIndex("IN_DURATION"));
                callStats.outgoingCallDurationMs = cursor.getLong(cursor.getColumnIndex("OUT_DURATION"));
                callStats.incomingCallCount = (int)cursor.getLong(cursor.getColumnIndex("IN_COUNT"));
                callStats.outgoingCallCount = (int)cursor.getLong(cursor.getColumnIndex("OUT_COUNT"));
                // Linear scan over contacts already added: the first earlier entry that
                // PhoneNumberUtils.compare matches absorbs this row's durations and counts, and
                // the row is not added on its own. The merged entry keeps its earlier place, so
                // list order follows the first-seen row.
                for(EQContactDetails stats : response.topContacts) {
                    alreadyExist = PhoneNumberUtils.compare(callStats.phoneNumber,stats.getPhoneNumber());
                    if(alreadyExist) {
                        // When the matching row is written with a leading +, that form replaces
                        // the stored number, so the +-prefixed spelling wins whichever row came
                        // first.
                        if(callStats.phoneNumber != null && callStats.phoneNumber.startsWith("+")) {
                            ((ContactCallStats)stats).phoneNumber = callStats.phoneNumber;
                        }
                        ((ContactCallStats)stats).incomingCallDurationMs += callStats.incomingCallDurationMs;
                        ((ContactCallStats)stats).outgoingCallDurationMs += callStats.outgoingCallDurationMs;
                        ((ContactCallStats)stats).incomingCallCount += callStats.incomingCallCount;
                        ((ContactCallStats)stats).outgoingCallCount += callStats.outgoingCallCount;
                        break;
                    }
                }
                if(!alreadyExist) {
                    response.topContacts.add(callStats);
                }
                // Maxima come from each cursor row as read, not from merged totals. Example: a row
                // with 3 incoming and 2 outgoing calls raises maxCallCount to at least 5.
                response.maxCallCount = Math.max(response.maxCallCount,callStats.incomingCallCount+callStats.outgoingCallCount);
                response.maxInCallCount = Math.max(response.maxInCallCount,callStats.incomingCallCount);
                response.maxOutCallCount = Math.max(response.maxOutCallCount,callStats.outgoingCallCount);
                response.maxCallDurationMs = Math.max(response.maxCallDurationMs,callStats.incomingCallDurationMs+callStats.outgoingCallDurationMs);
                response.maxInCallDurationMs = Math.max(response.maxInCallDurationMs,callStats.incomingCallDurationMs);
                response.maxOutCallDurationMs = Math.max(response.maxOutCallDurationMs,callStats.outgoingCallDurationMs);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return response;
    }

    /**
     * Returns totals since fromDateMs for the slot's subscription: incoming and outgoing duration
     * and count, their sums, and the mean duration per SPEECH_COUNT.
     */
    @SuppressWarnings("ConstantConditions")
    public VoiceGeneralStats getGeneralInformation(long fromDateMs,Integer slotId) {
        SQLiteDatabase database = cubeDatabase.openReadableDatabase();
        VoiceGeneralStats response = new VoiceGeneralStats();
        String query = "SELECT SUM(" + "IN_DURATION" + ") AS " + "IN_DURATION" + ", "
                + "SUM(" + "OUT_DURATION" + ") AS " + "OUT_DURATION" + ", "
                + "SUM(" + "IN_COUNT" + ") AS " + "IN_COUNT" + ", "
                + "SUM(" + "OUT_COUNT" + ") AS " + "OUT_COUNT" + ", "
                + "SUM(" + "SPEECH_COUNT" + ") AS " + "SPEECH_COUNT" + " "
                + "FROM " + tableName + " "
                + "WHERE " + "DATE" + " >= " + fromDateMs + " ";
        Integer subscriptionId = subscriptionHelper.getSubscriptionIdForSlot(slotId);
        query += "AND " + "SUBSCRIPTION_ID" + " = " + (subscriptionId == null ? "-1" : subscriptionId) + " ";
        query += "LIMIT 1;";
        EQLog.v(TAG,"getGeneralInformation:" + query);

        Cursor cursor = database.rawQuery(query,null);
        // The aggregate has no GROUP BY, so one row is expected; the check leaves response at its
        // defaults otherwise.
        if(cursor.getCount() == 1 && cursor.moveToFirst()) {
            response.incomingDurationMs = cursor.getLong(cursor.getColumnIndex("IN_DURATION"));
            response.outgoingDurationMs = cursor.getLong(cursor.getColumnIndex("OUT_DURATION"));
            response.incomingCallCount = (int)cursor.getLong(cursor.getColumnIndex("IN_COUNT"));
            response.outgoingCallCount = (int)cursor.getLong(cursor.getColumnIndex("OUT_COUNT"));
            long speechCount = cursor.getLong(cursor.getColumnIndex("SPEECH_COUNT"));
            response.totalCallCount = response.incomingCallCount + response.outgoingCallCount;
            response.totalDurationMs = response.incomingDurationMs + response.outgoingDurationMs;
            // The average divides total duration by SPEECH_COUNT, not by totalCallCount, with long
            // division: 600000 ms over 4 gives 150000 ms. A zero count yields 0 instead of
            // throwing ArithmeticException.
            if(speechCount != 0) {
                response.averageDurationMs = response.totalDurationMs/speechCount;
            } else {
                response.averageDurationMs = 0L;
            }
        }
        cursor.close();
        return response;
    }

    /**
     * Fills call outcome totals with one summing query, then runs a second query for the most
     * recent failed call's date, position and contact. Both queries share the same date bound and
     * subscription id.
     */
    @SuppressWarnings("ConstantConditions")
    public VoiceCallIssuesStats getCallIssues(long fromDateMs,Integer slotId) {
        SQLiteDatabase database = cubeDatabase.openReadableDatabase();
        Integer subscriptionId;
        VoiceCallIssuesStats response = new VoiceCallIssuesStats();
        String query;

        query = "SELECT SUM(" + "CONNECTED_COUNT" + ") AS " + "CONNECTED_COUNT" + ", "
                + "SUM(" + "NOT_CONNECTED_COUNT" + ") AS " + "NOT_CONNECTED_COUNT" + ", "
                + "SUM(" + "FAILED_COUNT" + ") AS " + "FAILED_COUNT" + " "
                + "FROM " + tableName + " "
                + "WHERE " + "DATE" + " >= " + fromDateMs;
        // Resolved once and reused by the second query, so both read the same subscription.
        subscriptionId = subscriptionHelper.getSubscriptionIdForSlot(slotId);
        query += " AND " + "SUBSCRIPTION_ID" + " = " + (subscriptionId != null ? subscriptionId : "-1") + " ";
        query += ";";
        EQLog.v(TAG,"getCallIssues:" + query);

        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() == 1 && cursor.moveToFirst()) {
            response.connectedCount = (int)cursor.getLong(cursor.getColumnIndex("CONNECTED_COUNT"));
            response.failedCount = (int)cursor.getLong(cursor.getColumnIndex("FAILED_COUNT"));
            response.missedCount = (int)cursor.getLong(cursor.getColumnIndex("NOT_CONNECTED_COUNT"));
            // Total adds the three outcomes, with NOT_CONNECTED_COUNT reported as missed: 5
            // connected, 1 failed and 2 missed give 8.
            response.totalCount = response.connectedCount + response.failedCount + response.missedCount;
        }
        cursor.close();
        query = "SELECT " + "LAST_FAILED_DATE" + " AS " + "LAST_FAILED_DATE" + ", "
                + "" + "LAST_FAILED_POSITION_LATITUDE_NAME" + " AS " + "LAST_FAILED_POSITION_LATITUDE_NAME" + ", "
                + "" + "LAST_FAILED_POSITION_LONGITUDE_NAME" + " AS " + "LAST_FAILED_POSITION_LONGITUDE_NAME" + ", "
                + "" + "CONTACT" + " AS " + "CONTACT" + " "
                + "FROM " + tableName + " "
                + "WHERE " + "DATE" + " >= " + fromDateMs + " ";
        // Skips rows with no recorded failure; with the DESC order and LIMIT 1 below, only the
        // latest failure remains.
        query += "AND " + "LAST_FAILED_DATE" + " > 0 ";
        query += " AND " + "SUBSCRIPTION_ID" + " = " + (subscriptionId == null ? "-1" : subscriptionId) + " ";
        query += "ORDER BY LAST_FAILED_DATE DESC " + "LIMIT 1;";
        EQLog.v(TAG,"getLastFailedCall:" + query);

        cursor = database.rawQuery(query,null);
        // With no failure in range, lastFailLocation, lastFailDate and lastFailPhoneNumber are not
        // set here.
        if(cursor.getCount() == 1 && cursor.moveToFirst()) {
            Location lastFailLocation = new Location("");
            lastFailLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("LAST_FAILED_POSITION_LATITUDE_NAME")));
            lastFailLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("LAST_FAILED_POSITION_LONGITUDE_NAME")));
            response.lastFailLocation = lastFailLocation;
            response.lastFailDate = new Date(cursor.getLong(cursor.getColumnIndex("LAST_FAILED_DATE")));
            response.lastFailPhoneNumber = cursor.getString(cursor.getColumnIndex("CONTACT"));
        }
        cursor.close();
        return response;
    }

}
