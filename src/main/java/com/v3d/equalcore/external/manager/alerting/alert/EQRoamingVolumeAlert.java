/*
 * Declares the public roaming volume alert type with a Parcelable creator that delegates parcel
 * reading to the internal RoamingVolumeAlert creator. Arrays use the concrete element type.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;

/** 
 * RoamingVolumeAlert, alert on the Roaming Volume.
 */
public interface EQRoamingVolumeAlert extends EQAlert {
		
	Parcelable.Creator<EQRoamingVolumeAlert> CREATOR = new Parcelable.Creator<EQRoamingVolumeAlert>() {

		@Override
		public EQRoamingVolumeAlert createFromParcel(Parcel parcel) {
			return RoamingVolumeAlert.CREATOR.createFromParcel(parcel);
		}

		@Override
		public RoamingVolumeAlert[] newArray(int size) {
			return new RoamingVolumeAlert[size];
		}
	};
	
}
