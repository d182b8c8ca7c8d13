package com.v3d.equalcore.internal.provider.impl.wifi;

import java.util.Set;
import java.util.TreeSet;

/**
 * Class for storing information about an existing Wi-FI access point
 *
 */
public abstract class WifiAccessPoint {

    public final ScanResultItem owner;
    /**
     * Bandwidth
     */
    public final int mBandwidth;
    /**
     * Channel where this AP lives.
     */
    public final int mChannelNumber;
    /**
     * Signal level of this AP
     */
    public final int mSignalLevel;
    /**
     * The frequency of the channel over which the client is communicating with the access point
     */
    public final int mFrequency;
    /**
     * Set of neighboring channels on which there might be a possibility of collision.
     */
    public Set<Integer> mChannels = new TreeSet<>();
    /**
     * The Wi-Fi network name
     */
    public final String mSSID;
    /**
     * The address of this access point (BSSID)
     */
    public final String mBSSID;
    /**
     * The address of this access point (BSSID) without its last 2 characters
     */
    public final String mBssidPrefix;

    /**
     * Instantiates a new wi fi access point.
     *
     * @param owner the owner
     * @param bandwidth the bandwidth
     * @param channelNumber the channel number
     * @param signalLevel the signal level
     * @param frequency the frequency
     * @param bassid the bassid
     * @param ssid the ssid
     * @param neighborhoodSet the neighborhood set
     */
    public WifiAccessPoint(ScanResultItem owner, int bandwidth, int channelNumber, int signalLevel, int frequency, String bassid, String ssid, Set<Integer> neighborhoodSet) {
        this.owner = owner;
        mBandwidth = bandwidth;
        mChannelNumber = channelNumber;
        mSignalLevel = signalLevel;
        mFrequency = frequency;
        mBSSID = bassid;
        // The prefix drops the last two characters, so "00:11:22:33:44:55" becomes
        // "00:11:22:33:44:".
        mBssidPrefix=stripBssidSuffix(bassid);
        mSSID = ssid;
        // This call must stay last, because subclasses read mChannelNumber here and fill
        // mChannels. mChannels is already a TreeSet, since field initializers run before this
        // body. Fields declared in subclasses are not initialized yet.
        addChannels(neighborhoodSet);
    }

    /**
     * Strip a BSSID of its last 2 characters
     *
     * @param bssid the bssid
     * @return the string
     */
    private String stripBssidSuffix(String bssid) {
        // A null BSSID gives a null prefix, which equals matches only against another null.
        if (bssid == null) return null;
        // A BSSID shorter than two characters throws StringIndexOutOfBoundsException here.
        return bssid.substring(0 , bssid.length()-2);
    }

    /**
     * Add channels to our list of channels to consider
     *
     * @param neighborhoodSet the neighborhood set
     */
    public abstract void addChannels(Set<Integer> neighborhoodSet);

    /**
     * Get the channel value
     *
     * @return channel
     */
    public int getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * Get the set of channels that might collide with this AP
     *
     * @return set of colliding channels
     */
    public Set<Integer> getChannels() {
        // This returns the live sorted set, not a copy, so changes made by callers alter this AP.
        return mChannels;
    }

    /**
     * Gets owner.
     *
     * @return the owner
     */
    public ScanResultItem getOwner() {
        return owner;
    }

    /**
     * Gets bandwidth mBandwidth.
     *
     * @return the bandwidth
     */
    public int getBandwidth() {
        return mBandwidth;
    }
}
