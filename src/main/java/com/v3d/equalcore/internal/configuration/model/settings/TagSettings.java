/*
 * Holds a list of tags as a Settings2 that always reports enabled and returns a new default
 * GpsConfig on each getGps call. matchesSettings never returns true, even against itself.
 */
package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;

import java.util.List;

/**
 * Settings holding tag values
 */
public class TagSettings implements Settings2 {

    /**
     * Tags
     */
    public final List<String> tags;

    /**
     * Constructor
     *
     * @param tags Tags
     */
    public TagSettings(List<String> tags) {
        this.tags = tags;
    }

    /**
     * @return Tags
     */
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // This returns false even for another TagSettings with an equal tag list.
        return false;
    }

    @Override
    public GpsConfig getGps() {
        return new GpsConfig();
    }

}
