package com.v3d.equalcore.external.manager.agentinformation;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a configuration update. */
public interface EQConfigurationListener {
    void onUptodate();

    void onUpdated(long newConfigTime);

    void onError(EQError error);
}
