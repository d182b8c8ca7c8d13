/*
 * Converts between Wi-Fi channel numbers and centre frequencies in MHz, sorts frequencies into
 * channel-width groups, estimates distance from signal strength and lists channels that overlap a
 * given one. Scan results enter through getFrequency, whose value feeds frequencyToChannel,
 * getChannelGroup and is5Ghz. toBandwidth turns a group code into MHz. normalizeFrequency combines
 * these by searching the static 5 GHz neighbor table for a channel whose frequency has the wanted
 * group. Both tables are filled once when the class loads, and the instance methods keep no state.
 */
package com.v3d.equalcore.internal.utils;

import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class containing certain useful methods to retrieve channel groups, frequency neighbor etc
 */
public class WiFiUtils {

    /**
     * Static 2.4 GHz overlap table: each channel maps to a list that includes itself, e.g. 6 maps
     * to 2 through 10 and 14 maps to 12–14; getChannelNeighbors(false, false) returns the same
     * lists.
     */
    public static final Map<Integer, List<Integer>> channelNeighbors24Ghz = new HashMap<Integer, List<Integer>>() {{
        put(1, Arrays.asList(1, 2, 3, 4, 5));
        put(2, Arrays.asList(1, 2, 3, 4, 5, 6));
        put(3, Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        put(4, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
        put(5, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        put(6, Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10));
        put(7, Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11));
        put(8, Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12));
        put(9, Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12, 13));
        put(10, Arrays.asList(6, 7, 8, 9, 10, 11, 12, 13));
        put(11, Arrays.asList(7, 8, 9, 10, 11, 12, 13));
        put(12, Arrays.asList(8, 9, 10, 11, 12, 13, 14));
        put(13, Arrays.asList(9, 10, 11, 12, 13, 14));
        put(14, Arrays.asList(12, 13, 14));
    }};

    /**
     * Keys are 5 GHz channel numbers and each list includes its key; for example 36 also lists 38,
     * 42 and 50, at 5190, 5210 and 5250 MHz, which getChannelGroup puts in groups 1, 2 and 3.
     */
    public static final Map<Integer, List<Integer>> channelNeighbors5Ghz = new HashMap<Integer, List<Integer>>() {{
        put(36, Arrays.asList(36, 38, 42, 50));
        put(38, Arrays.asList(36, 40, 38, 42, 50));
        put(40, Arrays.asList(40, 38, 42, 50));
        put(42, Arrays.asList(36, 40, 38, 44, 48, 46, 42, 50));
        put(44, Arrays.asList(44, 46, 42, 50));
        put(46, Arrays.asList(44, 48, 46, 42, 50));
        put(48, Arrays.asList(48, 46, 42, 50));
        put(50, Arrays.asList(36, 40, 38, 44, 48, 46, 42, 52, 56, 54, 60, 64, 62, 58, 50));
        put(52, Arrays.asList(52, 54, 58, 50));
        put(54, Arrays.asList(52, 56, 54, 58, 50));
        put(56, Arrays.asList(56, 54, 58, 50));
        put(58, Arrays.asList(52, 56, 54, 60, 64, 62, 58, 50));
        put(60, Arrays.asList(60, 62, 58, 50));
        put(62, Arrays.asList(60, 64, 62, 58, 50));
        put(64, Arrays.asList(64, 62, 58, 50));
        put(100, Arrays.asList(100, 102, 106, 114));
        put(102, Arrays.asList(100, 104, 102, 106, 114));
        put(104, Arrays.asList(104, 102, 106, 114));
        put(106, Arrays.asList(100, 104, 102, 108, 112, 110, 106, 114));
        put(108, Arrays.asList(108, 110, 106, 114));
        put(110, Arrays.asList(108, 112, 110, 106, 114));
        put(112, Arrays.asList(112, 110, 106, 114));
        put(114, Arrays.asList(100, 104, 102, 108, 112, 110, 106, 116, 120, 118, 124, 128, 126, 122, 114));
        put(116, Arrays.asList(116, 118, 122, 114));
        put(118, Arrays.asList(116, 120, 118, 122, 114));
        put(120, Arrays.asList(120, 118, 122, 114));
        put(122, Arrays.asList(116, 120, 118, 124, 128, 126, 122, 114));
        put(124, Arrays.asList(124, 126, 122, 114));
        put(126, Arrays.asList(124, 128, 126, 122, 144));
        put(128, Arrays.asList(128, 126, 122, 114));
        put(132, Arrays.asList(132, 134));
        put(134, Arrays.asList(132, 136, 134));
        put(136, Arrays.asList(136, 134));
        put(140, Collections.singletonList(140));
        put(149, Arrays.asList(149, 151, 155));
        put(151, Arrays.asList(149, 153, 151, 155));
        put(153, Arrays.asList(153, 151, 155));
        put(155, Arrays.asList(149, 153, 151, 157, 161, 159, 155));
        put(157, Arrays.asList(157, 159, 155));
        put(159, Arrays.asList(157, 161, 159, 155));
        put(161, Arrays.asList(161, 159, 155));
        put(165, Collections.singletonList(165));
    }};

    /**
     * Retrieve all neighbor channels by 2.4 GHz channel
     *
     * @param channel3setOn40Mhz true if channel 3 uses 40 MHz
     * @param channel11setOn40Mhz true if channel 11 uses 40 MHz
     * @return Map<Integer, List<Integer>> : key : channel, Values : neighbor channels
     */
    public Map<Integer, List<Integer>> getChannelNeighbors(final boolean channel3setOn40Mhz,
                                                           final boolean channel11setOn40Mhz) {
        // A new map is built on each call, so each caller gets its own; the flags are final so the
        // anonymous initializer can read them.
        return new HashMap<Integer, List<Integer>>() {{

            put(1, Arrays.asList(1, 2, 3, 4, 5));
            put(2, Arrays.asList(1, 2, 3, 4, 5, 6));
            // With channel3setOn40Mhz, channel 3's list reaches 9, and 3 is added to the lists of
            // 8 and 9.
            put(3, channel3setOn40Mhz ?
                    Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9)
                    : Arrays.asList(1, 2, 3, 4, 5, 6, 7));
            put(4, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));

            // With channel11setOn40Mhz, 11 is added to the lists of 5, 6 and 14, and channel 11's
            // own list widens to 5 through 14.
            put(5, channel11setOn40Mhz ?
                    Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 11)
                    : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
            put(6, channel11setOn40Mhz ?
                    Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
                    : Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10));

            put(7, Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11));
            put(8, channel3setOn40Mhz ?
                    Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
                    : Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12));

            put(9, channel3setOn40Mhz ?
                    Arrays.asList(3, 5, 6, 7, 8, 9, 10, 11, 12, 13)
                    : Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12, 13));
            put(10, Arrays.asList(6, 7, 8, 9, 10, 11, 12, 13));
            put(11, channel11setOn40Mhz ?
                    Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
                    : Arrays.asList(7, 8, 9, 10, 11, 12, 13));
            put(12, Arrays.asList(8, 9, 10, 11, 12, 13, 14));
            put(13, Arrays.asList(9, 10, 11, 12, 13, 14));

            put(14, channel11setOn40Mhz ?
                    Arrays.asList(11, 12, 13, 14)
                    : Arrays.asList(12, 13, 14));
        }};
    }


    /**
     * Prefers centerFreq0 when it is set, else the scan's own frequency; every method here that
     * takes a ScanResultItem goes through this choice.
     */
    public int getFrequency(ScanResultItem scan) {
        return scan.centerFreq0 != null ? scan.centerFreq0 : scan.getFrequency();
    }

    /**
     * The threshold is 5180 MHz (channel 36), so, for example, a centre of 5170 does not count as
     * 5 GHz.
     */
    public boolean is5Ghz(ScanResultItem scan) {
        return getFrequency(scan) >= 5180;
    }

    public Integer getChannelGroup(int frequency) {
        // The whole 2.4 GHz range, including 2484 for channel 14, is group 0.
        if (frequency <= 2484 && frequency >= 2412) return 0;

        // Only the exact frequencies listed are known, and anything else, such as 5185, gives
        // null; codes 0–3 match the 20, 40, 80 and 160 MHz that toBandwidth returns.
        switch (frequency) {
            // 20 MHz
            case 4920:
            case 4940:
            case 4960:
            case 4980:
            case 5040:
            case 5060:
            case 5080:
            case 5160:
            case 5180:
            case 5200:
            case 5220:
            case 5240:
            case 5260:
            case 5280:
            case 5300:
            case 5320:
            case 5340:
            case 5480:
            case 5500:
            case 5520:
            case 5540:
            case 5560:
            case 5580:
            case 5600:
            case 5620:
            case 5640:
            case 5660:
            case 5680:
            case 5700:
            case 5720:
            case 5745:
            case 5765:
            case 5785:
            case 5805:
            case 5825:
            case 5845:
            case 5865:
                return 0;

            // 40 MHz
            case 5170:
            case 5190:
            case 5230:
            case 5270:
            case 5310:
            case 5510:
            case 5550:
            case 5590:
            case 5630:
            case 5670:
            case 5710:
            case 5755:
            case 5795:
                return 1;
            // 80 MHz
            case 5210:
            case 5290:
            case 5530:
            case 5610:
            case 5690:
            case 5775:
                return 2;
            // 160 MHz
            case 5250:
            case 5570:
                return 3;
            default:
                return null;
        }
    }

    public int channelToFrequency(int channel) {
        // Channel 14 breaks the 5 MHz spacing; channels up to 15 use 2407 + 5n, so 6 gives 2437,
        // and higher channels use 5000 + 5n, so 36 gives 5180.
        if (channel == 14)
            return 2484; // Special case
        else if (channel <= 15)
            return channel * 5 + 2407;
        else
            return 5000 + channel * 5;
    }

    public int frequencyToChannel(int frequency) {
        // Inverse of channelToFrequency with integer division: 2437 gives 6, 5180 gives 36 and
        // 5745 gives 149.
        if (frequency == 2484)
            return 14;
        else if (frequency < 2484)
            return (frequency - 2407) / 5;
        else
            return frequency / 5 - 1000;
    }

    /**
     * The channel comes from getFrequency, so when centerFreq0 is set it is the channel at that
     * centre.
     */
    public int getChannel(ScanResultItem scan) {
        return frequencyToChannel(getFrequency(scan));
    }

    /**
     * Inverts free-space path loss with the frequency in MHz; zero or negative freq returns null
     * because log10 needs a positive value.
     */
    public Double getDistance(double signalPower, double freq) {
        if (freq > 0.0) {
            // Free-space path loss with the frequency in MHz
            double fsl = 27.55 - 20 * Math.log10(freq);
            // Only the magnitude of signalPower counts. Example: freq 2437 and -60 give fsl ≈
            // -40.19, an exponent ≈ 0.99 and a result of about 9.8, in metres under the 27.55
            // constant.
            double distanceExp = (fsl + Math.abs(signalPower)) / 20.0;
            return Math.pow(10.0, distanceExp);
        } else return null;
    }

    /**
     * Maps a getChannelGroup code to a width in MHz; null or an unlisted code gives null, and both
     * 3 and 4 give 160.
     */
    public Integer toBandwidth(Integer channelGroup) {
        if (channelGroup != null)
            switch (channelGroup) {
                case 0:
                    return 20;
                case 1:
                    return 40;
                case 2:
                    return 80;
                case 3:
                case 4:
                    return 160;
                default:
                    return null;
            }
        else
            return null;
    }

    // Returns the frequency of a 5 GHz neighbor channel whose group matches the given one, else the input frequency
    public int normalizeFrequency(int frequency, int rawChannelGroup) {
        // Only frequencies above 5000 are searched; 2.4 GHz values come back unchanged.
        if (frequency > 5000) {
            int channel = frequencyToChannel(frequency);

            // HashMap order is unspecified, so if several keys fit the group, the one returned
            // depends on that order.
            for (Map.Entry<Integer, List<Integer>> entry : channelNeighbors5Ghz.entrySet()) {
                Integer channelKey = entry.getKey();
                List<Integer> neighborChannels = entry.getValue();

                if (neighborChannels.contains(channel)) {
                    int newChannelFreq = channelToFrequency(channelKey);
                    Integer actualChannelGroup = getChannelGroup(newChannelFreq);

                    // The null check comes first because comparing a null Integer with the int
                    // would unbox it and throw. Example: 5180 (channel 36) with group 2 matches
                    // key 42 and returns 5210.
                    if (actualChannelGroup != null && actualChannelGroup == rawChannelGroup) {
                        return newChannelFreq;
                    }
                }
            }
        }
        // Reached when no neighbor key has the wanted group, or when the frequency is 5000 or
        // below.
        return frequency;
    }

}
