package com.v3d.equalcore.internal.provider.impl.wifi;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wi-Fi channel sets used by the access point analysis.
 */
public final class WiFiChannels {

    /** 2.4 GHz channels (Europe). */
    public static final Set<Integer> CHANNELS_24_GHZ = channels(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);

    /** 5 GHz channels of 20 MHz (UNII-1 to UNII-3). */
    public static final Set<Integer> CHANNELS_5_GHZ = channels(36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128,
            132, 136, 140, 144, 149, 153, 157, 161, 165);

    /** Channels analysed when the configuration names none: both bands. */
    public static final Set<Integer> DEFAULT_CHANNELS = union(CHANNELS_24_GHZ, CHANNELS_5_GHZ);

    public static final Set<Integer> DEFAULT = DEFAULT_CHANNELS;

    /** Channels where a peer network can share the medium: both bands, channel 14 included. */
    public static final Set<Integer> CONCURRENT_CHANNELS = union(DEFAULT_CHANNELS, channels(14));

    private WiFiChannels() {
    }

    private static Set<Integer> channels(Integer... channels) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(channels)));
    }

    private static Set<Integer> union(Set<Integer> a, Set<Integer> b) {
        Set<Integer> set = new LinkedHashSet<>(a);
        set.addAll(b);
        return Collections.unmodifiableSet(set);
    }
}
