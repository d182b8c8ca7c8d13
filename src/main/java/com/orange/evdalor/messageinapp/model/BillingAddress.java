/*
 * Customer coordinates returned by the billing-address call, read from "lat" and "lng" as strings,
 * so callers must parse them for numeric use.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class BillingAddress
{
	@SerializedName("lat")
	public String mLat;

	@SerializedName("lng")
	public String mLng;

	public String getLat()
	{
		return mLat;
	}

	public String getLng()
	{
		return mLng;
	}

	public void setLat(String lat)
	{
		this.mLat = lat;
	}

	public void setLng(String lng)
	{
		this.mLng = lng;
	}
}
