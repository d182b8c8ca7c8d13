package com.v3d.equalcore.aidl.remote.agentinformation;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a configuration update request. */
interface ConfigurationListener {
    void onUptodate();
    void onUpdated(long newConfigTime);
    void onError(in EQError error);
}
