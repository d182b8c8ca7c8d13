package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.database.Cursor;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.database.message.MessageStore;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.DatabaseCaller;

import java.util.concurrent.Callable;

/**
 * Client of the message store
 */
public class MessageStoreClient extends DatabaseCaller {

    /**
     * The message store to use
     */
    public final MessageStore messageStore;

    /**
     * Constructor
     *
     * @param context      Context
     * @param messageStore The message store to use
     */
    public MessageStoreClient(Context context, NoOpTracker noOpTracker, Tracker
            clientTracer, MessageStore messageStore) {
        super(context, noOpTracker, clientTracer);
        // The store is fixed at construction. Every query goes through it.
        this.messageStore = messageStore;
    }

    /**
     * Query DB entries based on the message status
     *
     * @param status Status of the messages to query
     * @return Cursor containing query result
     */
    public Cursor getMessages(final EQMessageStatus status) {
        // The caller owns the returned Cursor and must close it. This query reads through
        // the injected messageStore.
        return (Cursor) callDbMethodDefault("MESSAGE_MANAGER", "GET_MESSAGES_WITH_FILTER", new Callable<Cursor>
                () {
            @Override
            public Cursor call() throws Exception {
                return getMessageStore().queryMessagesByStatus(status);
            }
        });
    }

    /**
     * Query all DB entries
     *
     * @return Cursor containing query result
     */
    public Cursor getMessages() {
        return (Cursor) callDbMethodDefault("MESSAGE_MANAGER", "GET_MESSAGES", new Callable<Cursor>() {
            @Override
            public Cursor call() throws Exception {
                return getMessageStore().queryAllMessages();
            }
        });
    }

    /**
     * Delete an existing DB entry
     *
     * @param message Message to delete
     */
    public void delete(final EQMessage message) {
        // message is dereferenced only inside call(), so a null message fails there rather than on
        // entry. The result of the delete is discarded.
        callDbMethodDefault("MESSAGE_MANAGER", "DELETE", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getMessageStore().deleteMessageById(message.getId());
            }
        });
    }

    /**
     * Delete all existing DB entries
     */
    public void deleteAllMessages() {
        // The deletion result is returned to callDbMethodDefault, but this method drops it.
        callDbMethodDefault("MESSAGE_MANAGER", "DELETE_ALL_MESSAGES", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getMessageStore().deleteAllMessages();
            }
        });
    }

    /**
     * Get the message store to use
     *
     * @return The message store
     */
    private MessageStore getMessageStore() {
        return messageStore;
    }

}
