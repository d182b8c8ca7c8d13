package com.v3d.equalcore.external.manager;

/**
 * Interface to get Results from EQSDK <br/>
 *
 */
public interface EQResultManager extends EQManagerInterface {

    String ACTION_NEW_EVENT = "com.v3d.equalone.ACTION_NEW_EVENT";

    String ACTION_NEW_RESULT = "com.v3d.equalone.ACTION_NEW_RESULT";

    String ACTION_MAX_STORAGE_REACHED = "com.v3d.equalone.ACTION_MAX_STORAGE_REACHED";

    String ACTION_NO_STORAGE_LEFT = "com.v3d.equalone.ACTION_NO_STORAGE_LEFT";

    /**
     * SIZE, TIME and PERCENT are short unprefixed values. TIME and PERCENT are the same strings as
     * the ticket state constants.
     */
    String STORAGE_SIZE = "SIZE";

    String STORAGE_TIME = "TIME";

    String STORAGE_PERCENT = "PERCENT";

    String EXTRA_RESULT = "com.v3d.eqcore.equalone.EXTRA_RESULT";

    boolean isEventEnable(int event);
}
