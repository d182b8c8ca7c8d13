/*
 * Declares the public battery alert type and a Parcelable creator that hands parcel reading to the
 * internal BatteryAlert creator. Arrays are created with the concrete element type.
 */
package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;

/**
 * BatteryAlert, alert on the battery.
 */
public interface EQBatteryAlert extends EQAlert {
	
	 Parcelable.Creator<EQBatteryAlert> CREATOR = new Parcelable.Creator<EQBatteryAlert>() {
		 
		 @Override
		 public EQBatteryAlert createFromParcel(Parcel in) {
			 return BatteryAlert.CREATOR.createFromParcel(in);
		 }

		 @Override
		 public BatteryAlert[] newArray(int size) {
			 return new BatteryAlert[size];
		 }
	 };
	
}
