/*
 * Decides from one integer mode which managers and providers may run. Mode -1 allows every manager
 * and provider. Mode 1003 allows a fixed set of five manager tags and eleven provider classes. Any
 * other mode, including 1001 (the value BatteryProtectionRule.getId returns), allows none of them
 * and is recognized only by isBatteryProtection.
 */
package com.v3d.equalcore.internal.rule.filter;

import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;
import com.v3d.equalcore.internal.provider.impl.device.DeviceInformationProvider;
import com.v3d.equalcore.internal.provider.impl.locationservice.activity.ActivityKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimKpiProvider;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiKpiProvider;
import com.v3d.equalcore.internal.provider.gps.NetworkKpiProvider;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.provider.battery.BatteryProvider;
import com.v3d.equalcore.internal.provider.gps.GpsProvider;
import com.v3d.equalcore.internal.provider.radio.RadioProvider;

public class ProviderFilter
        implements Marker {

    /**
     * Mode
     */
    public final int mode;

    /**
     * Constructor
     *
     * @param pMode mode
     */
    public ProviderFilter(int pMode) {
        mode = pMode;
    }

    /**
     * Battery protection enabled?
     *
     * @return batteryProtection
     */
    public boolean isBatteryProtection() {
        return mode == 1001;
    }

    /**
     * (Roaming) Some providers?
     *
     * @return (Roaming) Some providers
     */
    public boolean allowsSomeProviders() {
        // True for both -1 and 1003, so it does not mean the set is restricted; allowsAllProviders
        // tells the two apart.
        return mode == -1 || mode == 1003;
    }

    /**
     * All providers?
     *
     * @return All providers
     */
    public boolean allowsAllProviders() {
        return mode == -1;
    }

    /**
     * @param pTag Tag
     * @return whether the manager is allowed
     */
    public boolean allowsManager(String pTag) {
        if (mode == -1) return true;

        if (mode == 1003) {
            // Tags are matched exactly and case-sensitively; a null tag gives false because equals
            // is called on the literals.
            return "debug_manager".equals(pTag)
                    || "spooler_manager".equals(pTag)
                    || "comlink_manager".equals(pTag)
                    || "ticket_manager".equals(pTag)
                    || "update_configuration_manager".equals(pTag);
        }

        return false;
    }

    /**
     * Does this provider allow?
     *
     * @param pProvider Provider
     * @return Allow
     */
    public boolean allowsProvider(Class<? extends BaseKpiProvider> pProvider) {
        if (mode == -1) {
            return true;
        }

        if (mode == 1003) {
            // Matching uses fully qualified class names, so subclasses of the listed providers are
            // not allowed. Two different classes named GpsProvider are both listed, one of them
            // from the gps2 package.
            String className = pProvider.getName();

            return RadioProvider.class.getName().equals(className) ||
                    WifiKpiProvider.class.getName().equals(className) ||
                    NetworkKpiProvider.class.getName().equals(className) ||
                    BatteryProvider.class.getName().equals(className) ||
                    DeviceInformationProvider.class.getName().equals(className) ||
                    SimKpiProvider.class.getName().equals(className) ||
                    ScreenKpiProvider.class.getName().equals(className) ||
                    ConnectionProvider.class.getName().equals(className) ||
                    ActivityKpiProvider.class.getName().equals(className) ||
                    GpsProvider.class.getName().equals(className) ||
                    com.v3d.equalcore.internal.provider.tracking.location.gps2.GpsProvider.class
                            .getName()
                            .equals(className);
        }

        return false;
    }
}
