/*
 * Holds one hotspot entry (address, operator, type, picto and position), with each field bound to
 * a JSON key by @SerializedName and reached through getters and setters. It can be filled field by
 * field through the empty constructor or built in one call through the full constructor, and
 * toString renders every field for logs.
 */
package com.orange.evdalor.map.hotspot.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hotspot {

	@SerializedName("zip")
	@Expose
	public String mZip;
	@SerializedName("country")
	@Expose
	public String mCountry;
	/**
	 * Longitude and latitude are primitive doubles, so a missing key leaves 0.0, whereas mDistance
	 * is an Integer and stays null.
	 */
	@SerializedName("lng")
	@Expose
	public double mLng;
	@SerializedName("address2")
	@Expose
	public String mAddress2;
	@SerializedName("city")
	@Expose
	public String mCity;
	@SerializedName("address1")
	@Expose
	public String mAddress1;
	@SerializedName("name")
	@Expose
	public String mName;
	@SerializedName("locationType")
	@Expose
	public String mLocationType;
	@SerializedName("id")
	@Expose
	public String mId;
	@SerializedName("type")
	@Expose
	public String mType;
	@SerializedName("operator")
	@Expose
	public String mOperator;
	@SerializedName("lat")
	@Expose
	public double mLat;
	@SerializedName("picto")
	@Expose
	public String mPicto;
	@SerializedName("distance")
	@Expose
	public Integer mDistance;

	public String getAddress1() {
		return mAddress1;
	}

	public String getAddress2() {
		return mAddress2;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}

	public Integer getDistance() {
		return mDistance;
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

	public String getLocationType() {
		return mLocationType;
	}

	public String getName() {
		return mName;
	}

	public String getOperator() {
		return mOperator;
	}

	public String getPicto() {
		return mPicto;
	}

	public String getType() {
		return mType;
	}

	public String getZip() {
		return mZip;
	}

	public void setAddress1(String address1) {
		this.mAddress1 = address1;
	}

	public void setAddress2(String address2) {
		this.mAddress2 = address2;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public void setDistance(Integer distance) {
		this.mDistance = distance;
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

	public void setLocationType(String locationType) {
		this.mLocationType = locationType;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setOperator(String operator) {
		this.mOperator = operator;
	}

	public void setPicto(String picto) {
		this.mPicto = picto;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public void setZip(String zip) {
		this.mZip = zip;
	}

	/**
	 * Declaring the full constructor removes the implicit no-argument one, so this keeps a way to
	 * create an empty instance and fill it through setters or reflection.
	 */
	public Hotspot() {
	}

	/**
	 * Parameters follow the field declaration order, not alphabetical order: lng comes third and
	 * lat twelfth, and address2 comes before address1. Each pair shares a type, so swapping them
	 * still compiles and silently misplaces the values.
	 */
	public Hotspot(String zip, String country, double lng, String address2,
			String city, String address1, String name, String locationType,
			String id, String type, String operator, double lat, String picto,
			Integer distance) {
		// Each assignment below copies its argument unchanged, with no null or range checks.
		super();
		this.mZip = zip;
		this.mCountry = country;
		this.mLng = lng;
		this.mAddress2 = address2;
		this.mCity = city;
		this.mAddress1 = address1;
		this.mName = name;
		this.mLocationType = locationType;
		this.mId = id;
		this.mType = type;
		this.mOperator = operator;
		this.mLat = lat;
		this.mPicto = picto;
		this.mDistance = distance;
	}

	@Override
    public String toString() {
		// Fields print in declaration order, and the doubles are quoted like the strings while
		// distance is not. A hotspot with zip "75001", lng 2.35 and no distance starts
		// Hotspot{zip='75001', country='...', lng='2.35' and ends distance=null}.
		final StringBuilder sb = new StringBuilder("Hotspot{")
				.append("zip='").append(mZip).append('\'')
				.append(", country='").append(mCountry).append('\'')
				.append(", lng='").append(mLng).append('\'')
				.append(", address2='").append(mAddress2).append('\'')
				.append(", city='").append(mCity).append('\'')
				.append(", address1='").append(mAddress1).append('\'')
				.append(", name='").append(mName).append('\'')
				.append(", locationType='").append(mLocationType).append('\'')
				.append(", id='").append(mId).append('\'')
				.append(", type='").append(mType).append('\'')
				.append(", operator='").append(mOperator).append('\'')
				.append(", lat='").append(mLat).append('\'')
				.append(", picto='").append(mPicto).append('\'')
				.append(", distance=").append(mDistance)
				.append('}');
		return sb.toString();
	}
}
