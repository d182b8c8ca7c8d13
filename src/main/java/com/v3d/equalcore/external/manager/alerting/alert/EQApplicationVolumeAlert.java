/*
 * Declares the public alert type for application volume with a Parcelable creator that rebuilds
 * instances through the internal ApplicationVolumeAlert creator, so callers unparcel against the
 * interface while the concrete class reads the parcel.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;

/**
 * ApplicationVolumeAlert, alert on the Application Volume.
 */
public interface EQApplicationVolumeAlert extends EQAlert {
	
	Parcelable.Creator<EQApplicationVolumeAlert> CREATOR = new Parcelable.Creator<EQApplicationVolumeAlert>() {
		@Override
		public EQApplicationVolumeAlert createFromParcel(Parcel in) {
            return ApplicationVolumeAlert.CREATOR.createFromParcel(in);
        }

		@Override
		public ApplicationVolumeAlert[] newArray(int size) {
            // The array is typed as the concrete class, which the interface's array return type
            // accepts through a covariant return.
            return new ApplicationVolumeAlert[size];
        }
	}; 
	
}
