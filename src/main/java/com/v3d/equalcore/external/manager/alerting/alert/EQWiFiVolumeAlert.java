/*
 * Declares the public WiFi volume alert type with a Parcelable creator that rebuilds instances
 * through the internal WifiVolumeAlert creator. Arrays use the concrete element type.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;

/**
 * WiFiVolumeAlert, Volume Alert for the WiFi network.
 */
public interface EQWiFiVolumeAlert extends EQAlert {
	
	Parcelable.Creator<EQWiFiVolumeAlert> CREATOR = new Parcelable.Creator<EQWiFiVolumeAlert>() {

		@Override
		public EQWiFiVolumeAlert createFromParcel(Parcel parcel) {
			return WifiVolumeAlert.CREATOR.createFromParcel(parcel);
		}

		@Override
		public WifiVolumeAlert[] newArray(int size) {
			return new WifiVolumeAlert[size];
		}
	};
}
