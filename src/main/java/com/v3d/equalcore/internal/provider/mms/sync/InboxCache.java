/*
 * Follows incoming MMS in the Inbox box. On construction, every existing inbox row is loaded: rows
 * that already have an id are treated as completed, and rows without one as still arriving. Each
 * refresh examines only the newest inbox row. It registers that row as pending or merges it into
 * the pending copy, and once an id is present it moves the message to completedMessages, looks up
 * its address and calls onMessageEnd. A row already in completedMessages is ignored.
 */
package com.v3d.equalcore.internal.provider.mms.sync;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.mms.MmsEventListener;
import com.v3d.equalcore.internal.provider.impl.mms.message.InboxMessage;

import java.util.List;

public class InboxCache extends BaseMmsCache<InboxMessage> {

    /**
     * The single box used both to query and to build messages in this class.
     */
    public static final MessageBox inboxBox = MessageBox.Inbox;

    public InboxCache(Context context, KpiAnonymousFilter anonymousFilter, MmsEventListener listener) {
        super(context, anonymousFilter, listener);

        Cursor inboxCursor = queryMessages(inboxBox);
        List<InboxMessage> inboxMessageList = loadMessages(inboxCursor, inboxBox);

        for (int i = 0; i < inboxMessageList.size(); i++) {
            InboxMessage msg = inboxMessageList.get(i);

            // A null id marks a message whose download is still under way.
            if (msg.getId() != null) {
                completedMessages.add(msg);
            } else {
                // This case is for messages that are incoming while the app is starting

                EQLog.i(logTag, "It seems that we have an new message in " + inboxBox + " while we are starting!");

                // Added directly rather than through addMessage, so no onMessageStart fires for
                // messages found at startup.
                pendingMessages.add(msg);
            }
        }
    }

    @Override
    public InboxMessage createMessage(Cursor cursor, MessageBox msgBox) {
        return new InboxMessage(cursor, msgBox);
    }

    @Override
    public void refresh() {
        Cursor cursor = queryMessages(inboxBox);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the latest message is checked
                cursor.moveToFirst();

                InboxMessage message = createMessage(cursor, inboxBox);

                int pendingIndex = indexOfItem(message, pendingMessages);
                int indexOfCompletedMessage = indexOfItem(message, completedMessages);

                // The completed check comes first, so a finished message never re-enters pending.
                if (indexOfCompletedMessage == -1) {
                    if (pendingIndex == -1) {
                        // We have a new message in the inbox : first time detecting it. start computing
                        EQLog.i(logTag, "It seems that we have a new message in " + inboxBox.toString());
                        InboxMessage newMessage = message;
                        // Clearing message only skips the completion block below; newMessage is
                        // still added to pending. A new row that already has an id is added, fires
                        // onMessageStart, and is completed in the same call.
                        if (message.getId() == null) {
                            // No ID yet: the message is not completed now
                            message = null;
                        }

                        addMessage(newMessage);
                    } else {
                        // Message is already in progress

                        InboxMessage inboxMessage = getItem(pendingIndex);
                        // The fresh row's data is merged into the tracked pending instance, and
                        // that instance is the one completed below.
                        inboxMessage.update(message);
                        message = inboxMessage;
                    }

                    // Message transmission completed
                    if (message != null && message.getId() != null) {
                        // The time to receive may be null and is logged only when present.
                        Long ttr = message.getTimeToReceive();

                        EQLog.i(logTag, "Message " + message.getId() + "/" + message.getMessageId() + " downloaded in " + message.getTransferDuration() + " ms.");
                        if (ttr != null)
                            EQLog.i(logTag, "Time to receive : " + ttr + " s");
                        // Removal from pending precedes addition to completed, so a message is
                        // never in both lists; the address is looked up only after the move.
                        removeItem(message, pendingMessages);
                        addItem(message, completedMessages);
                        message.setAddress(getAddress(message));
                        notifyListener(message);
                    }
                } else {
                    EQLog.v(logTag, "ID " + message.getId() + " is already computed. Do nothing.");
                }

                // The dump runs for every non-empty poll, whichever branch was taken.
                EQLog.v(logTag, dumpCursor(cursor));

            }

            // Closed whether or not the box had rows.
            cursor.close();
        }


    }

    /**
     * An inbox message is reported as ended, unlike the outbox, which reports an update.
     */
    public void notifyListener(InboxMessage message) {
        if (listener != null) {
            listener.onMessageEnd(message);
        }
    }


    @Override
    public String getSortOrder(MessageBox msgBox) {
        // Same newest-first order as the base class, so moveToFirst in refresh picks the latest
        // inbox message.
        return "date DESC";
    }

}
