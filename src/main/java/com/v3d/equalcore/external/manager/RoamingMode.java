package com.v3d.equalcore.external.manager;

/** Collection rule while roaming. */
public enum RoamingMode {
    OFF, ON, WIFI_ONLY
}
