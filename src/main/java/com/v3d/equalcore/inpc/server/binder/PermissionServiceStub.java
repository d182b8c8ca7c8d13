/*
 * Exposes an IPermissionManagerApi binder stub whose single callback relays a permission-change
 * notice to the object registered in the kernel under the name "permission_manager". The manager
 * is looked up again on every call rather than cached, so the callback reaches whatever instance
 * the kernel holds at that moment.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.equalcore.permissions.aidl.IPermissionManagerApi;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.PermissionsListener;

/**
 * Forwards permission change notifications received over the binder to the permission manager.
 */
public class PermissionServiceStub extends BaseProxy {

    public PermissionServiceStub() {
        mStub = new IPermissionManagerApi.Stub() {

            /**
             * Notifies the permission manager that the permissions changed.
             */
            @Override
            public void onPermissionsChanged() throws RemoteException {
                getPermissionManager(PermissionServiceStub.this).onPermissionsChanged();
            }
        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }

    public static PermissionsListener getPermissionManager(PermissionServiceStub server) {
        return server.fetchPermissionManager();
    }

    private PermissionsListener fetchPermissionManager() {
        // The cast assumes the registered object implements PermissionsListener; a registered
        // object of any other type throws ClassCastException here.
        return (PermissionsListener) KernelApi.getManagerByName("permission_manager");
    }
}
