/*
 * Carries the interval read from the JSON key "interval"; -1 remains when that key is absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Comlink parameters
 * 
 */
public class Comlink {

	@Expose
	@SerializedName("interval")
	public int interval = -1;

	/**
	 * @return the interval
	 */
	public int getInterval() {
		return interval;
	}
}
