/*
 * Describes a 2.4 GHz access point. When the superclass constructor calls addChannels, it fills
 * mChannels from the static 2.4 GHz neighbour table, and updateChannels can later rebuild that set
 * from a table WiFiUtils computes. Equality and hashing use bandwidth, channel, frequency, BSSID
 * prefix and SSID, so signal level and the last two BSSID characters never affect identity.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiAccessPoint24Ghz extends WifiAccessPoint {

    public WifiAccessPoint24Ghz(ScanResultItem owner, int bandwidth, int channelNumber, int signalLevel, int frequency, String bssid, String ssid, Set<Integer> neighborhoodSet) {
        super(owner, bandwidth, channelNumber, signalLevel, frequency, bssid, ssid, neighborhoodSet);
    }

    /**
     * Runs inside the superclass constructor, where mChannels already exists. Neighbours are added
     * only when this AP's own channel is in neighborhoodSet and the table has a list for that
     * channel. A null set throws NullPointerException.
     */
    @Override
    public void addChannels(Set<Integer> neighborhoodSet) {
        if (neighborhoodSet.contains(mChannelNumber)) {
            final List<Integer> l = WiFiUtils.channelNeighbors24Ghz.get(mChannelNumber);
            if (l != null)
                mChannels.addAll(l);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WifiAccessPoint24Ghz.class != o.getClass()) return false;

        WifiAccessPoint24Ghz that = (WifiAccessPoint24Ghz) o;

        if (mBandwidth != that.mBandwidth) return false;
        if (mChannelNumber != that.mChannelNumber) return false;
        if (mFrequency != that.mFrequency) return false;
        // Compares the prefix, so two BSSIDs ending in f0 and f1 with the same SSID, channel,
        // frequency and bandwidth count as one access point.
        if (mBssidPrefix != null ? !mBssidPrefix.equals(that.mBssidPrefix) : that.mBssidPrefix != null)
            return false;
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
        return "WifiAccessPoint24Ghz{" +
                "mBandwidth=" + mBandwidth +
                ", mChannelNumber=" + mChannelNumber +
                ", mSignalLevel=" + mSignalLevel +
                ", mFrequency=" + mFrequency +
                ", mBSSID='" + mBSSID + '\'' +
                ", mSSID='" + mSSID + '\'' +
                '}';
    }

    /**
     * Replaces the channel set rather than adding to it. The neighbour table depends only on
     * whether the given map has keys 0 and 1, and a channel missing from that table leaves
     * mChannels empty.
     */
    public void updateChannels(Map<Integer, WifiAccessPoint24Ghz> mWifiNetworks) {
        mChannels.clear();
        final Map<Integer, List<Integer>> channelNeighbors = new WiFiUtils().getChannelNeighbors(mWifiNetworks.containsKey(0), mWifiNetworks.containsKey(1));
        final List<Integer> l = channelNeighbors.get(mChannelNumber);
        if (l != null)
            mChannels.addAll(l);
    }
}
