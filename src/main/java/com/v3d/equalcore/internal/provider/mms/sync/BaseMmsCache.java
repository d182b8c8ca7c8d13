/*
 * Tracks the MMS rows of one content-provider box in two lists: pendingMessages holds messages
 * that have been seen but are not finished, and completedMessages holds messages that are done.
 * Subclasses supply createMessage, which turns the current cursor row into a message, and refresh,
 * which polls their box. The base class queries a box through the content resolver, sorted newest
 * first. It also loads every row of a cursor into messages, looks up and optionally masks a
 * message's phone-number address, and provides list helpers. addMessage is the entry point that
 * both records a pending message and fires the listener's start callback; neither list is
 * synchronized.
 */
package com.v3d.equalcore.internal.provider.mms.sync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageType;
import com.v3d.equalcore.internal.provider.mms.MmsEventListener;
import com.v3d.equalcore.internal.provider.mms.MmsUriFactory;
import com.v3d.equalcore.internal.provider.impl.mms.message.MmsMessage;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cache for MMS
 */
public abstract class BaseMmsCache<T extends MmsMessage> {

    /**
     * List of messages
     */
    public final List<T> pendingMessages = new ArrayList<>();

    /**
     * Context
     */
    public final Context context;

    /**
     * Listener for new events
     */
    public final MmsEventListener listener;

    /**
     * Anonymous filter
     */
    public final KpiAnonymousFilter anonymousFilter;

    /**
     * Messages already finished; refresh compares the newest box row against this list so that a
     * finished row is reported only once.
     */
    public final List<T> completedMessages;


    /**
     * TAG for logs
     */
    public final String logTag = this.getClass().getSimpleName();

    public BaseMmsCache(Context context, KpiAnonymousFilter anonymousFilter, MmsEventListener listener) {
        this.context = context;
        this.anonymousFilter = anonymousFilter;
        this.listener = listener;

        this.completedMessages = new ArrayList<>();
    }

    /**
     * Appends to pendingMessages without checking for duplicates, then calls onMessageStart if a
     * listener is set; the listener is optional.
     */
    public void addMessage(T message) {

        addItem(message, pendingMessages);

        if (listener != null) {
            listener.onMessageStart(message);
        }
    }

    /**
     * Removes the first element that equals the message, as List.remove(Object) does; nothing
     * happens if it is absent.
     */
    public void removeItem(T message, List<T> itemList) {
        itemList.remove(message);
    }

    /**
     * Run through the cursor and dump its columns
     *
     * @param cursor cursor to dump
     * @return column names and values
     */
    public String dumpCursor(Cursor cursor) {
        // Reads only the cursor's current row, so the caller must have positioned it first.
        StringBuilder sb = new StringBuilder();
        for (String colName : cursor.getColumnNames()) {
            int colIdx = cursor.getColumnIndex(colName);
            // A name returned by getColumnNames should resolve, but -1 is still skipped so a
            // failed lookup never reaches getType.
            if (colIdx != -1) {
                String value = null;
                switch (cursor.getType(colIdx)) {
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = String.valueOf(cursor.getFloat(colIdx));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = String.valueOf(cursor.getInt(colIdx));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(colIdx);
                        break;
                }

                // Null and blob columns leave value null and are left out, so an integer _id of 5
                // and a string sub of "hi" give "_id : 5 | sub : hi | ".
                if (value != null) {
                    sb.append(colName).append(" : ").append(value).append(" | ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * @param message : message whose address is read
     * @return address
     */
    public String getAddress(MmsMessage message) {
        // The address lives in a separate table per message, reached through this URI rather than
        // the box row.
        Uri uri = MmsUriFactory.buildAddressUri(message, MessageType.MMS);

        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first address row is read; a missing "address" column or an empty
                    // result falls through to null.
                    if (cursor.moveToFirst() && Arrays.asList(cursor.getColumnNames()).contains("address")) {
                        String address = cursor.getString(cursor.getColumnIndex("address"));
                        if (address != null) {
                            // Plus signs are stripped so that "+33612345678" becomes "33612345678"
                            // and passes the digits-only check; an address containing letters is
                            // rejected and null is returned.
                            address = address.replace("+", "");
                            if (TextUtils.isDigitsOnly(address)) {

                                // Phone number is masked when the filter asks for it
                                if (anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)) {
                                    address = StringUtils.maskString(address);
                                }

                                return address;
                            }
                        }
                    }
                } finally {
                    // Runs on the early return as well, so the cursor is closed on every path.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure of the query or reading is only logged; the method then returns null
            // like the no-address case.
            EQLog.e(logTag, e.getLocalizedMessage());
        }

        // Null means no usable numeric address was found.
        return null;
    }


    /**
     * @param msgBox : box search
     * @return cursor from provider query
     */
    public Cursor queryMessages(MessageBox msgBox) {
        Uri uri = MmsUriFactory.buildBoxUri(MessageType.MMS, msgBox);
        try {
            // The sort order comes from the subclass override; any exception becomes a null
            // cursor, which every caller checks. A non-null cursor is owned by the caller, who
            // must close it.
            return context.getContentResolver().query(uri, null, null, null, getSortOrder(msgBox));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Load all messages into a List.
     *
     * @param cursor : output of the query
     * @param msgBox : input box message
     * @return list of message
     */
    public List<T> loadMessages(Cursor cursor, MessageBox msgBox) {

        List<T> messages = new ArrayList<>();

        if (cursor != null) {
            // Every row is visited in query order, and createMessage reads whichever row is
            // current.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                T m = createMessage(cursor, msgBox);

                messages.add(m);

                EQLog.i(logTag, "ID already in the " + msgBox + " : " + m.getId() + "/" + m.getMessageId());
            }

            // The cursor is consumed and closed here, so callers must not reuse it; a null cursor
            // yields an empty list.
            cursor.close();
        }

        return messages;
    }


    /**
     * Uses the message type's equals, returning -1 when absent, which the refresh logic tests.
     */
    public int indexOfItem(T message, List<T> itemList) {
        return itemList.indexOf(message);
    }

    public void addItem(T message, List<T> itemList) {
        itemList.add(message);
    }

    /**
     * Indexes pendingMessages only, so the index must come from indexOfItem on that list; an
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public T getItem(int index) {
        return pendingMessages.get(index);
    }

    /**
     * Create the correct ressouce which inherite of MmsMessage
     *
     * @return message
     */
    public abstract T createMessage(Cursor cursor, MessageBox msgBox);

    /**
     * @return sort order for the box
     */
    public String getSortOrder(MessageBox msgBox) {
        // Sort by date, newest first
        String SORT_ORDER = "date DESC";

        // With date DESC, the first cursor row is the newest message, which the refresh methods
        // rely on.
        return SORT_ORDER;
    }

    /**
     * Called repeatedly to poll the box and move messages between the two lists.
     */
    public abstract void refresh();
}
