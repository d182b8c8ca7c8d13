package com.v3d.equalcore.external.manager.ticket.enums;

/** Ticket message status. */
public enum EQTicketMessageStatus {
    SENT, RECEIVED, READ
}
