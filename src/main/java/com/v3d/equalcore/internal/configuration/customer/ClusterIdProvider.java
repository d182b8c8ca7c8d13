/*
 * Cluster id sources in order; any constant after DISABLED is enabled.
 */
package com.v3d.equalcore.internal.configuration.customer;

public enum ClusterIdProvider {

    DISABLED, USER, IMEI, SSAID;

    public boolean isEnabled() {
        return this.compareTo(DISABLED) > 0;
    }
}
