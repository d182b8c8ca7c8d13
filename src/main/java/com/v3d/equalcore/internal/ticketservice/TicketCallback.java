package com.v3d.equalcore.internal.ticketservice;

import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.util.ArrayList;

/**
 * Callback to handle tickets fetching
 *
 *
 */
public interface TicketCallback {

    /**
     * onTicketsReceived
     * @param savedTickets
     */
    void onTicketsReceived(ArrayList<EQTicket> savedTickets);

    /**
     * onTicketsUpdate
     * @param ticketList
     */
    void onTicketsUpdated(ArrayList<EQTicket> ticketList);

    /**
     * onFailed
     * @param exception
     */
    void onFailed(EQTechnicalException exception);

    /**
     * onCompleted
     */
    void onCompleted();
}
