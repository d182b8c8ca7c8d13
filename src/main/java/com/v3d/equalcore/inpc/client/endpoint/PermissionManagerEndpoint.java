/*
 * Client endpoint for a remote permission service. receiveBinder wraps the binder as
 * IPermissionManagerApi, and onPermissionsChanged forwards one notification through
 * callRemoteMethod.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.permissions.aidl.IPermissionManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

public class PermissionManagerEndpoint extends BoundServiceConnector {


    //Stub
    public IPermissionManagerApi permissionManager;

    /**
     * Constructor
     */
    public PermissionManagerEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
    }

    /**
     * No default is passed, so the overload without one is used. The stub is read only when the
     * Callable runs, and it is null before receiveBinder.
     */
    public void onPermissionsChanged() {

        callRemoteMethod("PERMISSION_MANAGER",
                "ON_PERMISSION_CHANGED",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getPermissionManager(PermissionManagerEndpoint.this).onPermissionsChanged();
                        return null;
                    }
                });

    }

    @Override
    public String getServiceAction() {
        return "PERMISSION_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder iBinder) {

        // asInterface yields a local implementation or a proxy depending on the binder's process,
        // and null for a null binder.
        permissionManager = IPermissionManagerApi.Stub.asInterface(iBinder);

    }

    @Override
    public void onServiceDisconnected() {

    }

    public static IPermissionManagerApi getPermissionManager(PermissionManagerEndpoint permissionManagerEndpoint) {
        return permissionManagerEndpoint.permissionManager;
    }
}
