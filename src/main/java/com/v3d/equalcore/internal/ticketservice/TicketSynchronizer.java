/*
 * Merges parsed server tickets into the locally stored ticket KPIs and reports the outcome through
 * a TicketHandler. For each server ticket found in the results DAO, a changed status is saved and
 * reported with a status KPI. Each new message is saved and refreshes the ticket's last update
 * date, and every server message, new or not, triggers an answer-status KPI. Each queued KPI is
 * followed by forceSendKpi, so the spooler attempts a full send once per KPI. Server tickets with
 * no local match are logged and left out of the result list.
 */
package com.v3d.equalcore.internal.ticketservice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketAnswerStatusKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketStatusKpi;
import com.v3d.equalcore.internal.spooler.SendResultListener;
import com.v3d.equalcore.internal.ticket.imp.TicketImpl;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TicketSynchronizer {
    
    // Equal Core manager registry
    public final ManagerRegistry managerRegistry;
    
    /**
     * Constructor
     */
    public TicketSynchronizer(ManagerRegistry managerRegistry){
        this.managerRegistry = managerRegistry;
    }
    
    /**
     * Send kpi message received for server messages.
     */
    private void sendReceivedMessageKpi(final EQTicketMessageKpi ticketMessageKpi) {
        EQLog.i("V3D-EQ-TICKET", "sendReceivedMessageKpi()");
        
        // The answer status is keyed by the message's proto id and always carries the fixed value
        // 7.
        TicketAnswerStatusKpi ticketAnswerStatusKpi = new TicketAnswerStatusKpi(ticketMessageKpi.getProtoId(), 7);
        
        // After handing the KPI to the spooler, forceSendKpi asks it to send everything pending,
        // so this happens once per server message.
        managerRegistry.getSpoolerManager().saveKpiNow(ticketAnswerStatusKpi, false);
        forceSendKpi();
    }
    
    /**
     * Update tickets from server data.
     * 
     * @param ticketsServerList list of server tickets data.
     */
    public void updateTicketsFromServer(List<TicketServerData> ticketsServerList, TicketHandler handler) {
        
        EQLog.v("V3D-EQ-TICKET", "updateTicketsInformationFormServer(), Size list = " + ticketsServerList.size());
        
        // Result
        ArrayList<EQTicket> tickets;
        
        // Flags
        boolean flagMessages = false;
        // flagMessages records that at least one message was new, and flagStatus that at least one
        // stored status changed; together they choose which callbacks are posted at the end.
        boolean flagStatus = false;
        
        // List
        ArrayList<EQTicketMessage> messagesList;
        
        // Server data
        EQTicketKpi ticketKpi;
        EQTicketKpiPart ticketKpiPart;
        TicketMessageImpl ticketMessage;
        TicketImpl ticket;
        
        // Local data
        long ticketRef;
        
        
        // Init
        tickets = new ArrayList<>();
        
        // Loop
        for (TicketServerData ticketServer: ticketsServerList) {
            
            // Create ticket
            ticket = null;
            
            // Found ticket
            ticketKpi = (EQTicketKpi) managerRegistry.getResultsDao().selectTicket(ticketServer.getTicketId());
            // Tickets are matched by id through the results DAO, and the cast expects it to return
            // an EQTicketKpi.
            if (ticketKpi != null) {
                
                // Get ticket part
                ticketKpiPart = ticketKpi.getTicketKpiPart();
                
                EQLog.d("V3D-EQ-TICKET", "Ticket status (server) = " + ticketServer.getStatus() + " + Ticket status (database) = " + ticketKpiPart.getTicketStatus());
                
                // The stored status is overwritten only when it differs from the server's and is
                // not 5, so a ticket stored with 5 keeps that status whatever the server sends.
                // Example: stored 1 and server 2 sets 2, saves, and sends a status KPI of 3, while
                // server 4 would send 4.
                if( (ticketKpiPart.getTicketStatus().intValue() != ticketServer.getStatus()) &&
                    (ticketKpiPart.getTicketStatus().intValue() != 5) ) {
                    
                    // modify status
                    flagStatus = true;
                    
                    // update ticket status
                    ticketKpiPart.setTicketStatus(ticketServer.getStatus());
                    
                    // add to DB
                    try{
                        // A failed save is only logged; the in-memory status has already changed
                        // and flagStatus stays set, so the callback still sees an update.
                        managerRegistry.getResultsDao().saveKpi(ticketKpi);
                    } catch (EQTechnicalException e) {
                        EQLog.d("V3D-EQ-TICKET",  e.getMessage());
                    }
                    
                    // send Ticket status kpi received            
                    if(ticketServer.getStatus() == 2){
                        sendTicketStatusKpi(ticketKpi, 3);
                    } else {
                        sendTicketStatusKpi(ticketKpi, ticketServer.getStatus());
                    }
                }
                
                // Log
                EQLog.d("V3D-EQ-TICKET", "show ticket " + ticketKpi);
                
                // Create messages list
                messagesList = new ArrayList<>();
                
                // Check if new messages
                if (ticketServer.getMessages() != null) {
                    // Loop messages
                    for (EQTicketMessageKpi ticketMessageKpiServer : ticketServer.getMessages()) {
                        // Ok analyze
                        if(! addMessageFromServer(ticketMessageKpiServer)){
                            
                            // Modify
                            flagMessages = true;
                            
                            // update ticket
                            ticketKpiPart.setLastUpdateDate(Calendar.getInstance().getTime());
                            // add to DB
                            try {
                                // Reached only for a message that addMessageFromServer reported as
                                // new; a failed save only prints its stack trace.
                                managerRegistry.getResultsDao().saveKpi(ticketKpi);
                            } catch (EQTechnicalException e) {
                                e.printStackTrace();
                            }
                        }
                        // send message received kpi
                        sendReceivedMessageKpi(ticketMessageKpiServer);
                        // create message
                        ticketMessage = new TicketMessageImpl(ticketMessageKpiServer);
                        // add to list
                        messagesList.add(ticketMessage);
                    }
                }
                
                // create ticket
                ticket = new TicketImpl(ticketKpi, messagesList);
                
            } else {
                // ticket time
                ticketRef = Long.parseLong(ticketServer.getTicketId().substring(16));
                // Server tickets missing locally are not created; the characters after the first
                // 16 of the id are parsed only so they can be logged.
                EQLog.i("V3D-EQ-TICKET", "error server: " + ticketServer.getTicketId() + " (" + ticketRef + ")");
            }
            
            // update result
            if(ticket != null){
                tickets.add(ticket);
            }
        }
        
        // call back
        if (flagMessages) {
            // If both flags are set, the same list is posted twice, first as loaded and then as
            // updated. An empty server list, or one with no changes, posts only COMPLETE.
            handler.sendTicketsLoaded(tickets);
        }
        if (flagStatus) {
            handler.sendTicketsUpdated(tickets);
        }       
        if ((!flagMessages) && (!flagStatus)) {
            handler.sendNoData();
        }
    }
    
    /**
     * Add ticket message.
     * @return true if the ticket message already exists
     */
    private boolean addMessageFromServer(EQTicketMessageKpi ticketMessageKpi){
        EQLog.v("V3D-EQ-TICKET", "addMessageFromServer()");
        boolean existMessage = false;
        // Scans every KPI the results manager returns, casting each to EQTicketKpi, and for
        // tickets whose id equals the message's ticket id compares message ids ignoring case.
        for (EQKpiInterface eqki : managerRegistry.getResultsManager().getKpis(true)) {
            EQTicketKpi tickKpi = (EQTicketKpi)eqki;
            if(tickKpi.getTicketKpiPart().getTicketId().equals(ticketMessageKpi.getIdTicket())) {
                for(EQTicketMessageKpi messageKpi : tickKpi.getTicketKpiPart().getListMessages()) {
                    if(messageKpi.getMessageId().equalsIgnoreCase(ticketMessageKpi.getMessageId())){
                        existMessage = true;
                    }
                }
                
            }
            tickKpi.getTicketKpiPart().getTicketId();
        }        
        // Only an unseen message is saved; if that save fails it is logged and false is still
        // returned, so the caller treats the message as new.
        if(!existMessage){
            try {
                managerRegistry.getResultsManager().saveKpi(ticketMessageKpi);
            } catch (EQTechnicalException e) {
                EQLog.d("V3D-EQ-TICKET", e.toString());
            }
        }
        return existMessage;
    }
    
    /**
     * Send ticket status kpi.
     */
    private void sendTicketStatusKpi(EQTicketKpi ticketKpi, final int ticketStatus) {
        EQLog.i("V3D-EQ-TICKET", "sendTicketStatusKpi()");

        // The status KPI is keyed by ticket id and carries the status chosen in
        // updateTicketsFromServer, which may differ from the server's value.
        TicketStatusKpi ticketStatusKpi = new TicketStatusKpi(ticketKpi.getTicketKpiPart().getTicketId(), ticketStatus);
        managerRegistry.getSpoolerManager().saveKpiNow(ticketStatusKpi, false);
        forceSendKpi();
    }
    
    /** 
     * Force sending of pending kpis.
     */
    public void forceSendKpi() {
        
        // log
        EQLog.v("V3D-EQ-TICKET", "forceSendKpi()");
        
        // send data
        managerRegistry.getSpoolerManager().sendAllKpis(new SendResultListener() {
            
            // Each outcome of sendAllKpis is only logged, so callers of forceSendKpi never learn
            // whether the send succeeded.
            @Override
            public void onTechnicalError(EQTechnicalException exception) {
                EQLog.d("V3D-EQ-TICKET", "fail Technical !");
            }
            
            @Override
            public void onSuccess() {
                EQLog.d("V3D-EQ-TICKET", "send Kpi succes !");
            }
            
            @Override
            public void onNoDataToSend() {
                EQLog.d("V3D-EQ-TICKET", "no data to send !");
            }
            
            @Override
            public void onFunctionalError(EQFunctionalException exception) {
                EQLog.d("V3D-EQ-TICKET", "failed Functionnal !");
            }
            
        });
    }
}
