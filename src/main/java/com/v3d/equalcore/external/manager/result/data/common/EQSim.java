package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;

import java.io.Serializable;

/** SIM card state part of a result. */
public interface EQSim extends Serializable, Parcelable {
    EQSimStatus getStatus();

    Integer getSubscriptionId();

    Parcelable.Creator<EQSim> CREATOR = new Parcelable.Creator<EQSim>() {
        @Override
        public EQSim createFromParcel(Parcel in) {
            return new EQSimKpiPart(in);
        }

        @Override
        public EQSim[] newArray(int size) {
            return new EQSim[size];
        }
    };
}
