package com.v3d.equalcore.external.manager.result.enums;

/** SIM status. */
public enum EQSimStatus {
    UNKNOWN, ABSENT, PIN_REQUIRE, PUK_REQUIRE, NETWORK_LOCKED, READY
}
