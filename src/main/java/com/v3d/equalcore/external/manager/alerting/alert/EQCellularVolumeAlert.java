/*
 * Declares the public cellular volume alert type with a Parcelable creator that rebuilds it
 * through the internal CellularVolumeAlert creator. Arrays are created with the concrete element
 * type.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;

/** 
 * CellularVolumeAlert, Volume Alert for the cellular network.
 */
public interface EQCellularVolumeAlert extends EQAlert {
	
	Parcelable.Creator<EQCellularVolumeAlert> CREATOR = new Parcelable.Creator<EQCellularVolumeAlert>() {
		
		@Override
		public EQCellularVolumeAlert createFromParcel(Parcel in) {
			return CellularVolumeAlert.CREATOR.createFromParcel(in);
		}

		@Override
		public CellularVolumeAlert[] newArray(int size) {
			return new CellularVolumeAlert[size];
		}
	}; 
}
