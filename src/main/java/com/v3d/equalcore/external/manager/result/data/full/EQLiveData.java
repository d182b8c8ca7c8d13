/*
 * Gives a real-time snapshot of the device: gateway, location, network information and generation,
 * radio, one SIM or a list of SIMs, Wi-Fi and Wi-Fi access points. It is both Serializable and
 * Parcelable. Its static CREATOR rebuilds every parceled instance as EQLiveDataImpl, so the
 * writing side must produce exactly what EQLiveDataImpl's parcel constructor reads.
 */
package com.v3d.equalcore.external.manager.result.data.full;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.result.data.common.EQGateway;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.data.common.EQNetworkInformation;
import com.v3d.equalcore.external.manager.result.data.common.EQRadio;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.external.manager.result.data.common.EQWiFi;
import com.v3d.equalcore.external.manager.result.data.common.EQWifiAccessPoints;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.agent.EQLiveDataImpl;

import java.io.Serializable;
import java.util.List;

/**
 * Class description for real time measures
 *
 */
public interface EQLiveData extends Serializable, Parcelable {


    final public static long serialVersionUID = 1L;
    /**
     * Parcelable Creator EQLiveData
     */
    static final Parcelable.Creator<EQLiveData> CREATOR = new Parcelable.Creator<EQLiveData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public EQLiveData createFromParcel(Parcel source) {
            // Whatever concrete type wrote the parcel, the result is an EQLiveDataImpl built from
            // it.
            return new EQLiveDataImpl(source);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public EQLiveData[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new EQLiveData[size];
        }
    };

    EQGateway getGateway();

    EQLocation getLocation();

    EQNetworkInformation getNetworkInformation();

    EQNetworkGeneration getNetworkTechnology();

    EQRadio getRadio();

    EQSim getSim();

    List<EQSim> getSims();

    EQWiFi getWiFi();

    EQWifiAccessPoints getWifiAccessPoints();
}
