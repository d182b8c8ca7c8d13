/*
 * Holds one snapshot of live device readings: battery, SIMs, radio, Wi-Fi, location, network
 * generation, access points, gateway and network information. EQLiveData getters expose the
 * readings and setters fill them, and all fields are public and mutable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in exactly that order.
 * Nested values travel as parcelables, the SIM list as a typed list and the network generation as
 * its enum ordinal.
 */
package com.v3d.equalcore.internal.agent;

import android.os.Parcel;

import com.v3d.equalcore.external.manager.result.data.common.EQBattery;
import com.v3d.equalcore.external.manager.result.data.common.EQGateway;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.data.common.EQNetworkInformation;
import com.v3d.equalcore.external.manager.result.data.common.EQRadio;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.external.manager.result.data.common.EQWiFi;
import com.v3d.equalcore.external.manager.result.data.common.EQWifiAccessPoints;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import java.util.ArrayList;
import java.util.List;

public class EQLiveDataImpl implements EQLiveData {


    public EQBattery           mBattery;       /* Declare Battery Data */
    public EQSim               mSim;           /* Declare Sim Data */
    public EQRadio             mRadio;         /* Declare Radio Data */
    public EQWiFi              mWiFi;          /* Declare WiFi Data */
    public EQLocation          mLocation;      /* Declare Location Data */
    /**
     * Parcelled as its ordinal, with -1 standing for null.
     */
    public EQNetworkGeneration mNetworkTechnology;
    public EQWifiAccessPoints mWifiAccessPoints;
    /**
     * Starts as an empty list, but setSims may replace it with null.
     */
    public List<EQSim> mSimsList = new ArrayList<>();
    public EQGateway mGateway;
    public EQNetworkInformation mNetworkInformation;

    /**
     * Constructor
     */
    public EQLiveDataImpl() {   }

    /*********************************************************************************************************************************
     * METHODS
     **********************************************************************************************************************************/

    /**
     ***********************************************
     * Return current EQBattery
     * @return EQBattery
     *************************************************
     */
    public EQBattery getBattery() {
        return this.mBattery;
    }

    @Override
    public EQGateway getGateway() {
        return mGateway;
    }

    @Override
    public EQLocation getLocation() {
        return this.mLocation;
    }

    @Override
    public EQNetworkInformation getNetworkInformation() {
        return mNetworkInformation;
    }

    @Override
    public EQNetworkGeneration getNetworkTechnology() {
        return this.mNetworkTechnology;
    }

    @Override
    public EQRadio getRadio() {
        return this.mRadio;
    }

    @Override
    public EQSim getSim() {
        return this.mSim;
    }

    @Override
    public List<EQSim> getSims() {
        // Returns the held list itself, so changes made by a caller are seen by this object.
        return mSimsList;
    }

    @Override
    public EQWiFi getWiFi() {
        return this.mWiFi;
    }

    @Override
    public EQWifiAccessPoints getWifiAccessPoints() {
        return this.mWifiAccessPoints;
    }

    /**
     ***********************************************
     * Set EQBattery object
     * @param obj => Battery Object
     *************************************************
     */
    public void setBattery(EQBattery obj) {
        this.mBattery = obj;
    }

    public void setGateway(EQGateway gateway) {
        this.mGateway = gateway;
    }

    /**
     ***********************************************
     * Set EQLocation object
     * @param obj => Location Object
     *************************************************
     */
    public void setLocation(EQLocation obj) {
        this.mLocation = obj;
    }

    public void setNetworkInformation(EQNetworkInformation networkInformation) {
        mNetworkInformation = networkInformation;
    }

    /**
     ***********************************************
     * Set EQRadio object
     * @param obj => Radio Object
     *************************************************
     */
    public void setRadio(EQRadio obj) {
        this.mRadio = obj;
    }

    /**
     ***********************************************
     * Set Sim object
     * @param obj => Sim Object
     *************************************************
     */
    public void setSim(EQSim obj) {
        this.mSim = obj;
    }

    public void setSims(List<EQSim> sims) {
        // Stores the given reference as is, including null.
        this.mSimsList = sims;
    }

    /**
     ***********************************************
     * Set WiFi object
     * @param obj => WiFi Object
     *************************************************
     */
    public void setWiFi(EQWiFi obj) {
        this.mWiFi = obj;
    }

    /**
     * Set WiFi AccessPoints
     * @param obj => WiFi AccessPoints Object
     */
    public void setWifiAccessPoints(EQWifiAccessPoints obj) {
        this.mWifiAccessPoints = obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, or every
     * later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mBattery, i);
        parcel.writeParcelable(mSim, i);
        parcel.writeParcelable(mRadio, i);
        parcel.writeParcelable(mWiFi, i);
        parcel.writeParcelable(mLocation, i);
        // For example, a generation whose ordinal is 2 is written as 2 and read back as
        // values()[2]. Both sides must share the same enum order for the round trip to restore the
        // same constant.
        parcel.writeInt(mNetworkTechnology == null ? -1 : mNetworkTechnology.ordinal());
        parcel.writeParcelable(mWifiAccessPoints, i);
        // Writes the element count and then each SIM. A null list is written as -1, which the
        // reader turns back into null.
        parcel.writeTypedList(mSimsList);
        parcel.writeParcelable(mGateway, i);
        parcel.writeParcelable(mNetworkInformation, i);
    }

    /**
     * Mirrors writeToParcel field by field. Each nested value is loaded with the class loader of
     * its declared type.
     */
    public EQLiveDataImpl(Parcel in) {
        mBattery = in.readParcelable(EQBattery.class.getClassLoader());
        mSim = in.readParcelable(EQSim.class.getClassLoader());
        mRadio = in.readParcelable(EQRadio.class.getClassLoader());
        mWiFi = in.readParcelable(EQWiFi.class.getClassLoader());
        mLocation = in.readParcelable(EQLocation.class.getClassLoader());
        int tmpMNetworkTechnology = in.readInt();
        // A value other than -1 that falls outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.mNetworkTechnology = tmpMNetworkTechnology == -1 ? null : EQNetworkGeneration.values()[tmpMNetworkTechnology];
        mWifiAccessPoints = in.readParcelable(EQWifiAccessPoints.class.getClassLoader());
        // Relies on EQSim.CREATOR to rebuild each element written by writeTypedList.
        mSimsList = in.createTypedArrayList(EQSim.CREATOR);
        mGateway = in.readParcelable(EQGateway.class.getClassLoader());
        mNetworkInformation = in.readParcelable(EQNetworkInformation.class.getClassLoader());
    }
}
