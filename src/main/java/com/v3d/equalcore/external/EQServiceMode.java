package com.v3d.equalcore.external;

/**
 * Modes a service runs in: OCM (on click), SSM (scheduled), SLM (slave). Ordinals cross the SDK's
 * binder: the on-click client sends 0 for OCM (OnClickManagerEndpoint), so OCM keeps it.
 */
public enum EQServiceMode {
    OCM, SSM, SLM
}
