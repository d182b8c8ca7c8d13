package com.v3d.equalcore.internal;

import com.v3d.equalcore.internal.api.ManagerRegistry;

/**
 * The kernel as seen by the managers that watch permissions and kernel state.
 */
public interface PermissionsObserver {

    void onPermissionsChanged();

    boolean isInKernelState(int... states);

    ManagerRegistry getManager();
}
