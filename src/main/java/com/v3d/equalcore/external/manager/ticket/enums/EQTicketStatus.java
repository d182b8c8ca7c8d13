package com.v3d.equalcore.external.manager.ticket.enums;

/** Ticket status. */
public enum EQTicketStatus {
    OPEN, CLOSED, REOPEN
}
