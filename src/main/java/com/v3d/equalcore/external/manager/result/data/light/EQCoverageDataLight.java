package com.v3d.equalcore.external.manager.result.data.light;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

import java.io.Serializable;

/** Light coverage result (network status change). */
public interface EQCoverageDataLight extends Serializable {
    EQNetworkStatus getCurrentNetworkStatus();

    SimIdentifier getSimIdentifier();
}
