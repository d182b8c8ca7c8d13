package com.v3d.equalcore.internal.geocoding;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

/**
 * Geocodes one KPI's GPS part once and reports the result through the callback. This class does
 * not retry.
 */
public class GeocodingTask implements Runnable {
	
	private final static String TAG = "V3D-EQ-GEOCODING-TASK";

	//GpsGeocoder
	private final GpsGeocoder geocoder;

	//Kpi containing GPSKpiPart
	private EQKpiBase kpi;
	
	//Number of locations possible
	private static final int NB_ADDRESS_REQUIRED = 1;
	
	//CallBack
	private GeocodingCallback callback = null;	//Null by default

	/**
	 * Constructor for GeocodingTask
     * @param pGeocoder to perform reverse geocoding
	 * @param pKpi to recover EQKpiGpsPart and send it
	 * @param pCallback Callback
	 * @throws IllegalArgumentException
	 */
	public GeocodingTask(GpsGeocoder pGeocoder, EQKpiBase pKpi, GeocodingCallback pCallback) throws IllegalArgumentException {

		kpi = pKpi;
		geocoder = pGeocoder;
		setCallback(pCallback);
	}
	
	
	/**
	 * Set callback
	 * @param pCallback Callback
	 * @throws IllegalArgumentException
	 */
	public void setCallback(GeocodingCallback pCallback) throws IllegalArgumentException{
		
		// The callback is mandatory. Because it is only assigned here, the null checks in run()
		// never find it null.
		if (pCallback == null){
			throw new IllegalArgumentException("You must pass a valid GeocodingCallback");
		}
		//Set callback
		callback = pCallback;

	}
	

	@Override
	public void run() {
		EQLog.i(TAG, "run");

        // Requests a single address; GpsGeocoder uses only the first one in any case.
        EQGpsKpiPart gpsKpiPart = geocoder.reverseGeocode(kpi.getGpsInfos(), NB_ADDRESS_REQUIRED);

        if (gpsKpiPart != null) {
            EQLog.i(TAG, "onGeocodingSucceeded");
            // The geocoded copy replaces the KPI's GPS part before onSuccess, so the listener sees
            // the address fields.
            kpi.setGpsInfos(gpsKpiPart);
            if (callback != null) {
                callback.onSuccess(kpi);
            }
        } else {
            EQLog.w(TAG, "onGeocodingFailed");
            if (callback != null) {
                callback.onFailure();
            }
        }
	}

}
