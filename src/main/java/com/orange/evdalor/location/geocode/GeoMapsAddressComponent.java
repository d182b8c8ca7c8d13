package com.orange.evdalor.location.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Object AddressComponent received in reversed address call response.
 */
public class GeoMapsAddressComponent {

	/*------------  Attributes  -------------- */
    @SerializedName("long_name")
    public String mLongName;
    /**
     * Gson fills these public fields from the long_name, short_name and types keys of each address
     * component.
     */
    @SerializedName("short_name")
    public String mShortName;
    @SerializedName("types")
    public List<String> mTypes;

    /*------------  Constructors  -------------- */
    public GeoMapsAddressComponent() {
    }

    /*------------  Methods  -------------- */
    /**
     * Gets long name.
     *
     * @return the value of longName
     */
    public String getLongName() {
        return mLongName;
    }

    /**
     * Gets short name.
     *
     * @return the value of shortName
     */
    public String getShortName() {
        return mShortName;
    }

    /**
     * Gets types.
     *
     * @return the value of types
     */
    public List<String> getTypes() {
        // Returns the stored list itself, so changes made by callers affect this component. It may
        // be null when the key is absent.
        return mTypes;
    }

    /**
     * Sets long name.
     *
     * @param longName the longName to set
     */
    public void setLongName(String longName) {
        this.mLongName = longName;
    }

    /**
     * Sets short name.
     *
     * @param shortName the shortName to set
     */
    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }

    /**
     * Sets types.
     *
     * @param types the types to set
     */
    public void setTypes(List<String> types) {
        this.mTypes = types;
    }

}
