package com.v3d.equalcore.internal.provider.impl.applications.trigger;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.io.Serializable;

/**
 * State the application statistics are attributed to: bearer generation, roaming, tethering,
 * data activity and SIM, screen and foreground application. Copied on each change, so a
 * previous and a current state can be compared.
 */
public class TriggerData implements Serializable {

    public static final long serialVersionUID = 1L;

    public EQNetworkGeneration generation = EQNetworkGeneration.UNKNOWN;
    /** -1 unknown, 1 home network, 2 roaming. */
    public int roamingCoverage = -1;
    /** 1 when tethering is on, 0 otherwise. */
    public int tetheringState = 0;
    public boolean dataActivity;
    public OptionalValue<Boolean> defaultDataSim = new OptionalValue<>();
    public OptionalValue<String> subscriberId = new OptionalValue<>();
    public boolean screenOn = true;
    public String foregroundApplication;
    public boolean usageStatsGranted;
    public final long timestamp = System.currentTimeMillis();

    public TriggerData copy() {
        TriggerData data = new TriggerData();
        data.generation = generation;
        data.roamingCoverage = roamingCoverage;
        data.tetheringState = tetheringState;
        data.dataActivity = dataActivity;
        data.defaultDataSim = defaultDataSim;
        data.subscriberId = subscriberId;
        data.screenOn = screenOn;
        data.foregroundApplication = foregroundApplication;
        data.usageStatsGranted = usageStatsGranted;
        return data;
    }

    public EQNetworkGeneration getGeneration() {
        return generation;
    }

    public int getRoamingCoverage() {
        return roamingCoverage;
    }

    public int getTetheringState() {
        return tetheringState;
    }

    public boolean isDataActivity() {
        return dataActivity;
    }

    public OptionalValue<Boolean> isDefaultDataSim() {
        return defaultDataSim;
    }

    public OptionalValue<String> getSubscriberId() {
        return subscriberId;
    }

    @Override
    public String toString() {
        return "TriggerData{" + generation + ", roaming=" + roamingCoverage + ", tethering=" + tetheringState + ", data=" + dataActivity
                + ", screen=" + screenOn + ", app=" + foregroundApplication + '}';
    }
}
