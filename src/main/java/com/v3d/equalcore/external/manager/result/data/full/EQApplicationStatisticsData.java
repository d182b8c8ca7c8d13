/*
 * Exposes per-application usage statistics through getters only. It covers the application's name,
 * package and version, a date, and launch count. It also gives activity and total use durations,
 * and download and upload volumes, each split into background, foreground and screen-on parts,
 * with average and maximum throughput. getRoaming returns an int, and ROAMING_YES is the value
 * that marks roaming. getTechnologyNetwork gives the network generation as an enum.
 */
package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

public interface EQApplicationStatisticsData {

	/** Value used for roaming status */
	public static final int ROAMING_YES = 2;

    long getActivityTime();

    String getApplicationName();

    String getApplicationPackageName();

    String getApplicationVersion();

    long getDate();

    int getDownloadActivityTime();

    float getDownloadAverageThroughput();

    float getDownloadMaximumThroughput();

    long getDownloadVolume();

    long getDownloadVolumeInBackground();

    long getDownloadVolumeInForeground();

    long getDownloadVolumeInScreenOn();

    int getLaunches();

    int getRoaming();

    EQNetworkGeneration getTechnologyNetwork();

    long getTotalUseDuration();

    long getTotalVolume();

    int getUploadActivityTime();

    float getUploadAverageThroughput();

    float getUploadMaximumThroughput();

    long getUploadVolume();

    long getUploadVolumeInBackground();

    long getUploadVolumeInForeground();

    long getUploadVolumeInScreenOn();
}
