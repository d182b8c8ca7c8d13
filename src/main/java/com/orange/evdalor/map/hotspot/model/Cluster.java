/*
 * Holds one map cluster read from JSON, with each field bound to its JSON key by @SerializedName
 * and read or replaced through plain getters and setters; toString gives a one-line form for logs.
 */
package com.orange.evdalor.map.hotspot.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cluster {

	@SerializedName("country")
    @Expose
    public String mCountry;
    @SerializedName("density")
    @Expose
    public Integer mDensity;
    @SerializedName("distance")
    @Expose
    public Integer mDistance;
    @SerializedName("hotspotsNb")
    @Expose
    public Integer mHotspotsNb;
    @SerializedName("id")
    @Expose
    public String mId;
    /**
     * Coordinates are primitive doubles, so a JSON object without lat or lng leaves 0.0 here,
     * while the Integer fields above stay null when their key is missing.
     */
    @SerializedName("lat")
    @Expose
    public double  mLat;
    @SerializedName("lng")
    @Expose
    public double  mLng;

    public String getCountry() {
		return mCountry;
	}

	public Integer getDensity() {
		return mDensity;
	}

	public Integer getDistance() {
		return mDistance;
	}

	public Integer getHotspotsNb() {
		return mHotspotsNb;
	}

	public String getId() {
		return mId;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public void setDensity(Integer density) {
		this.mDensity = density;
	}

	public void setDistance(Integer distance) {
		this.mDistance = distance;
	}

	public void setHotspotsNb(Integer hotspotsNb) {
		this.mHotspotsNb = hotspotsNb;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public void setLng(double lng) {
		this.mLng = lng;
	}

	@Override
    public String toString() {
		// Null Integers print as "null", and lat and lng are wrapped in quotes even though they
		// are numbers: id "a" and lat 48.8 give Cluster{id='a', ..., lat='48.8', ...}.
		final StringBuilder sb = new StringBuilder("Cluster{")
				.append("id='").append(mId).append('\'')
				.append(", country='").append(mCountry).append('\'')
				.append(", hotspotsNb=").append(mHotspotsNb)
				.append(", lat='").append(mLat).append('\'')
				.append(", lng='").append(mLng).append('\'')
				.append(", density=").append(mDensity)
				.append(", mDistance=").append(mDistance)
				.append('}');
		return sb.toString();
	}
}
