/*
 * Follows outgoing MMS across the Outbox and Sent boxes. On construction, every outbox row is
 * treated as pending and every sent row as completed. Each refresh handles the Outbox first, then
 * Sent, each time looking only at the newest row. The Outbox pass only registers a new message or
 * updates the pending copy. The Sent pass completes a message once it has an id: it moves the
 * message to completedMessages, looks up its address and calls onMessageUpdate. Running Outbox
 * first lets the Sent pass find a message the Outbox pass just made pending, provided the two rows
 * compare equal.
 */
package com.v3d.equalcore.internal.provider.mms.sync;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.mms.MmsEventListener;
import com.v3d.equalcore.internal.provider.impl.mms.message.OutboxMessage;

public class OutboxCache extends BaseMmsCache<OutboxMessage> {

    /**
     * Messages loaded here go straight into the lists, so no onMessageStart fires for them.
     */
    public OutboxCache(Context context, KpiAnonymousFilter anonymousFilter, MmsEventListener listener) {
        super(context, anonymousFilter, listener);

        // At startup, add all attached messages to the list
        pendingMessages.addAll(loadMessages(queryMessages(MessageBox.Outbox), MessageBox.Outbox));
        // Also add all sent messages that were already in the box.
        completedMessages.addAll(loadMessages(queryMessages(MessageBox.Sent), MessageBox.Sent));

    }

    @Override
    public void refresh() {
        processOutboxBox();
        // Order matters: the Outbox pass may add a pending message that the Sent pass then
        // completes.
        processSentBox();
    }


    /**
     * Only a row in the Sent box with an id can complete a message.
     */
    private void processSentBox() {
            MessageBox box = MessageBox.Sent;
            Cursor cursor = queryMessages(box);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Only the latest message is checked
                    cursor.moveToFirst();

                    OutboxMessage message = createMessage(cursor, box);

                    int pendingIndex = indexOfItem(message, pendingMessages);
                    int indexOfCompletedMessage = indexOfItem(message, completedMessages);

                    if (indexOfCompletedMessage == -1) {
                        if (pendingIndex == -1) {
                            // A new message is completed ONLY when the ID is set
                            OutboxMessage newMessage = message;
                            // A new Sent row without an id is still added to pending, but not
                            // completed. One with an id is added, fires onMessageStart, and is
                            // completed in the same call.
                            if (message.getId() == null) {
                                EQLog.i(logTag, Thread.currentThread().getName() + ": " + "It seems that we have a new message in " + box);
                                message = null;
                            }

                            addMessage(newMessage);

                        } else {
                            // Message is already in progress
                            // Load ID only when the message wasn't completed

                            if (message.getId() != null) {
                                // The pending copy absorbs the sent row's data and is the instance
                                // moved to completed.
                                OutboxMessage outboxMessage = getItem(pendingIndex);
                                outboxMessage.update(message);
                                message = outboxMessage;
                                EQLog.i(logTag, dumpCursor(cursor));
                            } else {
                                // The pending message has no id yet, so it stays pending until a
                                // later refresh.
                                message = null;
                            }
                        }

                        // Message transmission completed
                        if (message != null) {

                            EQLog.i(logTag, Thread.currentThread().getName() + ": Message " + message.getId() + " sent in " + message.getTransferDuration() + " ms");
                            // Removal before addition keeps the message out of both lists at once;
                            // the address is looked up after the move.
                            removeItem(message, pendingMessages);
                            addItem(message, completedMessages);
                            message.setAddress(getAddress(message));
                            // Outbound completion is reported through onMessageUpdate, not
                            // onMessageEnd.
                            notifyListener(message);
                        }

                    } else {
                        // ID is already computed for this object, do nothing
                        EQLog.v(logTag, "ID " + message.getId() + " is already computed. Do nothing.");
                    }
                }

                cursor.close();
            }
    }

    public void notifyListener(OutboxMessage message) {
        if (listener != null) {
            listener.onMessageUpdate(message);
        }
    }


    @Override
    public String getSortOrder(MessageBox msgBox) {
        // Every case yields "date DESC": Sent breaks out to the fallback return, and Outbox
        // returns the same value directly.
        switch (msgBox) {
            case Sent:
                break;
            case Outbox:
                return "date DESC";
        }

        return "date DESC";
    }

    /**
     * This pass never completes a message; it only adds a new one or updates the pending copy.
     */
    private void processOutboxBox() {
        MessageBox box = MessageBox.Outbox;
        Cursor cursor = queryMessages(box);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the latest message is checked
                cursor.moveToFirst();

                OutboxMessage message = createMessage(cursor, box);
                int pendingIndex = indexOfItem(message, pendingMessages);
                int indexOfCompletedMessage = indexOfItem(message, completedMessages);

                // A row counts as new only when it is in neither list.
                if (pendingIndex == -1 && indexOfCompletedMessage == -1) {
                    // We have a new message in the outbox : first time detecting it. start computing
                    EQLog.i(logTag, Thread.currentThread().getName() + ": " + "It seems that we have a new message in " + box);
                    EQLog.i(logTag, dumpCursor(cursor));
                    addMessage(message);

                } else if (pendingIndex != -1) {
                    // Message is already in progress
                    OutboxMessage outboxMessage = getItem(pendingIndex);
                    // The pending copy is updated in place and stays pending; no listener is
                    // called.
                    outboxMessage.update(message);
                } else {
                    // The row is already in completedMessages, so it is left alone.
                    EQLog.v(logTag, "ID " + message.getId() + " is already computing. Do nothing.");
                }

            }

            // Closed whether or not the box had rows.
            cursor.close();
        }
    }

    @Override
    public OutboxMessage createMessage(Cursor cursor, MessageBox msgBox) {
        // The box is passed through so the message knows whether it came from Outbox or Sent.
        return new OutboxMessage(cursor, msgBox);
    }

}
