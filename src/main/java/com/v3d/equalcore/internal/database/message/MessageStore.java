package com.v3d.equalcore.internal.database.message;

import android.content.ContentValues;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.internal.exception.EQEqualSQLException;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Manage the Message DataBase to hold all  Messages events
 */
public class MessageStore {

    /**
     * DataBase
     */

    public final SQLiteDatabase database;

    /**
     * Construct the DataBase Constructor
     */
    public MessageStore(Context context) {
        // Database version 8. The writable database is opened once here and kept for the store's
        // lifetime, and this class never closes it.
        MessageDbHelper databaseHelper = new MessageDbHelper(context, "messages.db", null, 8);
        database = databaseHelper.openWritableDatabase();
    }


    /**
     * select from message table where message_read_status=? with a given status
     * @param status the status to select
     * @return the cursor of selected messages
     */
    public Cursor queryMessagesByStatus(EQMessageStatus status) {
        int stat = status.getKey();
        EQLog.i("V3D-EQ-DB", "Select New Messages from DataBase");

        //Get message cursor
        return database.query("message", MessageDbConstants.COLUMNS, "message_read_status=?", new String[]{String.valueOf(stat)}, null, null, null);
    }

    /**
     * Insert a message into database
     * @param messageKpi the message to create KPI from
     * @return the inserted message id
     * @throws EQEqualSQLException if the message is null or can't be inserted
     */
    public int insertMessage(EQComlinkKpi messageKpi) throws EQEqualSQLException {
        EQLog.i("V3D-EQ-DB", "inserting Message into DataBase");

        //If Message is null throw exception
        if (messageKpi == null) {
            throw new EQEqualSQLException(EQEqualSQLException.EQError.WRONG_PARAMETERS, "Message can't be null");
        }

        //Create values object
        ContentValues values = new ContentValues();

        //Fill Message info into values
        values.put("message_identifier", messageKpi.getComlinkKpiPart().getMessageID());
        values.put("message_title", messageKpi.getComlinkKpiPart().getTitle());
        values.put("message_content", messageKpi.getComlinkKpiPart().getContent());
        // Dates are stored as text at minute precision, so seconds and milliseconds are lost on
        // the way in.
        values.put("message_reception_date", MessageDbConstants.DATE_FORMAT.format(messageKpi.getComlinkKpiPart().getReceptionDate()));
        values.put("message_expiration_date", MessageDbConstants.DATE_FORMAT.format(messageKpi.getComlinkKpiPart().getExpirationDate()));
        values.put("message_read_status", messageKpi.getComlinkKpiPart().getReadStatus());
        values.put("read_kpi_sent", messageKpi.getComlinkKpiPart().getReadKPIStatus());
        values.put("reception_kpi_sent", messageKpi.getComlinkKpiPart().getReceptionKPIStatus());

        //Insert into DataBase
        int messageId = (int) database.insert("message", null, values);
        if (messageId == -1) {
            throw new EQEqualSQLException(EQEqualSQLException.EQError.FATAL_ERROR, "Can't insert Message information");
        }

        return messageId;
    }

    /**
     * Get all existing messages Ids from DB
     * @throws EQEqualSQLException if the query fails
     */
    public List<String> getMessageIds() throws EQEqualSQLException {
        List<String> messagedIds = new ArrayList<String>();
        android.database.Cursor cursor = null;

        EQLog.i("V3D-EQ-DB", "Select all of the messages IDs from DatBase");
        try {
            //Select Messages Id
            String[] colums = new String[]{"message_identifier"};
            cursor = database.query("message", colums, null, null, null, null, null);
            // An empty table skips the loop and returns an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                messagedIds = new ArrayList<String>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    // The identifier is read as an int and then turned into a string.
                    messagedIds.add(String.valueOf(cursor.getInt(0)));
                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            throw new EQEqualSQLException(e.getMessage());
        } finally {
            //Close the cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return messagedIds;
    }

    /**
     * Delete message from given id
     * @param messageId the message id
     * @return the number of rows deleted
     * @throws EQEqualSQLException if the message can't be read or deleted
     */
    public int deleteMessageById(int messageId) throws EQEqualSQLException {
        //Get message from id
        EQComlinkKpi message = getMessage(messageId);

        //Delete message
        return deleteMessage(message);
    }

    /**
     * Delete a message from given message
     * @return the number of rows deleted
     * @throws EQEqualSQLException if the message is null or the query fails
     */
    public int deleteMessage(EQComlinkKpi message) throws EQEqualSQLException {
        EQLog.i("V3D-EQ-DB", "deleting Message from DataBase => " + message);

        //Id Message is null
        if (message == null) {
            throw new EQEqualSQLException(EQEqualSQLException.EQError.WRONG_PARAMETERS, "Message can't be null");
        }
        //Get the KPI part of the message
        EQComlinkKpiPart kpi = message.getComlinkKpiPart();

        android.database.Cursor cursor = null;
        try {
            //Fetch message information
            cursor = database.query("message", null, "_id=?", new String[]{String.valueOf(kpi.getId())}, null, null, null);

            /*
             * more than one row for the id ?
             * this should not happen
             */
            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    throw new EQEqualSQLException(EQEqualSQLException.EQError.MORE_THAN_ONE_RESULT, "More than one result for the session");
                }
                else if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                }
            }
        } catch (SQLiteException e) {
            throw new EQEqualSQLException(e.getMessage());
        } finally {
            //Close cursor
            if (cursor != null) {
                cursor.close();
            }
        }

        //Delete message from database
        return database.delete("message", "message_identifier=?", new String[]{String.valueOf(kpi.getMessageID())});
    }

    /**
     * Update the database with for a given message
     * @param messageKpi the message to update
     * @return the number of rows upgraded
     * @throws EQEqualSQLException if the message is null
     */
    public int updateMessage(EQComlinkKpi messageKpi) throws EQEqualSQLException {
        int messageId = 0;

        //Check message object
        if (messageKpi == null) {
            throw new EQEqualSQLException(EQEqualSQLException.EQError.WRONG_PARAMETERS, "Message can't be null");
        }

        EQLog.d("V3D-EQ-DB", new StringBuilder().append("Update Message with new Read Status : ").append(messageKpi.getComlinkKpiPart().getReadStatus()).toString());

        //Fill Info message into values
        ContentValues values = new ContentValues();
        values.put("message_identifier", messageKpi.getComlinkKpiPart().getMessageID());
        values.put("message_title", messageKpi.getComlinkKpiPart().getTitle());
        values.put("message_content", messageKpi.getComlinkKpiPart().getContent());
        values.put("message_reception_date", MessageDbConstants.DATE_FORMAT.format(messageKpi.getComlinkKpiPart().getReceptionDate()));
        values.put("message_expiration_date", MessageDbConstants.DATE_FORMAT.format(messageKpi.getComlinkKpiPart().getExpirationDate()));
        values.put("message_read_status", messageKpi.getComlinkKpiPart().getReadStatus());
        values.put("read_kpi_sent", messageKpi.getComlinkKpiPart().getReadKPIStatus());
        values.put("reception_kpi_sent", messageKpi.getComlinkKpiPart().getReceptionKPIStatus());

        //Update message fields
        messageId = database.update("message", values, "message_identifier=?",
                new String[]{String.valueOf(messageKpi.getComlinkKpiPart().getMessageID())});

        return messageId;
    }

    /**
     * Query All Messages from the DB
     * @return the cursor of all messages which is not deleted
     * @throws EQEqualSQLException if the query fails
     */
    public Cursor queryAllMessages() throws EQEqualSQLException {
        Cursor cursor = null;

        EQLog.i("V3D-EQ-DB", "Select all of the messages from DatBase");
        try {
            String orderBy = "message_identifier ASC";
            // Rows with the deleted status are left out, and the rest are sorted by identifier
            // ascending. The caller must close the cursor.
            cursor = database.query("message", MessageDbConstants.COLUMNS, "message_read_status!=?",
                    new String[]{String.valueOf(EQMessageStatus.MESSAGE_DELETED_STATUS.getKey())}, null, null, orderBy);
        } catch (SQLiteException e) {
            throw new EQEqualSQLException(e.getMessage());
        }

        return cursor;
    }

    /**
     * Get Message from given id
     * @param messageId The message id
     * @return the EQComlinkKpi
     * @throws EQEqualSQLException if the query fails, a date can't be parsed or more than one message matches
     */
    public EQComlinkKpi getMessage(int messageId) throws EQEqualSQLException {
        EQComlinkKpi message = null;

        EQLog.i("V3D-EQ-DB", "Select Message from DataBase with ID => " + messageId);

        /**
         * First of all, check the DB
         */
        android.database.Cursor cursor = null;
        try {
            //Retreive the message from DataBas
            cursor = database.query("message", MessageDbConstants.COLUMNS,
                    "message_identifier=?",
                    new String[]{String.valueOf(messageId)},
                    null, null, null);

            //Initialise the message
            message = new EQComlinkKpi(EQServiceMode.SLM);

            //Set message info
            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    throw new EQEqualSQLException("More than one result for the scenario");
                } else if (cursor.getCount() == 1) {
                    cursor.moveToFirst();

                    //Create Kpi Part
                    EQComlinkKpiPart kpiPart = new EQComlinkKpiPart();

                    //Set info
                    kpiPart.setMessageID(messageId);
                    // The indexes follow the order of MessageDbConstants.COLUMNS (2 title, 3
                    // content, 4 read status, 5 reception, 6 expiration, 7 read KPI, 8 reception
                    // KPI), not the table order. Keep the two in step.
                    kpiPart.setTitle(cursor.getString(2));
                    kpiPart.setContent(cursor.getString(3));
                    // Text that does not match DATE_FORMAT raises ParseException, which is
                    // rethrown below as EQEqualSQLException.
                    kpiPart.setReceptionDate(MessageDbConstants.DATE_FORMAT.parse(cursor.getString(5)));
                    kpiPart.setExpirationDate(MessageDbConstants.DATE_FORMAT.parse(cursor.getString(6)));
                    kpiPart.setReadKPIStatus(cursor.getInt(7));
                    kpiPart.setReceptionKPIStatus(cursor.getInt(8));
                    kpiPart.setReadStatus(cursor.getInt(4));

                    //Fill kpi part to message
                    message.setComlinkKpiPart(kpiPart);
                }
            }
        } catch (SQLiteException e) {
            throw new EQEqualSQLException(e.getMessage());
        } catch (ParseException e)
        {
            throw new EQEqualSQLException(e.getMessage());
        } finally {
            //Close the cursor
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Delete all messages
     */
    public int deleteAllMessages() {
        EQLog.i("V3D-EQ-DB", "deleting All Messages from DataBase");
        // A null where clause removes every row. Returns how many were deleted.
        return database.delete("message", null, null);
    }
}
