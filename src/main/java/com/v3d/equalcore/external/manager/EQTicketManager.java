package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import java.util.List;

/**
 * Interface to obtain ticket manager<br/>
 *
 */
public interface EQTicketManager extends EQManagerInterface {

    /**
     * Action broadcasted when tickets are updated
     */
    String ACTION_TICKETS_UPDATED = "com.v3d.equalone.ACTION_TICKETS_UPDATED";

    /**
     * Extra key to retrieve tickets from ACTION_TICKETS_UPDATED intent
     */
    String EXTRA_TICKETS = "com.v3d.eqcore.equalone.EXTRA_TICKETS";

    /**
     * Ticket state : if ticket contains new status
     */
    String TICKET_NEW_STATUS = "TIME";

    /**
     * Ticket state : if ticket contains new messages
     */
    String TICKET_NEW_MESSAGE = "PERCENT";

    boolean isServiceActivated();

    List<EQTicket> getTickets(boolean pSortByDateDesc);

    EQTicket getTicketById(String pId);

    void updateTicketsList(EQTicketUpdateListener pTicketUpdateListener);

    boolean isLocationEnabled();

    EQTicketCreation initNewTicket();

    void cancelTicketCreation(EQTicket pTicket);

    void sendTicket(EQTicket pTicket);

    boolean addNewMessage(EQTicket pTicket, String pNewMessage);

    void markMessageHasRead(EQTicketMessage pMessage);

    boolean isAnswerModeEnabled();

    boolean isShowStatus();

    void deleteTicket(EQTicket pTicket);
}
