package com.v3d.equalcore.external;

/** Modes a service runs in: SSM (scheduled), SLM (slave), OCM (on click). */
public enum EQServiceMode {
    SSM, SLM, OCM
}
