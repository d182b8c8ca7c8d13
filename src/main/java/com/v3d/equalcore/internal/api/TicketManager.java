package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Only initNewTicket and addMessage declare checked exceptions. The other operations return
 * nothing, except addMessage and the status queries, which return a boolean.
 */
public interface TicketManager extends Component{

    /**
     * <p>Cancels the creation of the ticket</p>
     */
    void cancelTicketCreation(EQTicket ticket);


    /**
     * <p>Sends a ticket</p>
     *
     * @param ticket the ticket to send
     */
    void sendTicket(EQTicket ticket);

    /**
     * <p>Create a new ticket object to send</p>
     *
     * @return a new ticket creation data object
     */
    EQTicketCreation initNewTicket()
            throws EQFunctionalException, EQTechnicalException;

    /**
     * <p>Updates the list of tickets</p>
     */
    void updateTicketsList(EQTicketUpdateListener listener);

    /**
     * Marks the message as read
     *
     * @param message the message
     */
    void markMessageHasRead(EQTicketMessage message);

    /**
     * Adds a message to the ticket
     *
     * @param ticket  the ticket to which the message will be added
     * @param message the new message
     */
    boolean addMessage(EQTicket ticket, EQTicketMessage message)
            throws EQTechnicalException;

    /**
     * Deletes the ticket
     *
     * @param ticket the ticket to delete
     */
    void deleteTicket(EQTicket ticket);

    /**
     * Status flags for the ticket service are queried separately from the ticket operations.
     */
    boolean isServiceActivated();

    boolean isLocationEnabled();

    boolean isShowStatus();

    boolean isAnswerModeEnabled();
}
