package com.v3d.equalcore.internal.engine.guard;

import com.v3d.equalcore.internal.guard.rules.ProtectionRule;

/**
 * Interface to be notified when services turns On/Off
 */
public interface ProtectionListener {


    /**
     * Alert that the protection state has changed
     * @param serviceFilter rule at the origin of the change
     * @param action gives information about the event that is happening
     *
     */
    void onProtectionChanged(ProtectionRule serviceFilter, int action);

    /**
     * Alert when battery level (for instance) has been reached
     * @param serviceFilter rule at the origin of the alert
     * @param action gives information about the event that is happening
     * @return false if the alert has been reported, true otherwise
     */
    boolean onAlert(ProtectionRule serviceFilter, int action);

}
