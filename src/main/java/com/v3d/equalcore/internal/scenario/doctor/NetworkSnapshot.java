/*
 * Holds one point-in-time reading of SIM, cellular, data, Wi-Fi, data saver, screen and technology
 * state, which the rules read through its getters. The Builder starts each field at an UNKNOWN,
 * empty, null, -1 or false default. Its with methods overwrite those defaults from filled KPI
 * parts, and build() hands the values to the constructor. networkStatus and dataStatus come from
 * one radio part, while radioKpi is stored as a whole object and is the only field that is not
 * final.
 */
package com.v3d.equalcore.internal.scenario.doctor;

import android.net.NetworkInfo;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQScreenKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;

public final class NetworkSnapshot {

    /**
     * Stays UNKNOWN unless withSimStatus ran; NetworkCoverageRule treats UNKNOWN as usable, like
     * READY.
     */
    public final EQSimStatus simStatus;
    public final EQNetworkStatus networkStatus;
    /**
     * Read by DataConnectionRule; DISABLED_BY_USER, DISCONNECTED and DISCONNECTING reject unless
     * Wi-Fi is connected.
     */
    public final EQDataStatus dataStatus;
    /**
     * Android state of the active network; null when never set, in which case DataConnectionRule
     * skips its detailed-state checks.
     */
    public final NetworkInfo.DetailedState detailedState;
    public final EQWiFiStatus wifiStatus;
    /**
     * Compared only with ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED; the Builder
     * default -1 differs from it, so a BLOCKED state is then reported as doze mode.
     */
    public final int dataSaverMode;
    /**
     * Not final, unlike the other fields, so it can be reassigned after the snapshot is built;
     * TechnologyGenerationRule reads its technology generation.
     */
    public EQRadioKpiPart radioKpi;

    public EQTechnologyKpiPart getTechnologyKpi() {
        return technologyKpi;
    }

    public NetworkInfo.DetailedState getDetailedState() {
        return detailedState;
    }

    public EQDataStatus getDataStatus() {
        return dataStatus;
    }

    public EQNetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public EQRadioKpiPart getRadioKpi() {
        return radioKpi;
    }

    public int getDataSaverMode() {
        return dataSaverMode;
    }

    public EQSimStatus getSimStatus() {
        return simStatus;
    }

    public EQWiFiStatus getWifiStatus() {
        return wifiStatus;
    }

    /**
     * Source of the bearer generation that BearerGenerationRule compares with step filters.
     */
    public final EQTechnologyKpiPart technologyKpi;

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * False by Builder default, so without withScreenOn ScreenOnRule accepts and ScreenTriggerRule
     * can only match SCREEN_OFF triggers.
     */
    public final boolean screenOn;


    /**
     * Stores each argument as given, with no defaults or checks; networkStatus must not be null,
     * because NetworkCoverageRule switches on it.
     */
    public NetworkSnapshot(EQSimStatus simStatus,
                    EQNetworkStatus networkStatus,
                    EQDataStatus dataStatus,
                    NetworkInfo.DetailedState detailedState,
                    EQWiFiStatus wiFiStatus,
                    int dataSaverMode,
                    boolean screenOn,
                    EQTechnologyKpiPart technologyKpiPart,
                    EQRadioKpiPart radioKpiPart) {

        this.simStatus = simStatus;
        this.networkStatus = networkStatus;
        this.dataStatus = dataStatus;
        this.detailedState = detailedState;
        this.wifiStatus = wiFiStatus;
        this.dataSaverMode = dataSaverMode;
        this.screenOn = screenOn;
        this.technologyKpi = technologyKpiPart;
        this.radioKpi = radioKpiPart;
    }

    /**
     * Building class for NetworkSnapshot
     */
    public static final class Builder {
        /**
         * Defaults used when the matching with method is never called; the UNKNOWN values pass the
         * coverage and SIM checks.
         */
        public EQSimStatus simStatus = EQSimStatus.UNKNOWN;
        public EQNetworkStatus networkStatus = EQNetworkStatus.UNKNOWN;
        /**
         * Empty parts, so a built snapshot has non-null KPI objects unless null is passed in.
         */
        public EQTechnologyKpiPart technologyKpi = new EQTechnologyKpiPart();
        public EQRadioKpiPart radioKpi = new EQRadioKpiPart();
        public EQDataStatus dataStatus = EQDataStatus.UNKNOWN;
        public EQWiFiStatus wifiStatus = EQWiFiStatus.UNKNOWN;
        /**
         * Null here makes DataConnectionRule skip the detailed-state checks.
         */
        public NetworkInfo.DetailedState detailedState = null;
        /**
         * -1 means no restrict-background status was read.
         */
        public int dataSaverMode = -1;
        public boolean screenOn = false;

        /**
         * Sets the status of the SIM
         *
         * @param simStatus {@link EQSimKpiPart}
         * @return Builder
         */
        public Builder withSimStatus(EQSimKpiPart simStatus) {
            // Keeps only the status enum, not the part object.
            this.simStatus = simStatus.getStatus();
            return this;
        }

        public Builder withRadioKpi(EQRadioKpiPart radioKpi) {

            // Replaces the whole default part and keeps the object itself, unlike withRadioStatus,
            // which keeps only two enums.
            this.radioKpi = radioKpi;
            return this;
        }

        /**
         * Sets the status of the WiFi connection
         *
         * @param wifiStatus {@link EQWiFiKpiPart}
         * @return Builder
         */
        public Builder withWifiStatus(EQWiFiKpiPart wifiStatus) {
            this.wifiStatus = wifiStatus.getStatus();
            return this;
        }

        /**
         * Sets the status of the radio connection
         *
         * @param radioStatus {@link EQRadioKpiPart}
         * @return Builder
         */
        public Builder withRadioStatus(EQRadioKpiPart radioStatus) {
            // Takes both the network status and the data status from the same part, so the two
            // come from one reading.
            this.networkStatus = radioStatus.getNetworkStatus();
            this.dataStatus = radioStatus.getDataStatus();
            return this;
        }

        public Builder withTechnologyKpi(EQTechnologyKpiPart technologyKpiPart) {

            this.technologyKpi = technologyKpiPart;
            return this;
        }

        /**
         * Sets the detailed state of the data connection
         *
         * @param detailedState detailed state
         * @return Builder
         */
        public Builder withDetailedState(NetworkInfo.DetailedState detailedState) {
            // Null is accepted and later skips the detailed-state checks.
            this.detailedState = detailedState;
            return this;
        }

        /**
         * Sets the data saver mode
         *
         * @param dataSaverMode restrict background status
         * @return Builder
         */
        public Builder withDataSaverMode(int dataSaverMode) {
            // Pass a ConnectivityManager restrict-background status value so the comparison in
            // DataConnectionRule is meaningful.
            this.dataSaverMode = dataSaverMode;
            return this;
        }

        /**
         * Sets the screen on state
         *
         * @param screenOn screen kpi part
         * @return Builder
         */
        public Builder withScreenOn(EQScreenKpiPart screenOn) {
            // Keeps only the boolean, not the part object.
            this.screenOn = screenOn.isScreenOn();
            return this;
        }

        /**
         * Builds a new NetworkSnapshot
         *
         * @return snapshot
         */
        public NetworkSnapshot build() {
            // Each call makes a new snapshot from the current field values, and snapshots share
            // the KPI part objects the Builder holds.
            return new NetworkSnapshot(simStatus,
                    networkStatus,
                    dataStatus,
                    detailedState,
                    wifiStatus,
                    dataSaverMode,
                    screenOn,
                    technologyKpi,
                    radioKpi);
        }

    }
}
