/*
 * Settings model with an enabled flag, survey profiles keyed by string and GPS settings. It is
 * like ProfileConfig without a voice rule set, and matchesSettings compares it as a whole.
 */
package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess"})
public class ServiceConfig extends AbstractSettings {

    public final boolean enabled;
    public final HashMap<String, CellProfile> cells;
    public final GpsConfig gps;

    // Default is disabled, with an empty profile map and a newly constructed GpsConfig.
    public ServiceConfig() {
        this(false, new HashMap<String, CellProfile>(), new GpsConfig());
    }

    public ServiceConfig(boolean enabled, HashMap<String, CellProfile> cells, GpsConfig gps) {

        this.enabled = enabled;
        this.cells = cells;
        this.gps = gps;
    }

    // Returns null when no profile is stored under key.
    public CellProfile getCell(String key) {
        return cells.get(key);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public GpsConfig getGps() {
        return gps;
    }

    @Override
    public boolean matchesSettings(Settings2 config) {

        boolean result = false;
        if (config instanceof ServiceConfig) {
            ServiceConfig sConf = (ServiceConfig) config;
            // A match needs the same class, an equal enabled flag, matching GPS and matching
            // profile maps. The first failing check skips the rest.
            result = (enabled == sConf.enabled) && gps.isSameAs(config.getGps()) && matchesAll(cells, sConf.cells);
        }
        return result;
    }
}
