package com.v3d.equalcore.external.manager;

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
}
