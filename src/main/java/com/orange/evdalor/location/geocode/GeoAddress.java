package com.orange.evdalor.location.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Object GeoAddress received in reversed address call response.
 */
public class GeoAddress {

	/*------------  Attributes  -------------- */
    @SerializedName("formatted_address")
    public String mAddress;
    /**
     * Scanned by getCity and getCountry. A null list yields null from both.
     */
    @SerializedName("address_components")
    public List<GeoMapsAddressComponent> mAddressComponents;
    @SerializedName("geometry")
    public Geometry mGeometry;

    /*------------  Constructors  -------------- */
    public GeoAddress() {
    }

    /*------------  Methods  -------------- */
    /**
     * Gets address.
     *
     * @return the value of address
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Gets city.
     *
     * @return the value of city
     */
    public String getCity() {
        String city = null;
        if (mAddressComponents != null) {
            for (GeoMapsAddressComponent addressComponent : mAddressComponents) {
                List<String> types = addressComponent.getTypes();
                // Each component is expected to carry a non-null types list.
                if (types.contains(Constants.MAPS_GEOCODE_TYPE_CITY)) {
                    // There is no break, so when several components are localities the last one
                    // wins.
                    city = addressComponent.getLongName();
                }
            }
        }
        return city;
    }

    /**
     * Gets country.
     *
     * @return the value of country
     */
    public String getCountry() {
        String country = null;
        if (mAddressComponents != null) {
            for (GeoMapsAddressComponent addressComponent : mAddressComponents) {
                List<String> types = addressComponent.getTypes();
                if (types.contains(Constants.MAPS_GEOCODE_TYPE_COUNTRY)) {
                    // As in getCity, the last component typed country wins.
                    country = addressComponent.getLongName();
                }
            }
        }
        return country;
    }

    /**
     * Gets geometry.
     *
     * @return the value of geometry
     */
    public Geometry getGeometry() {
        return mGeometry;
    }

    /**
     * Sets address.
     *
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * Sets geometry.
     *
     * @param geometry the geometry to set
     */
    public void setGeometry(Geometry geometry) {
        this.mGeometry = geometry;
    }

}
