/*
 * Holds a named place with an address and coordinates, mapped from JSON keys through
 * @SerializedName, with an empty and a full constructor, accessors and a toString for logs.
 */
package com.orange.evdalor.map.hotspot.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Position {

	@SerializedName("name")
	@Expose
	public String mName;
	@SerializedName("address")
	@Expose
	public String mAddress;
	/**
	 * Latitude and longitude are kept as text, unlike the double fields of Hotspot and Cluster, so
	 * callers must parse them, and both are null when their key is absent.
	 */
	@SerializedName("lat")
	@Expose
	public String mLat;
	@SerializedName("lng")
	@Expose
	public String mLng;

	public String getAddress() {
		return mAddress;
	}

	public String getLat() {
		return mLat;
	}

	public String getLng() {
		return mLng;
	}

	public String getName() {
		return mName;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public void setLat(String lat) {
		this.mLat = lat;
	}

	public void setLng(String lng) {
		this.mLng = lng;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public Position() {
	}

	public Position(String name, String address, String lat, String lng) {
		super();
		this.mName = name;
		this.mAddress = address;
		this.mLat = lat;
		this.mLng = lng;
	}

	@Override
    public String toString() {
		final StringBuilder sb = new StringBuilder("Position{")
				.append("name='").append(mName).append('\'')
				.append(", address='").append(mAddress).append('\'')
				.append(", lat='").append(mLat).append('\'')
				.append(", lng='").append(mLng).append('\'')
				.append('}');
		return sb.toString();
	}
}
