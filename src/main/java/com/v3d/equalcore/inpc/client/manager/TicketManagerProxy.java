package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQTicketManager;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.inpc.client.endpoint.TicketEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.TicketOrmProxy;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;

import java.util.List;

public class TicketManagerProxy implements EQTicketManager, Availability {

    /**
     * AIDL Manager
     */
    public TicketEndpoint mTicketManagerAIDLProxy;

    /**
     * ormLite Manager
     */
    public TicketOrmProxy mTicketManagerORMProxy;

    /**
     * Constructor
     * @param pTicketManagerEndpoint the AIDL Manager
     * @param pTicketManagerORMProxy the ORMLite Manager
     */
    public TicketManagerProxy(TicketEndpoint pTicketManagerEndpoint, TicketOrmProxy pTicketManagerORMProxy) {
        // Ticket reads come from the ORM proxy. Activation checks, creation, sending, messages and
        // deletion go through the AIDL endpoint.
        mTicketManagerAIDLProxy = pTicketManagerEndpoint;
        mTicketManagerORMProxy = pTicketManagerORMProxy;
    }

    /**
     * Test if the service is activated
     * @return true if the service is on, false otherwise
     */
    @Override
    public boolean isServiceActivated(){
        return mTicketManagerAIDLProxy.isServiceActivated();
    }

    /**
     * Returns {@link EQTicket} list from database
     * @param pSortByDateDesc True if the sort is descending, false otherwise.
     * @return The tickets list
     */
    @Override
    public List<EQTicket> getTickets(boolean pSortByDateDesc) {
        // Sort order is decided by the ORM proxy from pSortByDateDesc.
        return mTicketManagerORMProxy.getTickets(pSortByDateDesc);
    }

    /**
     * Returns the {@link EQTicket} with the given id
     * @param pId Id of the ticket to return
     * @return The {@link EQTicket} with the given id
     */
    @Override
    public EQTicket getTicketById(String pId) {
        return mTicketManagerORMProxy.getTicketById(pId);
    }

    /**
     * This method is used to update the tickets list
     * @param pTicketUpdateListener the listener
     */
    @Override
    public void updateTicketsList(EQTicketUpdateListener pTicketUpdateListener){
        mTicketManagerAIDLProxy.updateTicketsList(pTicketUpdateListener);
    }

    /**
     * Tests if the location is enabled
     * @return true if location enable
     */
    @Override
    public boolean isLocationEnabled() {
        return mTicketManagerAIDLProxy.isLocationEnabled();
    }

    /**
     * Creates a new {@link EQTicket}
     * @return second step to create the new ticket
     */
    @Override
    public EQTicketCreation initNewTicket() {
        return mTicketManagerAIDLProxy.initNewTicket();
    }

    /**
     * Cancel a new ticket being created
     * @param pTicket The new ticket being created not yet sent
     */
    @Override
    public void cancelTicketCreation(EQTicket pTicket){
        mTicketManagerAIDLProxy.cancelTicketCreation(pTicket);
    }

    /**
     * Sends the new {@link EQTicket}
     * @param pTicket The {@link EQTicket} to send
     */
    @Override
    public void sendTicket(EQTicket pTicket){
        mTicketManagerAIDLProxy.sendTicket(pTicket);
    }

    /**
     * Add a new message to an existing {@link EQTicket}
     * @param pTicket the EQTicket to add the message
     * @param pNewMessage the new message to add
     * @return true if the new message was accepted, false otherwise
     */
    @Override
    public boolean addNewMessage(EQTicket pTicket, String pNewMessage){
        // The same message instance is sent and then appended, so the local entry is the object
        // the endpoint accepted.
        TicketMessageImpl ticketMessage = new TicketMessageImpl(pNewMessage);

        // The ticket's message list changes only after the endpoint accepts the message; on false
        // it is left untouched.
        if(mTicketManagerAIDLProxy.addNewMessage(pTicket,ticketMessage)){
            //Message has been sent
            List<EQTicketMessage> updatedList = pTicket.getMessages();

            // This appends to whatever getMessages() returns. The ticket shows the message only if
            // that is its own list, and an unmodifiable list would throw here.
            updatedList.add(ticketMessage);
            return true;
        }
        return false;

    }

    @Override
    public void markMessageHasRead(EQTicketMessage pMessage){
        // Forwarded as is; no local read flag is changed here.
        mTicketManagerAIDLProxy.markMessageHasRead(pMessage);
    }

    /**
     * Test if the answer mode is activated
     * @return true if the answer mode is on, false otherwise
     */
    @Override
    public boolean isAnswerModeEnabled(){
        return mTicketManagerAIDLProxy.isAnswerModeEnabled();
    }

    /**
     * Test if the ticket status is shown
     * @return true if the status is shown, false otherwise
     */
    @Override
    public boolean isShowStatus(){
        return mTicketManagerAIDLProxy.isShowStatus();
    }

    /**
     * Deletes an {@link EQTicket}
     * @param pTicket EQTicket The {@link EQTicket} to delete
     */
    @Override
    public void deleteTicket(EQTicket pTicket){
        // Deletion is only forwarded; ticket objects already held by callers are not updated here.
        mTicketManagerAIDLProxy.deleteTicket(pTicket);
    }

    @Override
    public boolean isAvailable() {
        // Always true, whatever the state of either endpoint.
        return true;
    }

}
