package com.v3d.equalcore.internal.provider.impl.mms.message;

import android.database.Cursor;
import android.os.Build;
import android.telephony.SubscriptionManager;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

/**
 * One row of the MMS content provider. A message is the same message across boxes and
 * downloads when its transaction id (or, without one, its row id) is the same; getId stays null
 * until the message is complete (downloaded or sent).
 */
public abstract class MmsMessage {

    /** Outcome of the transfer. */
    public enum Status { MessagePending, MessageSucceeded, MessageFailed }

    /** Direction of the message. */
    public static class MessageInfo {
        private final EQDirection direction;

        MessageInfo(EQDirection direction) {
            this.direction = direction;
        }

        public EQDirection getDirection() {
            return direction;
        }
    }

    protected final long createdAt = System.currentTimeMillis();
    protected MessageBox box;
    protected String rowId;
    protected String id;
    protected String messageId;
    protected String transactionId;
    protected Long date;
    protected int size;
    protected Integer subscriptionId;
    protected String address;
    protected Long completedAt;

    protected MmsMessage(Cursor cursor, MessageBox box) {
        this.box = box;
        rowId = string(cursor, "_id");
        messageId = string(cursor, "m_id");
        transactionId = string(cursor, "tr_id");
        String seconds = string(cursor, "date");
        date = seconds != null ? Long.parseLong(seconds) * 1000L : null;
        String mSize = string(cursor, "m_size");
        size = mSize != null ? Integer.parseInt(mSize) : 0;
        String subId = string(cursor, "sub_id");
        subscriptionId = subId != null ? Integer.valueOf(subId) : null;
        id = isComplete(cursor) ? rowId : null;
    }

    /** Whether the row read is a finished message of its box. */
    protected abstract boolean isComplete(Cursor cursor);

    protected static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** Takes the values of the completed row of the same message. */
    public void update(MmsMessage other) {
        box = other.box;
        rowId = other.rowId;
        id = other.id;
        messageId = other.messageId;
        date = other.date != null ? other.date : date;
        size = other.size > 0 ? other.size : size;
        if (other.subscriptionId != null) {
            subscriptionId = other.subscriptionId;
        }
        if (id != null && completedAt == null) {
            completedAt = System.currentTimeMillis();
        }
    }

    public String getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public abstract MessageInfo getMessageInfo();

    public String getPhoneNumber() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getContentLength() {
        return size;
    }

    public Status getStatus() {
        return id != null ? Status.MessageSucceeded : Status.MessagePending;
    }

    /** Time in ms from the first sight of the message to its completion, or null. */
    public Long getTransferDuration() {
        return completedAt != null ? completedAt - createdAt : null;
    }

    public Long getTransferTime() {
        return getTransferDuration();
    }

    public SimIdentifier getSimIdentifier() {
        if (subscriptionId == null) {
            return SimIdentifier.empty;
        }
        int slot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? SubscriptionManager.getSlotIndex(subscriptionId) : -1;
        return new SimIdentifier(slot, subscriptionId);
    }

    private String key() {
        return transactionId != null ? transactionId : "_" + rowId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MmsMessage && key().equals(((MmsMessage) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
