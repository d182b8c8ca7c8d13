/*
 * Parcelable holder for a private and a public IP address, each with a protocol code, plus an
 * internet service provider name. The protocol setters accept only the codes -1, 0, 1 and 2. They
 * ignore null and every other code, so the field keeps its previous value, which starts at 0.
 * CREATOR rebuilds instances through the Parcel constructor, which reads the fields in the order
 * writeToParcel writes them.
 */
package com.v3d.equalcore.internal.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.equalcore.external.manager.result.data.common.EQNetworkInformation;

public class NetworkInformation implements EQNetworkInformation {

    public String mPrivateIpAddress;

    /**
     * Stays 0 until a setter accepts a code, so 0 cannot be told apart from "never set".
     */
    public int mProtocolPrivateIpAddress;

    public String mPublicIpAddress;

    public int mProtocolPublicIpAddress;

    public String mInternetServiceProvider;

    @Override
    public String getInternetServiceProvider() {
        return mInternetServiceProvider;
    }

    @Override
    public String getPrivateIpAddress() {
        return mPrivateIpAddress;
    }

    @Override
    public int getProtocolPrivateIpAddress() {
        return mProtocolPrivateIpAddress;
    }

    @Override
    public int getProtocolPublicIpAddress() {
        return mProtocolPublicIpAddress;
    }

    @Override
    public String getPublicIpAddress() {
        return mPublicIpAddress;
    }

    public void setInternetServiceProvider(String in) {
        mInternetServiceProvider = in;
    }

    public void setPrivateIpAddress(String in) {
        mPrivateIpAddress = in;
    }

    /**
     * For example, passing 5 or null leaves the current code unchanged.
     */
    public void setProtocolPrivateIpAddress(Integer in) {
        if (in != null) {
            switch (in) {
                case 0 :
                    mProtocolPrivateIpAddress = 0;
                    break;
                case 1 :
                    mProtocolPrivateIpAddress = 1;
                    break;

                case 2:
                    mProtocolPrivateIpAddress = 2;
                    break;

                case -1:
                    mProtocolPrivateIpAddress = -1;
                    break;
            }
        }
    }

    /**
     * Follows the same accepted codes as the private-address setter; any other code is silently
     * dropped.
     */
    public void setProtocolPublicIpAddress(Integer in) {
        if (in != null) {
            switch (in) {
                case 0:
                    mProtocolPublicIpAddress = 0;
                    break;
                case 1:
                    mProtocolPublicIpAddress = 1;
                    break;

                case 2 :
                    mProtocolPublicIpAddress = 2;
                    break;

                case -1 :
                    mProtocolPublicIpAddress = -1;
                    break;
            }
        }
    }

    public void setPublicIpAddress(String in) {
        mPublicIpAddress = in;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings and codes alternately; the Parcel constructor depends on this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPrivateIpAddress);
        dest.writeInt(this.mProtocolPrivateIpAddress);
        dest.writeString(this.mPublicIpAddress);
        dest.writeInt(this.mProtocolPublicIpAddress);
        dest.writeString(this.mInternetServiceProvider);
    }

    public NetworkInformation() {
    }

    /**
     * Reads in the same order writeToParcel wrote, and null strings come back as null.
     */
    public NetworkInformation(Parcel in) {
        this.mPrivateIpAddress = in.readString();
        this.mProtocolPrivateIpAddress = in.readInt();
        this.mPublicIpAddress = in.readString();
        this.mProtocolPublicIpAddress = in.readInt();
        this.mInternetServiceProvider = in.readString();
    }

    /**
     * Used by Parcel to rebuild this type and arrays of it, for example for readParcelable.
     */
    public static final Parcelable.Creator<NetworkInformation> CREATOR = new Parcelable.Creator<NetworkInformation>() {
        @Override
        public NetworkInformation createFromParcel(Parcel source) {
            return new NetworkInformation(source);
        }

        @Override
        public NetworkInformation[] newArray(int size) {
            return new NetworkInformation[size];
        }
    };
}
