/*
 * Holds message settings: enabled, persistent and sending flags, a count and a roaming mode. They
 * are fixed at construction and exposed through public final fields and getters under the constant
 * key "MESSAGE_TASK".
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * Task for Message task
 */
public class MessageTask implements TaskEntity {

    public final boolean enabled;
    public final boolean persistent;
    public final int count;
    public final boolean sending;
    public final RoamingMode roamingMode;

    /**
     * Public constructor
     */
    public MessageTask(boolean enabled,
                       boolean persistent,
                       int count,
                       boolean sending,
                       RoamingMode roamingMode)
    {
        // Parameters run enabled, persistent, count, sending, roamingMode. The assignments below
        // follow a different order, which does not change the result.
        this.enabled = enabled;
        this.count = count;
        this.sending = sending;
        this.persistent = persistent;
        this.roamingMode = roamingMode;
    }

    public int getCount() {
        return count;
    }

    /**
     * @see com.v3d.equalcore.external.manager.RoamingMode
     */
    public RoamingMode getRoamingMode()
    {
        return roamingMode;
    }

    public boolean isSending()
    {
        return sending;
    }

    /**
     * @return true if this task must be enabled
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public MessageTask() {
        // Default: every flag false, count -1 and roaming OFF.
        this(false, false, -1, false, RoamingMode.OFF);
    }

    public String getKey()
    {
        return "MESSAGE_TASK";
    }

}
