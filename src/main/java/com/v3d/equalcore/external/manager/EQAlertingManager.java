/*
 * Declares the broadcast action names for completed and closest alerts and the extra key carrying
 * an alert.
 */
package com.v3d.equalcore.external.manager;

/**
 * Interface to manage alerting<br/>
 *
 */
public interface EQAlertingManager extends EQManagerInterface {

    String ACTION_COMPLETED_ALERT = "ACTION_COMPLETED_ALERT";

    String ACTION_CLOSEST_ALERT = "ACTION_CLOSEST_ALERT";

    String EXTRA_ALERT = "EXTRA_ALERT";


}
