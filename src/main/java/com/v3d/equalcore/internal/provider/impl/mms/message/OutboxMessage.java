package com.v3d.equalcore.internal.provider.impl.mms.message;

import android.database.Cursor;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;

/**
 * Sent MMS: pending in the outbox, complete once it is in the sent box.
 */
public class OutboxMessage extends MmsMessage {

    public OutboxMessage(Cursor cursor, MessageBox box) {
        super(cursor, box);
    }

    @Override
    protected boolean isComplete(Cursor cursor) {
        return box == MessageBox.Sent;
    }

    @Override
    public MessageInfo getMessageInfo() {
        return new MessageInfo(EQDirection.OUTGOING);
    }
}
