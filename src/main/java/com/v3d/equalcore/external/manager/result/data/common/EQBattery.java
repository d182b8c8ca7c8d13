package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;

import java.io.Serializable;

/** Battery state part of a result. */
public interface EQBattery extends Serializable, Parcelable {
    int getBatteryLevel();

    Parcelable.Creator<EQBatteryKpiPart> CREATOR = new Parcelable.Creator<EQBatteryKpiPart>() {
        @Override
        public EQBatteryKpiPart createFromParcel(Parcel in) {
            return new EQBatteryKpiPart(in);
        }

        @Override
        public EQBatteryKpiPart[] newArray(int size) {
            return new EQBatteryKpiPart[size];
        }
    };
}
