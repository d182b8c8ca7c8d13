package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.internal.alerting.engine.alert.NoCoverageAlert;

/** Alert on the time spent without coverage. */
public interface EQNoCoverageAlert extends EQAlert {

    Parcelable.Creator<EQNoCoverageAlert> CREATOR = new Parcelable.Creator<EQNoCoverageAlert>() {
        @Override
        public EQNoCoverageAlert createFromParcel(Parcel in) {
            return NoCoverageAlert.CREATOR.createFromParcel(in);
        }

        @Override
        public NoCoverageAlert[] newArray(int size) {
            return new NoCoverageAlert[size];
        }
    };
}
