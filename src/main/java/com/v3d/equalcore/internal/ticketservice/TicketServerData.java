package com.v3d.equalcore.internal.ticketservice;

import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;

import java.util.List;

/**
 * Mutable holder for one server ticket. Fields are public and also exposed through the accessors,
 * so both read the same values.
 */
public class TicketServerData {
    
    // Fields
    public String ticketId;
    public int status;
    /**
     * May be null. TicketSynchronizer then adds no messages for this ticket.
     */
    public List<EQTicketMessageKpi> messages;
    
    /**
     * Ticket constructor
     */
    public TicketServerData() {
        super();
    }
    
    /**
     * Get ticket Id.
     */
    public String getTicketId() {
        return ticketId;
    }
    
    /**
     * Get ticket messages.
     */
    public List<EQTicketMessageKpi> getMessages() {
        return messages;
    }
    
    /**
     * Get ticket status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set ticket Id.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Set ticket status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set ticket messages.
     */
    public void setMessages(List<EQTicketMessageKpi> messages) {
        this.messages = messages;
    }
}
