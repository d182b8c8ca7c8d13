/*
 * Looks up a recent call in the Android call log by phone number and reads its duration, its
 * direction or its SIM subscription id. Each method queries call_log/calls for rows dated no
 * earlier than gmtTime minus callDuration, in CallLog's default order (newest first). It walks
 * those rows and stops at the first whose number PhoneNumberUtils.compare matches with
 * currentNumber. Any exception during the query or the reading is logged and swallowed, so the
 * caller gets the method's fallback value. A non-null cursor is closed in finally, and errors
 * while closing are ignored.
 */
package com.v3d.equalcore.internal.provider.impl.voice.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class CallLogReader {

    private static final String TAG = "V3D-EQ-VOICE-SLM";

    /**
     * Search duration.
     *
     * @param currentNumber the current number
     */
    public long searchCallDuration(ContentResolver contentResolver, String currentNumber, long gmtTime, EQDirection direction, long callDuration){
        // Returns the matched call's duration in milliseconds. It returns -1 when no row matches,
        // when matching rows carry no duration, or when the query fails. INCOMING also accepts
        // missed calls, OUTGOING only outgoing ones, and any other direction adds no type filter.
        EQLog.i(TAG, "searchCallDurationFromDatabase("+ currentNumber + ", " + gmtTime + "," + direction + ")");

        long duration = -1;
        Uri contacts = Uri.parse("content://call_log/calls");
        String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION};

        // Both values are epoch milliseconds, as CallLog DATE is. For example, gmtTime 1,000,000
        // and callDuration 30,000 keep rows dated 970,000 or later, which covers a call that
        // started callDuration before gmtTime.
        String statementWhereClause = CallLog.Calls.DATE + " >= " + (gmtTime - callDuration);

        // Filter on incoming and outgoing calls only
        if(direction == EQDirection.INCOMING)
            statementWhereClause += " and (" + CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE + " or " + CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE +")";
        else if(direction == EQDirection.OUTGOING)
            statementWhereClause += " and " + CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;


        Cursor c = null;

        try{
            c = contentResolver.query(contacts, projection, statementWhereClause, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            if(c != null && c.moveToFirst()){
                do {
                    String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                    String date = c.getString(c.getColumnIndex(CallLog.Calls.DATE));

                    String durationText = c.getString(c.getColumnIndex(CallLog.Calls.DURATION));

                    if(date != null) {
                        EQLog.d(TAG, "Date from DB : " + date);
                    }

                    if(durationText != null) {
                        EQLog.d(TAG, "Duration from DB : " + durationText);
                        EQLog.i(TAG, "Number Searched : " + currentNumber + " ; Number from Db : " + number);
                        // PhoneNumberUtils.compare tolerates formatting differences, so the same
                        // line can match when the two numbers are written differently.
                        if (currentNumber != null && number != null && PhoneNumberUtils.compare(currentNumber, number)) {
                            EQLog.v(TAG, "Phone numbers seems to be the same, set the duration info");
                            // DURATION holds seconds as text, so "42" becomes 42000 ms. A
                            // non-numeric value throws before the assignment, the catch handles
                            // it, and -1 is returned.
                            duration = Integer.parseInt(durationText) * 1000;
                            break;
                        } else {
                            EQLog.v(TAG, "Phone numbers are different ones, don't keep duration value");
                            // In a do-while, continue jumps to the moveToNext condition, so the
                            // loop moves on to the next, older row.
                            continue;
                        }
                    }
                    else
                        EQLog.w(TAG, "Duration field was null");

                } while(c.moveToNext());
            }
            else
                EQLog.w(TAG, "Cursor empty");

        }
        catch (Exception e) {			
            EQLog.i(TAG, "Failed to get call in DB : " + e);
        }finally{		
            if(c != null) {

                try {
                    c.close();
                } catch (Exception e) {
                }

            }
        }

        return duration;

    }

    /**
     * Returns INCOMING or OUTGOING from the type of the newest matching row in the window. Missed
     * calls, other types, no match or a failed query give UNKNOWN. Unlike searchCallDuration, rows
     * of every type are searched.
     */
    public EQDirection searchCallDirection(ContentResolver contentResolver, String currentNumber, long gmtTime, long callDuration){
        EQLog.i(TAG, "searchCallDurationFromDatabase("+ currentNumber + ", " + gmtTime + ")");

        EQDirection result = EQDirection.UNKNOWN;
        Uri contacts = Uri.parse("content://call_log/calls");
        // A null projection asks the provider for all columns, so TYPE and NUMBER can be read
        // without listing them.
        String[] projection = null;

        String statementWhereClause = CallLog.Calls.DATE + " >= " + (gmtTime - callDuration);

        Cursor c = null;

        try{
            c = contentResolver.query(contacts, projection, statementWhereClause, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            if(c != null) {
                if(c.moveToFirst()) {
                    do {
                        int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                        String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                        String date = c.getString(c.getColumnIndex(CallLog.Calls.DATE));

                        if (date != null) {
                            EQLog.d(TAG, "Date from DB : " + date);
                        }

                        if (currentNumber != null && number != null && PhoneNumberUtils.compare(currentNumber, number)) {
                            EQLog.v(TAG, "Phone numbers seems to be the same, set the duration info");
                            switch (type){
                                case CallLog.Calls.INCOMING_TYPE:
                                    result = EQDirection.INCOMING;
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    result = EQDirection.OUTGOING;
                                    break;
                                default:
                                    result = EQDirection.UNKNOWN;
                                    break;
                            }
                            // Leaves the loop at the first match, so older rows for the same
                            // number are never considered.
                            break;
                        } else {
                            EQLog.v(TAG, "Phone numbers are different ones, don't keep duration value");
                            continue;
                        }


                    } while (c.moveToNext());
                }
                else
                    EQLog.w(TAG, "Cursor empty");
            }

        }
        catch (Exception e) {
            EQLog.i(TAG, "Failed to get call in DB : " + e);
        }finally{
            if(c != null) {

                try {
                    c.close();
                } catch (Exception e) {
                }

            }
        }

        return result;
    }

    /**
     * Returns the subscription id stored with the newest matching call in the window, wrapped in
     * an OptionalValue. With no match, or on any failure, the value built by the no-argument
     * constructor is returned.
     */
    public OptionalValue<Integer> searchSubscriptionId(ContentResolver contentResolver, String currentNumber, long gmtTime, long callDuration){
        EQLog.i(TAG, "searchSubscriptionIdFromDatabase("+ currentNumber + ", " + gmtTime + ")");

        OptionalValue<Integer> subscriptionId = new OptionalValue<>();
        Uri contacts = Uri.parse("content://call_log/calls");
        String[] projection = null;

        String statementWhereClause = CallLog.Calls.DATE + " >= " + (gmtTime - callDuration);

        Cursor c = null;

        try{
            c = contentResolver.query(contacts, projection, statementWhereClause, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            if(c != null) {
                if(c.moveToFirst()) {
                    do {
                        int subId;
                        try {
                            // Two column names are tried: if reading subscription_id throws,
                            // sub_id is read instead. Because this happens on every row before the
                            // number check, a row where both reads throw ends the whole search
                            // through the outer catch, even if a later row would match.
                            subId = c.getInt(c.getColumnIndex("subscription_id"));
                        }catch(Exception e){
                            subId = c.getInt(c.getColumnIndex("sub_id"));
                        }
                        String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));

                        if (currentNumber != null && number != null && PhoneNumberUtils.compare(currentNumber, number)) {
                            EQLog.v(TAG, "Phone numbers seems to be the same, return the subscription_id : " + (Integer)subId);
                            subscriptionId = new OptionalValue<Integer>((Integer)subId);
                            break;
                        } else {
                            EQLog.v(TAG, "Phone numbers are different ones, don't keep subscription id");
                            continue;
                        }

                    } while (c.moveToNext());
                }
                else
                    EQLog.w(TAG, "Cursor empty");
            }

        }
        catch (Exception e) {
            EQLog.i(TAG, "Failed to get call in DB : " + e);
        }finally{
            if(c != null) {
                try {
                    c.close();
                } catch (Exception e) {}
            }
        }

        return subscriptionId;
    }
}
