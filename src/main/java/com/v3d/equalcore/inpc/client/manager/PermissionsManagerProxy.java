/*
 * Forwards permission-change notices to a PermissionManagerEndpoint that the constructor stores,
 * and always reports itself as available.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQPermissionsManager;
import com.v3d.equalcore.inpc.client.endpoint.PermissionManagerEndpoint;

/**
 * This class is a proxy of the PermissionsManager
 *
 */
public class PermissionsManagerProxy implements EQPermissionsManager, Availability {

    /**
     * AIDL Manager
     */
    public PermissionManagerEndpoint mPermissionsManagerAIDLProxy;

    /**
     * Constructor
     * @param pPermissionManagerEndpoint the interface to proxy
     */
    public PermissionsManagerProxy(PermissionManagerEndpoint pPermissionManagerEndpoint){
        // No null check here, so onPermissionsChanged relies on a non-null endpoint.
        mPermissionsManagerAIDLProxy = pPermissionManagerEndpoint;
    }

    @Override
    public void onPermissionsChanged() {
        mPermissionsManagerAIDLProxy.onPermissionsChanged();
    }

    @Override
    public boolean isAvailable() {
        // Does not depend on the endpoint's state.
        return true;
    }
}
