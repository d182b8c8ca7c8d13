package com.v3d.equalcore.internal.configuration.model.provider;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.settings.AbstractSettings;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;

import java.util.HashMap;

/**
 * Settings of the handover (ISHO) provider: duplicate detection and its time frame, the voice
 * observation period given to the handover detectors (ms, null without voice observation), the
 * survey profiles by survey status and the GPS settings.
 */
public class IshoSettings extends AbstractSettings {

    public final boolean enabled;
    public final boolean otaDuplicateEnabled;
    public final int duplicateTimeFrame;
    public final Long voiceTriggerPeriod;
    public final HashMap<String, CellProfile> surveys;
    public final GpsConfig gps;

    public IshoSettings() {
        this(false, false, 0, null, new HashMap<String, CellProfile>(), new GpsConfig());
    }

    public IshoSettings(boolean enabled, boolean otaDuplicateEnabled, int duplicateTimeFrame, Long voiceTriggerPeriod, HashMap<String, CellProfile> surveys, GpsConfig gps) {
        this.enabled = enabled;
        this.otaDuplicateEnabled = otaDuplicateEnabled;
        this.duplicateTimeFrame = duplicateTimeFrame;
        this.voiceTriggerPeriod = voiceTriggerPeriod;
        this.surveys = surveys;
        this.gps = gps;
    }

    @Override
    public boolean isEnabled() { return enabled; }

    public boolean isOtaDuplicateEnabled() { return otaDuplicateEnabled; }

    public int getDuplicateTimeFrame() { return duplicateTimeFrame; }

    public Long getVoiceTriggerPeriod() { return voiceTriggerPeriod; }

    @Override
    public GpsConfig getGps() { return gps; }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        if (!(settings instanceof IshoSettings)) {
            return false;
        }
        IshoSettings other = (IshoSettings) settings;
        return enabled == other.enabled && otaDuplicateEnabled == other.otaDuplicateEnabled
                && duplicateTimeFrame == other.duplicateTimeFrame
                && (voiceTriggerPeriod == null ? other.voiceTriggerPeriod == null : voiceTriggerPeriod.equals(other.voiceTriggerPeriod))
                && matchesAll(surveys, other.surveys) && matchesAll(other.surveys, surveys) && gps.isSameAs(other.gps);
    }
}
