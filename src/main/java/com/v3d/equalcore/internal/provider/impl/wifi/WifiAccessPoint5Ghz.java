/*
 * Describes a 5 GHz access point whose colliding channels come from the static 5 GHz neighbour
 * table when the superclass constructor calls addChannels. equals and hashCode use the same five
 * fields: bandwidth, channel, frequency, BSSID prefix and SSID. As a result, equal objects hash
 * alike, and entries that differ only in signal level or the last two BSSID characters merge in
 * hash-based collections.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.util.List;
import java.util.Set;

public class WifiAccessPoint5Ghz extends WifiAccessPoint {

    /**
     * Constructor
     */
    public WifiAccessPoint5Ghz(ScanResultItem owner, int bandwidth, int channelNumber, int signalLevel, int frequency, String bssid, String ssid, Set<Integer> neighborhoodSet) {
        super(owner, bandwidth, channelNumber, signalLevel, frequency, bssid, ssid, neighborhoodSet);
    }

    /**
     * Add channels to our list of channels to consider
     *
     * @param neighborhoodSet the neighborhood set
     */
    @Override
    public void addChannels(Set<Integer> neighborhoodSet) {
        // Adds nothing unless neighborhoodSet holds this AP's channel and the table has a list for
        // it. mChannels is a TreeSet, so repeated channels collapse and the set stays sorted.
        if (neighborhoodSet.contains(mChannelNumber)) {
            final List<Integer> l = WiFiUtils.channelNeighbors5Ghz.get(mChannelNumber);
            if (l != null)
                mChannels.addAll(l);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WifiAccessPoint5Ghz.class != o.getClass()) return false;

        WifiAccessPoint5Ghz that = (WifiAccessPoint5Ghz) o;

        if (mBandwidth != that.mBandwidth) return false;
        if (mChannelNumber != that.mChannelNumber) return false;
        if (mFrequency != that.mFrequency) return false;
        if (mBssidPrefix != null ? !mBssidPrefix.equals(that.mBssidPrefix) : that.mBssidPrefix != null)
            return false;
        // A null SSID is equal only to another null SSID.
        return mSSID != null ? mSSID.equals(that.mSSID) : that.mSSID == null;
    }

    @Override
    public int hashCode() {
        int result = mBandwidth;
        result = 31 * result + mChannelNumber;
        result = 31 * result + mFrequency;
        result = 31 * result + (mBssidPrefix != null ? mBssidPrefix.hashCode() : 0);
        result = 31 * result + (mSSID != null ? mSSID.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WifiAccessPoint5GHz{" +
                "mBandwidth=" + mBandwidth +
                ", mChannelNumber=" + mChannelNumber +
                ", mSignalLevel=" + mSignalLevel +
                ", mFrequency=" + mFrequency +
                ", mBSSID='" + mBSSID + '\'' +
                ", mSSID='" + mSSID + '\'' +
                '}';
    }
}
