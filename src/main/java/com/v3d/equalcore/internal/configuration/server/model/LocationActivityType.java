package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Define status for location monitoring  
 * 
 */
public class LocationActivityType {

	/**
	 * Define if monitoring data from location api
	 */
	@Expose
	@SerializedName("enable")
	public boolean enable = false;

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		// False when the JSON omits "enable".
		return enable;
	}
	
}
