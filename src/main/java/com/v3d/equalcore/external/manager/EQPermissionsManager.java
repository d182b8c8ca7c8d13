package com.v3d.equalcore.external.manager;

/** Tells the SDK that the app's runtime permissions changed (manager 1000). */
public interface EQPermissionsManager extends EQManagerInterface {
    void onPermissionsChanged();
}
