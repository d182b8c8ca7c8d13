/*
 * Forwards ticket operations to a remote ticket manager service bound through the inherited
 * connector. receiveBinder stores the proxy in ticketService, and each public method wraps one
 * proxy call in callRemoteMethod with the TICKET_MANAGER label and an operation name. Methods that
 * return a value pass false or null as the fallback. The listener field holds whoever waits on a
 * ticket-list update: updateTicketsList sets it and registers a remote callback stub. Each
 * callback is forwarded to the listener, which is then reset to noOpListener, and a disconnect
 * fails the waiting listener before resetting it.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
import com.v3d.equalcore.ticket.TicketManagerApi;
import com.v3d.equalcore.ticket.TicketUpdateListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.internal.exception.ParcelableEQError;

import java.util.List;
import java.util.concurrent.Callable;

public class TicketEndpoint extends BoundServiceConnector {

    /**
     * Null until receiveBinder runs; every remote call below dereferences it inside its Callable.
     */
    public TicketManagerApi ticketService;

    /**
     * A shared placeholder that ignores every callback; it is the resting value of listener, so
     * callbacks can be forwarded without a null check.
     */
    public static EQTicketUpdateListener noOpListener = new EQTicketUpdateListener() {
        @Override
        public void onTicketStatusChanged(List<EQTicket> ticketList) {
        }

        @Override
        public void onNewMessagesAvailable(List<EQTicket> ticketList) {
        }

        @Override
        public void onUptodate() {
        }

        @Override
        public void onFailed(EQError error) {
        }
    };

    /**
     * Only one pending update request is tracked; a second updateTicketsList call overwrites this
     * field, and the earlier listener hears nothing more.
     */
    public EQTicketUpdateListener listener = noOpListener;

    public TicketEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
    }

    @Override
    public String getServiceAction() {
        return "TICKET_MANAGER";
    }

    @Override
    public void onServiceDisconnected() {
        // The pending listener is told first and reset after. In the reverse order, the failure
        // would go to the no-op listener and the caller would never learn of it.
        this.listener.onFailed(new ParcelableEQError(6004, "Communication has been released"));
        this.listener = noOpListener;
    }

    @Override
    public void receiveBinder(IBinder service) {
        // asInterface wraps the binder in a proxy, or returns the local object when the service
        // runs in the same process.
        this.ticketService = TicketManagerApi.Stub.asInterface(service);
    }

    public void cancelTicketCreation(final EQTicket ticket) {
        callRemoteMethod("TICKET_MANAGER", "CANCEL_TICKET_CREATION", new Callable() {
            @Override
            public Object call() throws Exception {
                ticketService.cancelTicketCreation(ticket);
                return null;
            }
        });
    }

    /**
     * Returns the service's answer, with false handed to callRemoteMethod as the fallback result.
     */
    public boolean addNewMessage(final EQTicket existingTicket, final EQTicketMessage ticketMessage) {
        return callRemoteMethod("TICKET_MANAGER", "ADD_NEW_MESSAGE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(ticketService.addMessage(existingTicket, ticketMessage));
            }
        }, Boolean.valueOf(false)).booleanValue();
    }

    public void deleteTicket(final EQTicket ticket) {
        callRemoteMethod("TICKET_MANAGER", "DELETE", new Callable() {
            @Override
            public Object call() throws Exception {
                ticketService.deleteTicket(ticket);
                return null;
            }
        });
    }

    /**
     * null is the fallback here, so callers must handle a missing creation object.
     */
    public EQTicketCreation initNewTicket() {
        return callRemoteMethod("TICKET_MANAGER", "INIT_NEW_TICKET", new Callable<EQTicketCreation>() {
            @Override
            public EQTicketCreation call() throws Exception {
                return ticketService.initNewTicket();
            }
        }, null);
    }

    /**
     * This and the next three flag queries share one shape: ask the service, box the answer, and
     * unbox it, with false as the fallback.
     */
    public boolean isAnswerModeEnabled() {
        return callRemoteMethod("TICKET_MANAGER", "IS_ANSWER_MODE_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(ticketService.isAnswerModeEnabled());
            }
        }, Boolean.valueOf(false)).booleanValue();
    }

    public boolean isLocationEnabled() {
        return callRemoteMethod("TICKET_MANAGER", "IS_LOCATION_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(ticketService.isLocationEnabled());
            }
        }, Boolean.valueOf(false)).booleanValue();
    }

    public boolean isServiceActivated() {
        return callRemoteMethod("TICKET_MANAGER", "IS_SERVICE_ACTIVATED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(ticketService.isServiceActivated());
            }
        }, Boolean.valueOf(false)).booleanValue();
    }

    public boolean isShowStatus() {
        return callRemoteMethod("TICKET_MANAGER", "IS_SHOW_STATUS", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(ticketService.isShowStatus());
            }
        }, Boolean.valueOf(false)).booleanValue();
    }

    public void markMessageHasRead(final EQTicketMessage message) {
        callRemoteMethod("TICKET_MANAGER", "MARK_HAS_READ", new Callable() {
            @Override
            public Object call() throws Exception {
                ticketService.markMessageHasRead(message);
                return null;
            }
        });
    }

    public void sendTicket(final EQTicket ticket) {
        callRemoteMethod("TICKET_MANAGER", "SEND", new Callable() {
            @Override
            public Object call() throws Exception {
                ticketService.sendTicket(ticket);
                return null;
            }
        });
    }

    /**
     * The listener is stored before registering, so a callback that arrives during registration
     * already finds it. A new stub is registered on each call.
     */
    public void updateTicketsList(final EQTicketUpdateListener listener) {
        this.listener = listener;
        callRemoteMethod("TICKET_MANAGER", "UPDATE_TICKET_LIST", new Callable() {
            @Override
            public EQTicketCreation call() throws Exception {
                // each callback is delivered once, then the listener is reset to the no-op one
                ticketService.registerListener(new TicketUpdateListener.Stub() {
                    @Override
                    public void onTicketStatusChanged(List<EQTicket> tickets) throws RemoteException {
                        // The stub reads the field when the callback arrives, not the argument
                        // that was passed in, so if updateTicketsList was called again meanwhile,
                        // the newest listener receives the callback.
                        TicketEndpoint.this.listener.onTicketStatusChanged(tickets);
                        TicketEndpoint.this.listener = noOpListener;
                    }

                    @Override
                    public void onNewMessagesAvailable(List<EQTicket> tickets) throws RemoteException {
                        TicketEndpoint.this.listener.onNewMessagesAvailable(tickets);
                        TicketEndpoint.this.listener = noOpListener;
                    }

                    @Override
                    public void onUptodate() throws RemoteException {
                        TicketEndpoint.this.listener.onUptodate();
                        TicketEndpoint.this.listener = noOpListener;
                    }

                    @Override
                    public void onFailed(EQError error) throws RemoteException {
                        TicketEndpoint.this.listener.onFailed(error);
                        TicketEndpoint.this.listener = noOpListener;
                    }
                });
                // The Callable's result is unused; registration alone starts the update.
                return null;
            }
        });
    }
}
