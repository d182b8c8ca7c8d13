package com.v3d.equalcore.external.manager.result.enums;

/** Parts of the live conditions that can be asked for. */
public enum EQLiveDataEnum {
    RADIO, SIM, WIFI, GATEWAY, LOCATION, BATTERY, WIFI_ACCESS_POINTS, NETWORK_INFORMATION
}
