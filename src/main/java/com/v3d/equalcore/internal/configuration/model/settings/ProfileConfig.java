/*
 * Settings model bundling an enabled flag, a VoiceRuleSet, survey profiles keyed by string, and a
 * GpsConfig. The no-argument constructor builds a disabled config with an empty profile map and
 * newly made voice and GPS parts. matchesSettings accepts another Settings2 only when all four
 * parts agree.
 */
package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceRuleSet;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess"})
public class ProfileConfig extends AbstractSettings {

    public final boolean enabled;
    public final VoiceRuleSet profile;
    public final HashMap<String, CellProfile> cells;
    public final GpsConfig gps;

    public ProfileConfig() {
        this(false, new VoiceRuleSet(), new HashMap<String, CellProfile>(), new GpsConfig());
    }

    public ProfileConfig(boolean enabled, VoiceRuleSet profile, HashMap<String, CellProfile> cells, GpsConfig gps) {

        this.enabled = enabled;
        this.profile = profile;
        this.cells = cells;
        this.gps = gps;
    }

    // Returns null when no profile is stored under key.
    public CellProfile getCell(String key) {
        return cells.get(key);
    }

    public VoiceRuleSet getProfile() {
        return profile;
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
        if (config instanceof ProfileConfig) {
            ProfileConfig pConf = (ProfileConfig) config;
            // Only another ProfileConfig can match. The checks stop at the first failure from left
            // to right, and the profile maps are compared through the inherited matchesAll.
            result = (enabled == pConf.enabled) && gps.isSameAs(config.getGps()) &&
                    profile.matches(pConf.profile) && matchesAll(cells, pConf.cells);
        }
        return result;
    }
}
