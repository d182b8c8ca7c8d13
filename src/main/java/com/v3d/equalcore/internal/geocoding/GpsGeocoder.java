/*
 * Wraps an Android Geocoder to look up the address of a GPS KPI part. It returns a copy of the
 * part filled with address, postal code, locality and country code from the first result, or null
 * when nothing is found or the lookup throws an IOException.
 */
package com.v3d.equalcore.internal.geocoding;

import android.location.Address;
import android.location.Geocoder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

import java.io.IOException;
import java.util.List;

public class GpsGeocoder {

    private final static String TAG = "V3D-KPI-POSTPROCESSING";

    private final Geocoder geocoder;

    public GpsGeocoder(Geocoder pGeocoder) {
        geocoder = pGeocoder;
    }

    /**
     *
     * @param pKpiPart to reverse geocode
     * @param pNbAddressRequired number of locations possible
     * @return New EQGpsKpiPart otherwise null
     */
    public EQGpsKpiPart reverseGeocode(EQGpsKpiPart pKpiPart, int pNbAddressRequired) {

        EQGpsKpiPart gpsKpiPart = null;

        try {
            double latitudeInDegrees = pKpiPart.getLatitude();
            double longitudeInDegrees = pKpiPart.getLongitude();

            // pNbAddressRequired caps how many results the Geocoder returns, and only the first is
            // used.
            List<Address> listAddresses = geocoder.getFromLocation(
                    latitudeInDegrees, longitudeInDegrees, pNbAddressRequired);

            if (listAddresses != null && listAddresses.size() > 0) {
                EQLog.i(TAG, "onGeocodingSucceeded");
                gpsKpiPart = new EQGpsKpiPart(pKpiPart);
                Address location = listAddresses.get(0);

                EQLog.v(TAG, location.toString());

                String address = location.getMaxAddressLineIndex() >= 0 ? location.getAddressLine(0) : "";

                gpsKpiPart.setAddress(address);
                gpsKpiPart.setZipCode(location.getPostalCode());
                gpsKpiPart.setCity(location.getLocality());
                gpsKpiPart.setCountryCode(location.getCountryCode());
            } else {
                EQLog.w(TAG, "onGeocodingFailed");
            }
        } catch (IOException e1) {
            EQLog.d(TAG, "Geocoding failed: " + e1.getLocalizedMessage());
        }

        EQLog.i(TAG, "return kpiPart : " + gpsKpiPart);

        return gpsKpiPart;
    }
}
