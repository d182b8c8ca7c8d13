/*
 * Holds one access point from a scan: fixed band and identity fields plus two mutable extras read
 * from its information elements. The constructor normalises band data by SDK level. From Android M
 * it keeps the platform's width and centre frequencies after clean-up; below M it derives width
 * and centre frequency from the primary frequency via WiFiUtils. Equality, hashing and the cache's
 * merge all use the pair of BSSID and SSID.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.net.wifi.ScanResult;
import android.os.Build;

import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;

public class ScanResultItem {
    /**
     * The only constructor sets this to null.
     */
    public final ScanResult scanResult;
    public final String bssid;
    public final String ssid;
    public final String capabilities;
    public final Integer centerFreq0;
    public final Integer centerFreq1;
    public final Integer channelWidth;
    public final int frequency;
    public final int level;
    public final String operatorFriendlyName;
    public final Long timestamp;
    public final String venueName;
    /**
     * Filled from the information elements and null when none matched.
     */
    public Integer connectedDevices;
    public Double spectralOccupancy;

    public ScanResultItem(
            String bssid,
            String ssid,
            String capabilities,
            Integer centerFreq0,
            Integer centerFreq1,
            Integer channelWidth,
            int frequency,
            int level,
            String operatorFriendlyName,
            Long timestamp,
            String venueName,
            Integer connectedDevices,
            Double spectralOccupancy,
            WiFiUtils wiFiUtils,
            int sdk) {
        this.scanResult = null;
        this.bssid = bssid;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.frequency = frequency;
        this.level = level;
        this.connectedDevices=connectedDevices;
        this.spectralOccupancy=spectralOccupancy;

        // Non-positive centerFreq1 becomes null. Both names go through String.valueOf, so a null
        // name is stored as the text "null".
        if (sdk >= Build.VERSION_CODES.M) {
            this.centerFreq1 = (centerFreq1 != null && centerFreq1 > 0) ? centerFreq1 : null;
            this.operatorFriendlyName = String.valueOf(operatorFriendlyName);
            this.venueName = String.valueOf(venueName);
            if (centerFreq0 != null) {
                // centerFreq0 is kept when its channel group matches the reported width. Otherwise
                // it is recomputed from the primary frequency and width, and kept raw only when
                // the width is unknown.
                Integer group = wiFiUtils.getChannelGroup(centerFreq0);
                if (group != null) {
                    if (channelWidth != null && channelWidth.equals(group)) {
                        this.centerFreq0 = (centerFreq0 > 0) ? centerFreq0 : null;
                    } else {
                        if (channelWidth != null) {
                            this.centerFreq0 = wiFiUtils.normalizeFrequency(frequency, channelWidth);
                        } else {
                            this.centerFreq0 = centerFreq0;
                        }
                    }
                } else {
                    // A centre frequency with no channel group is kept only if positive.
                    this.centerFreq0 = (centerFreq0 > 0) ? centerFreq0 : null;
                }
            } else {
                this.centerFreq0 = null;
            }
            this.channelWidth = channelWidth;
        } else {
            // Below M the width is the group of the primary frequency, and centerFreq0 is that
            // frequency normalised to the group; the M-only fields are null.
            Integer group = wiFiUtils.getChannelGroup(frequency);
            this.channelWidth = group;
            this.centerFreq0 = (group != null) ? wiFiUtils.normalizeFrequency(frequency, group) : null;
            this.centerFreq1 = null;
            this.operatorFriendlyName = null;
            this.venueName = null;
        }

        this.timestamp = timestamp;
    }

    /**
     * Copies the platform fields, parses the two extras and passes the running SDK level, which
     * selects the constructor branch.
     */
    public static ScanResultItem fromScanResult(ScanResult r, WiFiUtils wiFiUtils) {

        return new ScanResultItem(
                r.BSSID,
                r.SSID,
                r.capabilities,
                r.centerFreq0,
                r.centerFreq1,
                r.channelWidth,
                 r.frequency,
                r.level,
                String.valueOf(r.operatorFriendlyName),
                r.timestamp,
                String.valueOf(r.venueName),
                parseConnectedDevices(r),
                parseSpectralOccupancy(r),
                wiFiUtils,
                Build.VERSION.SDK_INT
        );
    }


    public Integer getChannelWidth() {
        return channelWidth;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Needs an exact class match, so a subclass instance never equals a ScanResultItem.
        if (o == null || ScanResultItem.class != o.getClass()) return false;
        ScanResultItem that = (ScanResultItem) o;
        // Both bssid and ssid must be non-null here and in hashCode, since both are dereferenced.
        if (!bssid.equals(that.bssid)) return false;
        return ssid.equals(that.ssid);
    }

    public int getLevel() {
        return level;
    }

    public String getSsid() {
        return ssid;
    }

    public Double getSpectralOccupancy() {
        return spectralOccupancy;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash alike in the HashMaps that
        // key on items.
        int result = bssid.hashCode();
        result = 31 * result + ssid.hashCode();
        return result;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "WifiScanResultItem{" +
                "mScanResult=" + scanResult +
                ", mBSSID='" + bssid + '\'' +
                ", mSSID='" + ssid + '\'' +
                ", mCapabilities='" + capabilities + '\'' +
                ", mCenterFreq0=" + centerFreq0 +
                ", mCenterFreq1=" + centerFreq1 +
                ", mChannelWidth=" + channelWidth +
                ", mFrequency=" + frequency +
                ", mLevel=" + level +
                ", mOperatorFriendlyName='" + operatorFriendlyName + '\'' +
                ", mTimestamp=" + timestamp +
                ", mVenueName='" + venueName + '\'' +
                ", mConnectedDevices=" + connectedDevices + ", mSpectralOccupancy=" + spectralOccupancy +
                '}';
    }

    /**
     * Reads informationElements through reflection. Any missing class or field, or any access or
     * cast failure, is swallowed and gives null. It takes the first element with id 0x0B and a 4-
     * or 5-byte payload, and scales its third byte from 0..255 to a percentage: 128 gives about
     * 50.2.
     */
    public static Double parseSpectralOccupancy(ScanResult scanResult){
        Double spectralOccupancy = null;
        try {
            Field scanResultField = Class.forName("android.net.wifi.ScanResult").getField("informationElements");
            Class<?> infoElementClass = Class.forName("android.net.wifi.ScanResult$InformationElement");
            Object[] infos = (Object[]) scanResultField.get(scanResult);
            Field infoElementDataField = infoElementClass.getField("bytes");
            Field idField = infoElementClass.getField("id");
            if (infos != null) {
                for (Object info : infos) {
                    byte[] _bytes = (byte[]) infoElementDataField.get(info);
                    if (_bytes != null && (Integer) idField.get(info) == 0x0B) {
                        if (_bytes.length == 4 || _bytes.length == 5) {
                            // The byte is sign-extended into the int, and the & 0xff restores its
                            // unsigned value before scaling.
                            int value = _bytes[2];
                            spectralOccupancy = (value & 0xff) * 100.0 / 255.0;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return spectralOccupancy;
    }

    /**
     * Same element search as parseSpectralOccupancy, but returns the first payload byte as an
     * unsigned number, or null on any failure.
     */
    public static Integer parseConnectedDevices(ScanResult scanResult) {
        Integer ret = null;
        try {
            Field scanResultField = Class.forName("android.net.wifi.ScanResult").getField("informationElements");
            Class<?> infoElementClass = Class.forName("android.net.wifi.ScanResult$InformationElement");
            Object[] infos = (Object[]) scanResultField.get(scanResult);
            Field infoElementDataField = infoElementClass.getField("bytes");
            Field idField = infoElementClass.getField("id");
            if (infos != null) {
                for (Object info : infos) {
                    byte[] _bytes = (byte[]) infoElementDataField.get(info);
                    if (_bytes != null && (Integer) idField.get(info) == 0x0B) {
                        if (_bytes.length == 4 || _bytes.length == 5) {
                            // "%02x" on a byte prints its unsigned two-digit hex form, so a byte
                            // of -1 becomes "ff" and parses to 255.
                            String s = String.format("%02x", _bytes[0]);
                            ret = new BigInteger(s, 16).intValue();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public Integer getCenterFreq0() {
        return centerFreq0;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getConnectedDevices() {
        return connectedDevices;
    }
}
