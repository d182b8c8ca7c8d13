/*
 * Groups the instant-data sub-managers behind one accessor each, for application statistics,
 * battery, coverage, data performance, hands-free, technology and voice, and offers a call that
 * clears data from cubes.
 */
package com.v3d.equalcore.external.manager;

/**
 * Interface to get instant data from EQAndroid <br/>
 *
 */
public interface EQInstantDataManager extends EQManagerInterface {

    EQApplicationStatisticsManager getApplicationsStatisticsManager();

    EQBatteryManager getBatteryManager();

    EQCoverageManager getCoverageManager();

    EQDataPerformanceManager getDataPerformanceManager();

    EQHandsFreeManager getHandsFreeManager();

    EQTechnologyManager getTechnologyManager();

    EQVoiceManager getVoiceManager();

    void clearDataFromCubes();
}
