/*
 * Holds ticket settings: enabled, pending, closed and required flags, a count, retries, a ticket
 * id, a status string, a GPS configuration and a roaming mode. All are set once through the
 * constructor, with the no-argument form supplying defaults, and the key is the constant
 * "TICKET_TASK".
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Task for Tickets
 */
public class TicketTask implements TaskEntity {

    public final boolean enabled;
    public final int count;
    public final int retries;
    public final String ticketId;
    public final boolean pending;
    public final boolean closed;
    public final String status;
    public final GpsConfig gpsConfig;
    public final boolean required;
    public final RoamingMode roamingMode;

    /**
     * Public constructor
     */
    public TicketTask(boolean enabled, int count,
                      int retries,
                      String ticketId,
                      boolean pending,
                      boolean closed,
                      String status,
                      GpsConfig gpsConfig,
                      boolean required,
                      RoamingMode roamingMode)
    {
        // pending comes before closed in the parameter list, though they are assigned in the other
        // order. Swapping the two booleans at a call site compiles without error.
        this.enabled = enabled;
        this.count = count;
        this.retries = retries;
        this.ticketId = ticketId;
        this.closed = closed;
        this.pending = pending;
        this.status = status;
        this.gpsConfig = gpsConfig;
        this.required = required;
        this.roamingMode = roamingMode;
    }

    public GpsConfig getGpsConfig() {
        return gpsConfig;
    }

    public int getCount() {
        return count;
    }

    public String getStatus()
    {
        return status;
    }

    public RoamingMode getRoamingMode() {
        return roamingMode;
    }

    public int getRetries() {
        return retries;
    }

    public String getTicketId() {
        return ticketId;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * @return true if this task is pending
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * @return true if this task must be enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClosed() {
        return closed;
    }

    public TicketTask() {
        // Default: disabled, count and retries 0, a null ticket id, status "undefined", a
        // GpsConfig from its no-argument constructor, not required and roaming OFF; getTicketId on
        // it returns null.
        this(false, 0, 0, null, false, false, "undefined",
                new GpsConfig(), false,
                RoamingMode.OFF);
    }

    public String getKey() {
        return "TICKET_TASK";
    }

}
