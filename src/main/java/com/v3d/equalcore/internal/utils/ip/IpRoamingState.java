package com.v3d.equalcore.internal.utils.ip;

import com.v3d.equalcore.external.manager.RoamingMode;

/**
 * When the IP service may be called: only on Wi-Fi in Wi-Fi mode, and while roaming only as the roaming mode allows.
 */
public class IpRoamingState {

    public final boolean wifiOnly;
    public final RoamingMode roamingMode;

    public IpRoamingState(boolean wifiOnly, RoamingMode roamingMode) {
        this.wifiOnly = wifiOnly;
        this.roamingMode = roamingMode;
    }
}
