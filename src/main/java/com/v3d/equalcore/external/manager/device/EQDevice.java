/*
 * Declares the public device information type with a slot count, plus a Parcelable creator whose
 * createFromParcel and newArray both delegate to the internal SimSlotInfo creator.
 */
package com.v3d.equalcore.external.manager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.device.SimSlotInfo;

/** 
 * DeviceInfo, Contains information about the device.
 */
public interface EQDevice extends Parcelable { 
	
	Parcelable.Creator<EQDevice> CREATOR = new Parcelable.Creator<EQDevice>() {
		@Override
		public EQDevice createFromParcel(Parcel parcel) {
			return SimSlotInfo.CREATOR.createFromParcel(parcel);
		}

		@Override
		public EQDevice[] newArray(int size) {
			return SimSlotInfo.CREATOR.newArray(size);
		}
	};

    /**
     * Returns the number of SIM slots the device reports.
     */
    int getSimSlotCount();

}
