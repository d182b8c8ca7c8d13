package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * GPS model parameters
 * 
 */
public class Gps {

	@Expose
	@SerializedName("enable")
	public boolean enable = false;

	@Expose
	@SerializedName("always")
	public boolean always = false;

	/**
	 * mode, accuracy, searchtime and locationtype are raw ints that read 0 when absent; this class
	 * gives them no named values.
	 */
	@Expose
	@SerializedName("mode")
	public int mode;

	@Expose
	@SerializedName("accuracy")
	public int accuracy;

	/**
	 * mLocationActivityType and geocoding have no default object, so both are null when their keys
	 * are absent; check before calling isEnable on them.
	 */
	@Expose
	@SerializedName("locationactivitytype")
	public LocationActivityType mLocationActivityType;

	@Expose
	@SerializedName("geocoding")
	public Geocoding geocoding;

	@Expose
	@SerializedName("searchtime")
	public int searchtime;

	@Expose
	@SerializedName("locationtype")
	public int locationtype;

	/**
	 * @return the accuracy {@link Integer}
	 */
	public int getAccuracy() {
		return accuracy;
	}

	/**
	 * @return the geocoding {@link Geocoding}
	 */
	public Geocoding getGeocoding() {
		return geocoding;
	}

	/**
	 * Gets the location activity type
	 *
	 * @return LocationActivityType
	 */
	public LocationActivityType getLocationActivityType() {
		return mLocationActivityType;
	}

	/**
	 * @return the locationtype {@link Integer}
	 */
	public int getLocationtype() {
		return locationtype;
	}

	/**
	 * @return the mode {@link Integer}
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @return the searchtime {@link Integer}
	 */
	public int getSearchtime() {
		return searchtime;
	}

	/**
	 * @return the enable {@link Boolean}
	 */
	public boolean isEnable() {
		return enable;
	}

}
