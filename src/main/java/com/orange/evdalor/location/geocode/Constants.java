/*
 * Geocoding constants: the maps API base URL, the address component types that are matched for
 * city and country, and a timeout.
 */
package com.orange.evdalor.location.geocode;

public interface Constants {
    String TAG = "Constants";

    // Google Maps API
    String GEOMAPS_URL = "https://maps.googleapis.com/maps/api/";
    String MAPS_GEOCODE_TYPE_CITY = "locality";
    String MAPS_GEOCODE_TYPE_COUNTRY = "country";

    int GETTING_GEOCODING_INFOS_TIMEOUT = 10000;
}
