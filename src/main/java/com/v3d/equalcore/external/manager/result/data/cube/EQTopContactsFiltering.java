package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Filter your request based on calls you initiated to other users  or calls you received
 * from other users
 */
public enum EQTopContactsFiltering {
    /**
     * Outgoing calls only
     */
    Outgoing,
    /**
     * Incoming calls only
     */
    Incoming,
    /**
     * All calls
     */
    All

}
