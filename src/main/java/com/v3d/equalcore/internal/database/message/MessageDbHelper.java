/*
 * Creates, opens and upgrades the encrypted SQLite database that holds the message table. onCreate
 * builds the table. onOpen turns on foreign key enforcement for writable connections. onUpgrade
 * drops the table and rebuilds it, which discards every stored message.
 */
package com.v3d.equalcore.internal.database.message;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Class to facilitate the creation and upgrade of the database
 */
public class MessageDbHelper extends EncryptedDatabaseHelper {

    public MessageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EQLog.i("V3D-EQ-DB", "onCreate");

        //Create table that hold all messages
        db.execSQL("create table message (_id integer primary key autoincrement, " +
                "message_identifier long," +
                "message_title string, " +
                "message_content string," +
                "message_read_status integer," +
                "read_kpi_sent integer," +
                "reception_kpi_sent integer," +
                "message_expiration_date string," +
                "message_reception_date string);");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        EQLog.i("V3D-EQ-DB", "onOpen");
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change sent through the constructor's version argument wipes all messages,
        // because no data is migrated.
        EQLog.i("V3D-EQ-DB", "onUpgrade");

        //Drop the message table
        db.execSQL("DROP TABLE IF EXISTS message");

        //We create Tables again
        onCreate(db);

    }
}
