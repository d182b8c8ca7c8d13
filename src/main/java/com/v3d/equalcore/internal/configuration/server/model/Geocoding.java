/*
 * Geocoding settings mapped from JSON; enable starts false, while timeout has no initializer and
 * so reads 0 when its key is missing.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Geocoding settings
 *
 */
public class Geocoding {


	@Expose
	@SerializedName("timeout")
	public int timeout;
	
	@Expose
	@SerializedName("enable")
	public boolean enable = false;

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		return enable;
	}
}
