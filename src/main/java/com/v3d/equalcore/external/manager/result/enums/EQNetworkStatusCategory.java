/*
 * Five constants classifying network status, from no service to plane mode.
 */
package com.v3d.equalcore.external.manager.result.enums;

/**
 * Network status category
 */
public enum EQNetworkStatusCategory {
    UNKNOWKN,
    NO_SERVICE,
    HOME,
    ROAMING,
    PLANE_MODE
}
