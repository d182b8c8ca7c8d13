package com.v3d.equalcore.ticket;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;

/** Ticket updates. */
interface TicketUpdateListener {
    void onFailed(in EQError error);
    void onNewMessagesAvailable(in List<EQTicket> tickets);
    void onTicketStatusChanged(in List<EQTicket> tickets);
    void onUptodate();
}
