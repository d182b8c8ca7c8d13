package com.v3d.equalcore.external.manager.ticket.listener;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;

import java.util.List;

/**
 * Callback for receive tickets and messages status
 */
public interface EQTicketUpdateListener {

    /**
     * Called when ticket status changed
     * @param ticketList new ticket list
     */
    void onTicketStatusChanged(List<EQTicket> ticketList);

    /**
     * New message in one ticket
     * @param ticketList tickets with new messages
     */
    void onNewMessagesAvailable(List<EQTicket> ticketList);

    /**
     * Tickets are up to date, nothing added, nothing removed
     */
    void onUptodate();

    /**
     * Ticket update failed
     * @param error the failure cause
     */
    void onFailed (EQError error);
}
