package com.v3d.equalcore.internal.provider.impl.mms.message;

import android.database.Cursor;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;

/**
 * Received MMS: a notification row first, then the downloaded message (m_type 132).
 */
public class InboxMessage extends MmsMessage {

    private static final int MESSAGE_TYPE_RETRIEVE_CONF = 132;

    private Long notifiedAt;

    public InboxMessage(Cursor cursor, MessageBox box) {
        super(cursor, box);
        notifiedAt = date;
    }

    @Override
    protected boolean isComplete(Cursor cursor) {
        String type = string(cursor, "m_type");
        return type != null && Integer.parseInt(type) == MESSAGE_TYPE_RETRIEVE_CONF;
    }

    /** Seconds between the notification and the downloaded message, or null. */
    public Long getTimeToReceive() {
        return notifiedAt != null && date != null && date >= notifiedAt ? (date - notifiedAt) / 1000 : null;
    }

    @Override
    public MessageInfo getMessageInfo() {
        return new MessageInfo(EQDirection.INCOMING);
    }
}
