/*
 * Bridges the TicketManagerApi binder interface to the kernel's TicketManager registered as
 * "ticket_manager", which is fetched again on each call. Most methods forward their arguments and
 * return values unchanged. registerListener wraps the remote TicketUpdateListener in a local
 * EQTicketUpdateListener and starts a ticket list update with it, so later results flow back to
 * the remote caller through that wrapper. initNewTicket and addMessage absorb the manager's
 * checked exceptions and return null or false instead.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.ticket.TicketManagerApi;
import com.v3d.equalcore.ticket.TicketUpdateListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.TicketManager;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.util.List;

public class TicketServiceStub extends BaseProxy {

    public TicketServiceStub() {
        mStub = new TicketManagerApi.Stub() {
            @Override
            public void registerListener(TicketUpdateListener aListener) throws RemoteException {
                // Each callback is relayed to the remote listener. A RemoteException, for example
                // when the remote process has gone, is logged as a warning and swallowed, so it
                // never propagates into the manager's callback.
                EQTicketUpdateListener listener = new EQTicketUpdateListener() {
                    @Override
                    public void onFailed(EQError aError) {
                        try {
                            aListener.onFailed(aError);
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onNewMessagesAvailable(List<EQTicket> aTickets) {
                        try {
                            aListener.onNewMessagesAvailable(aTickets);
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onTicketStatusChanged(List<EQTicket> aTickets) {
                        try {
                            aListener.onTicketStatusChanged(aTickets);
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }
                    }

                    @Override
                    public void onUptodate() {
                        try {
                            aListener.onUptodate();
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                        }

                    }
                };
                // A new wrapper is created for every call and handed to updateTicketsList, and the
                // stub keeps no reference to it.
                getTicketManager(TicketServiceStub.this).updateTicketsList(listener);
            }

            @Override
            public void cancelTicketCreation(EQTicket aEqTicket) throws RemoteException {
                getTicketManager(TicketServiceStub.this).cancelTicketCreation(aEqTicket);
            }

            @Override
            public void deleteTicket(EQTicket aEqTicket) throws RemoteException {
                getTicketManager(TicketServiceStub.this).deleteTicket(aEqTicket);
            }

            @Override
            public EQTicketCreation initNewTicket() throws RemoteException {
                try {
                    return getTicketManager(TicketServiceStub.this).initNewTicket();
                } catch (EQFunctionalException | EQTechnicalException e) {
                    EQLog.d("ProxyBinder", e.getMessage());
                }
                // null is the only failure signal a remote caller gets from initNewTicket.
                return null;
            }

            @Override
            public boolean isAnswerModeEnabled() throws RemoteException {
                return getTicketManager(TicketServiceStub.this).isAnswerModeEnabled();
            }

            @Override
            public boolean isLocationEnabled() {
                // Unlike its neighbours, this override declares no RemoteException; Java allows an
                // override to throw fewer checked exceptions.
                return getTicketManager(TicketServiceStub.this).isLocationEnabled();
            }

            @Override
            public boolean isServiceActivated() throws RemoteException {
                return getTicketManager(TicketServiceStub.this).isServiceActivated();
            }

            @Override
            public boolean isShowStatus() throws RemoteException {
                return getTicketManager(TicketServiceStub.this).isShowStatus();
            }

            @Override
            public void markMessageHasRead(EQTicketMessage aTicketMessage) {
                getTicketManager(TicketServiceStub.this).markMessageHasRead(aTicketMessage);
            }

            @Override
            public void sendTicket(EQTicket aEqTicket) throws RemoteException {
                getTicketManager(TicketServiceStub.this).sendTicket(aEqTicket);
            }

            @Override
            public boolean addMessage(EQTicket aTicket, EQTicketMessage aMessage) throws RemoteException {
                try {
                    return getTicketManager(TicketServiceStub.this).addMessage(aTicket, aMessage);
                } catch (EQTechnicalException e) {
                    e.printStackTrace();
                }
                return false;
            }

        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }

    /**
     * Static bridge the anonymous stub uses with TicketServiceStub.this to reach the private
     * lookup.
     */
    public static TicketManager getTicketManager(TicketServiceStub server) {
        return server.fetchTicketManager();
    }

    private TicketManager fetchTicketManager() {
        // Nothing is cached: the name is resolved on every call and the result is cast to
        // TicketManager.
        return (TicketManager) KernelApi.getManagerByName("ticket_manager");
    }
}
