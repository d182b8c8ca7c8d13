package com.v3d.android.library.radio.radio.model;

/** Network (service state) status. */
public enum NetworkStatus {
    UNKNOWN, NO_SERVICE, SEARCHING, DENIED, EMERGENCY_ONLY, HOME_NETWORK, ROAMING, ROAMING_NATIONAL, ROAMING_INTERNATIONAL, AIRPLANE, BUSY
}
