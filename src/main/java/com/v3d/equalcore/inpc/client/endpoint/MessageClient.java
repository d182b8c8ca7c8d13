/*
 * Asks the remote message manager to refresh messages and to mark messages as read, over binder
 * IPC. A refresh stores the caller's listener in the listener field and registers a new
 * MessageListener stub with the service. Each of the stub's three callbacks forwards to the
 * captured listener and then resets the field to the shared no-op listener. If the link drops
 * before that reset, onServiceDisconnected reports error 6004 to the stored listener and resets
 * the field the same way.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageListener;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.message.aidl.MessageListener;
import com.v3d.equalcore.message.aidl.MessageManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Client for IPC communication with the message manager
 */
public class MessageClient extends BoundServiceConnector {

    /**
     * No op listener to avoid null.
     */
    public static EQMessageListener noOpListener = new DefaultEQMessageListener();

    /**
     * Current listener of the refresh
     */
    public EQMessageListener listener = noOpListener;

    /**
     * Service API
     */
    public MessageManagerApi service;

    /**
     * Constructor
     *
     * @param context Used context
     */
    public MessageClient(Context context, NoOpTracker noOpTracker, Tracker
            clientTracer) {
        super(context, noOpTracker, clientTracer);
    }

    /**
     * Refresh contents messages
     *
     * @param listener The listener linked to the refresh
     */
    public void refresh(final EQMessageListener listener) {
        // This is stored so a disconnect can fail the pending refresh. The stub below calls the
        // captured parameter instead, so a later refresh replacing this field does not redirect
        // this refresh's results.
        this.listener = listener;
        callRemoteMethod("MESSAGE_MANAGER", "REFRESH", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                service.registerListener(new MessageListener.Stub() {
                    @Override
                    public void onMessagesReceived(List<EQMessage> messages) throws RemoteException {
                        listener.onMessagesReceived(messages);
                        // Resetting the field after delivery means a later disconnect reports no
                        // error for a refresh that has already answered.
                        MessageClient.this.listener = getDefaultListener();
                    }

                    @Override
                    public void onNoNewMessages() throws RemoteException {
                        listener.onNoNewMessages();
                        MessageClient.this.listener = getDefaultListener();
                    }

                    @Override
                    public void onError(EQError error) throws RemoteException {
                        // Service errors reach the caller through onFailed, the same callback that
                        // a disconnect uses.
                        listener.onFailed(error);
                        MessageClient.this.listener = getDefaultListener();
                    }
                });
                return null;
            }
        });
    }

    /**
     * Set the read status of a message
     *
     * @param message The message to set to the read status
     */
    public void setReadMessage(final EQMessage message) {
        callRemoteMethod("MESSAGE_MANAGER", "SET_READ_MESSAGE", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                service.setReadMessage(message);
                return null;
            }
        });
    }

    @Override
    public String getServiceAction() {
        return "MESSAGE_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder serviceBinder) {
        service = MessageManagerApi.Stub.asInterface(serviceBinder);
    }


    @Override
    public void onServiceDisconnected() {
        // When no refresh is waiting, the field holds the no-op listener, so this error is
        // dropped.
        listener.onFailed(new ParcelableEQError(6004, "Communication has been released"));
        listener = getDefaultListener();
    }

    private static EQMessageListener getDefaultListener() {
        return noOpListener;
    }

    /**
     * These empty callbacks let the listener field be called without null checks when no refresh
     * is waiting.
     */
    private static class DefaultEQMessageListener implements EQMessageListener {
        @Override
        public void onMessagesReceived(List<EQMessage> messages) {
        }

        @Override
        public void onNoNewMessages() {
        }

        @Override
        public void onFailed(EQError error) {
        }
    }
}
