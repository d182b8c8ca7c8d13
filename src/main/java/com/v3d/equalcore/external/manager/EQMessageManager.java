package com.v3d.equalcore.external.manager;

/**
 * Interface to get messages to display to the user<br/>
 *
 */
public interface EQMessageManager extends EQManagerInterface {

    String ACTION_NEW_MESSAGES = "com.v3d.equalone.ACTION_NEW_MESSAGES";

    /**
     * Extra keys use the com.v3d.eqcore.equalone prefix, unlike the action above.
     */
    String EXTRA_MESSAGES = "com.v3d.eqcore.equalone.EXTRA_MESSAGES";
}
