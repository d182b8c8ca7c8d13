package com.v3d.equalcore.external.manager.result.data;

/**
 * Per-application traffic figures, identified by the package name from getPackageName.
 */
public interface EQApplicationVolumeCommonData {

	/**
	 * 	@return Application statistic total download volume
	 */
	long getDownloadVolume();
	/**
	 * 	@return Application statistic total upload volume
	 */
	long getUploadVolume();
	
	/**
	 * @return Activity time duration.
	 */
	long getDuration();
	
	/**
	 * @return Package name of application whose data volume is measured.
	 */
	String getPackageName();
}
