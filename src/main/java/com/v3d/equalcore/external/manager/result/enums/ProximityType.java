package com.v3d.equalcore.external.manager.result.enums;

/** Proximity sensor state. */
public enum ProximityType {
    UNKNOWKN, NEAR, FAR
}
