/*
 * Lets other processes fetch messages from the kernel's message manager and mark them read,
 * through a binder stub. registerListener wraps the remote MessageListener in a local
 * ComlinkMessageListener and passes it straight to fetchMessages. The outcome of that fetch
 * (messages, no new messages, or an error) is relayed back to the caller. Technical and functional
 * errors are both converted to ParcelableEQError and delivered through the same onError callback.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.message.aidl.MessageListener;
import com.v3d.equalcore.message.aidl.MessageManagerApi;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.MessageManager;
import com.v3d.equalcore.internal.comlink.ComlinkMessageListener;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;

import java.util.List;

/**
 * An inter process protocol  to send a request to the server to know if there is messages
 */
public class ComlinkServer extends BaseProxy {

    public ComlinkServer() {
        mStub = new MessageManagerApi.Stub() {

            @Override
            public void registerListener(final MessageListener listener) throws RemoteException {
                // The adapter captures the remote listener. A RemoteException while calling back
                // is only logged at error level, so a failing or vanished client never throws into
                // the manager's fetch.
                ComlinkMessageListener internalListener = new ComlinkMessageListener() {

                    @Override
                    public void onTechnicalError(EQTechnicalException a_Error) {
                        try {
                            // The exception is wrapped so it can be passed through the AIDL
                            // callback. onFunctionalError below takes the same path, so the client
                            // receives both error kinds through one onError method.
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.e("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException a_Error) {
                        try {
                            listener.onError(new ParcelableEQError(a_Error));
                        } catch (RemoteException e) {
                            EQLog.e("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onMessagesReceived(List<EQMessage> a_Messages) {
                        try {
                            listener.onMessagesReceived(a_Messages);
                        } catch (RemoteException e) {
                            EQLog.e("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onNoNewMessages() {
                        try {
                            listener.onNoNewMessages();
                        } catch (RemoteException e) {
                            EQLog.e("ProxyBinder", e.getMessage());
                        }
                    }
                };
                // Each call creates a new adapter and hands it to fetchMessages, so registering
                // and fetching happen together in this one step.
                toAPI().fetchMessages(internalListener);
            }

            @Override
            public void setReadMessage(EQMessage message) throws RemoteException {
                toAPI().setReadMessage(message);
            }
        };
    }

    /**
     * @return The comlink manager
     */
    private MessageManager toAPI() {
        // Looked up per call; the cast throws ClassCastException if the instance registered under
        // this name is not a MessageManager.
        return (MessageManager) KernelApi.getManagerByName("comlink_manager");
    }

    @Override
    public Object createStub() {
        return mStub;
    }
}
