/*
 * Carries a device's SIM slot count as an EQDevice that can be written to and rebuilt from an
 * Android Parcel. The count is a nullable Integer, written and read with writeValue/readValue so
 * that null survives the round trip.
 */
package com.v3d.equalcore.internal.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.device.EQDevice;

public class SimSlotInfo implements EQDevice {

    public final Integer simSlotCount;

    public SimSlotInfo(Integer simSlotCount) {
        this.simSlotCount = simSlotCount;
    }

    @Override
    public int getSimSlotCount() {
        // An unknown count (null) is reported as 0; a stored 2 comes back as 2.
        return simSlotCount != null ? simSlotCount : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(simSlotCount);
    }

    public SimSlotInfo(Parcel in) {
        // Must read exactly what writeToParcel wrote, in the same order; the Integer class loader
        // lets readValue rebuild either the boxed value or null.
        simSlotCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcelable requires this field so the framework can rebuild instances, which it does through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<SimSlotInfo> CREATOR = new Parcelable.Creator<SimSlotInfo>() {
        @Override
        public SimSlotInfo createFromParcel(Parcel in) {
            return new SimSlotInfo(in);
        }

        @Override
        public SimSlotInfo[] newArray(int size) {
            return new SimSlotInfo[size];
        }
    };
}
