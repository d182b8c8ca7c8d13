/*
 * Holds the battery protection settings that Gson reads under the names given in @SerializedName;
 * a key missing from the JSON leaves its field at the initializer default.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Battery protection parameters
 * 
 */
public class BatteryProtection {

	@Expose
	@SerializedName("enable")
	public boolean enable = false;

	/**
	 * Stays -1 when the server sends no threshold value.
	 */
	@Expose
	@SerializedName("threshold")
	public int threshold = -1;

	@Expose
	@SerializedName("restartoncharge")
	public boolean restartoncharge = false;

	/**
	 * @return the threshold
	 */
	public int getThreshold() {
		return threshold;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * @return the restartoncharge
	 */
	public boolean isRestartoncharge() {
		return restartoncharge;
	}
}
