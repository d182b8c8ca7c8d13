/*
 * Carries ticket sync results from a worker thread to a TicketCallback on the given Looper's
 * thread. Each send method wraps its payload in a Message tagged with one of four private codes,
 * and onMessageReceived switches on that code to call the matching callback method.
 */
package com.v3d.equalcore.internal.ticketservice;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

import java.util.ArrayList;

/**
 * Dispatches incoming messages to a {@link TicketCallback}
 */
public class TicketHandler extends StrongReferenceHandler<TicketCallback> {

    // request end
    private static final int COMPLETE = 10;
    // request failed
    private static final int ERROR = 40;
    // send tickets when loaded
    private static final int TICKET_LOADED = 30;
    // send tickets when updated
    private static final int TICKET_UPDATED = 20;

    /**
     * Constructor
     */
    public TicketHandler(TicketCallback callback, Looper looper) {
        // Both go to the base class, which passes the callback back into onMessageReceived for
        // every message it delivers.
        super(callback, looper);
    }

    /**
     * Send message tickets updated
     */
    public void sendTicketsUpdated(ArrayList<EQTicket> tickets) {
        // TicketSyncTask posts an empty list here when the server answers 304, so the callback
        // then gets onTicketsUpdated with no tickets.
        sendMessage(obtainMessage(TICKET_UPDATED, tickets));
    }
    
    /**
     * Send message tickets loaded
     */
    public void sendTicketsLoaded(ArrayList<EQTicket> tickets) {
        sendMessage(obtainMessage(TICKET_LOADED, tickets));
    }
    
    /**
     * Send message no data
     */
    public void sendNoData() {
        // Posts the COMPLETE code with no payload, which the callback receives as onCompleted.
        sendMessage(obtainMessage(COMPLETE));
    }
    
    /**
     * Send message fail
     */
    public void sendError(EQTechnicalException e) {
        sendMessage(obtainMessage(ERROR, e));
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void onMessageReceived(TicketCallback strongReference, Message msg) {
        // Each cast below matches the payload type that the corresponding send method attaches;
        // unknown codes are dropped without calling the callback.
        switch (msg.what) {
            case TICKET_LOADED: {
                ArrayList<EQTicket> tickets = (ArrayList<EQTicket>) msg.obj;
                strongReference.onTicketsReceived(tickets);
            }
            break;
            case TICKET_UPDATED: {
                ArrayList<EQTicket> tickets = (ArrayList<EQTicket>) msg.obj;
                strongReference.onTicketsUpdated(tickets);
            }
            break;
            case COMPLETE: {
                strongReference.onCompleted();
            }
            break;
            case ERROR: {
                strongReference.onFailed((EQTechnicalException) msg.obj);
            }
            break;
            default:
                break;
        }
    }
}
