package com.v3d.equalcore.internal.kpi.enums;

/**
 * @hide
 * Policies priority
 * 
 * Values are :
 * <ul>
 * <li>BEARER</li>
 * <li>BEARER_AND_WIFI</li>
 * </ul>
 *
 */
public enum EQPriorirtyAggregate {
    /**
     * Policies applies when binding the profile on RADIO
     */
    BEARER,
    /**
     * Policies applies when binding the profile on RADIO and WIFI
     */
    BEARER_AND_WIFI
}
