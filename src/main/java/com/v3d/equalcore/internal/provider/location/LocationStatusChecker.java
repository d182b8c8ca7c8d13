/*
 * Maps whether the GPS and network location providers are enabled to a single EQLocationStatus
 * value, logging both flags on each call.
 */
package com.v3d.equalcore.internal.provider.location;

import android.content.Context;
import android.location.LocationManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;

public class LocationStatusChecker {

	/**
	 * | @brief Check Location Manager Status
	 * */
	public static EQLocationStatus getLocationStatus(final Context context) {
		// NOT_AVAILABLE is returned unchanged only when no LocationManager system service can be
		// obtained.
		EQLocationStatus status = EQLocationStatus.NOT_AVAILABLE;
		
		LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null){
			boolean isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			EQLog.i("V3D-EQ-GLS", "GPS PROVIDER:" + isGpsOn + ", Network PROVIDER:" + isNetworkOn);
			
			// The four on/off combinations map one to one: both on gives BOTH, GPS only gives
			// GPS_ONLY, network only gives NETWORK_ONLY, neither gives DISABLE_BY_OS.
			if (isGpsOn && isNetworkOn){
				// Both enabled
				status = EQLocationStatus.BOTH;
			}
			else{
				if (isGpsOn){
					// GPS only 
					status = EQLocationStatus.GPS_ONLY;
				}
				else{
					
					if (isNetworkOn){
						status = EQLocationStatus.NETWORK_ONLY;
					}
					else{
						// Disabled in Settings
						status = EQLocationStatus.DISABLE_BY_OS;
					}
				}
			}

		}
		return status;
	}
	
}
