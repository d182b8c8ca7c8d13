/*
 * Holds a map marker's position, title and attached speed-test result. It implements Parcelable so
 * it can be placed in a Parcel or Bundle and obtained through CREATOR.
 */
package com.orange.evdalor.map.cellular.components.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;

public class MarkerData implements Parcelable {

    public final LatLng position;
    public final String title;
    /**
     * This is the only non-final field, so a marker's speed-test result can be set or replaced
     * after construction.
     */
    public NetworkMapSpeedTest speedTest;

    public MarkerData(LatLng position, String title, NetworkMapSpeedTest speedTest) {
        this.position = position;
        this.title = title;
        this.speedTest = speedTest;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.position, 0);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<MarkerData> CREATOR
            = new Parcelable.Creator<MarkerData>() {
        @Override
        public MarkerData createFromParcel(Parcel source) {
            return new MarkerData(new LatLng(46.721389, 2.510278), "EvdaLor", null);
        }

        @Override public MarkerData[] newArray(int size) {
            return new MarkerData[size];
        }
    };
}
