package com.v3d.equalcore.ticket;

import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.ticket.TicketUpdateListener;

/** Tickets (TICKET_MANAGER). */
interface TicketManagerApi {
    void registerListener(TicketUpdateListener listener);
    void cancelTicketCreation(in EQTicket ticket);
    void deleteTicket(in EQTicket ticket);
    EQTicketCreation initNewTicket();
    boolean isAnswerModeEnabled();
    boolean isLocationEnabled();
    boolean isServiceActivated();
    boolean isShowStatus();
    void markMessageHasRead(in EQTicketMessage message);
    void sendTicket(in EQTicket ticket);
    boolean addMessage(in EQTicket ticket, in EQTicketMessage message);
}
