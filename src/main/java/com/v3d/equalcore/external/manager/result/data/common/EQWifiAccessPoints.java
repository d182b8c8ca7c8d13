package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Common wifi access point
 */
public interface EQWifiAccessPoints extends Serializable, Parcelable
{
    /**
     * Wifi Channel available for Wifi Networks
     */
    @IntDef({
            // CHANNEL_3 and CHANNEL_11 are the codes 0 and 1, not channel numbers, so store the
            // code.
            CHANNEL_3, CHANNEL_11
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface MultipleBandwidthChannel {
    }

    /**
     * Channel 3 for Wifi
     */
    int CHANNEL_3 = 0;

    /**
     * Channel 11 for Wifi
     */
    int CHANNEL_11 = 1;

    /**
     * Bandwidth available for Wifi Networks
     */
    @IntDef({
            // Values are codes 0 to 4, not megahertz; BANDWIDTH_160_MHZ is 3. The annotation is
            // source-only, so nothing checks the range at runtime.
            BANDWIDTH_20_MHZ, BANDWIDTH_40_MHZ, BANDWIDTH_80_MHZ, BANDWIDTH_160_MHZ, BANDWIDTH_80_80_MHZ
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface WifiBandwidth {
    }

    /**
     * Bandwidth of 20 Mhz for Wifi Networks
     */
    int BANDWIDTH_20_MHZ = 0;

    /**
     * Bandwidth of 40 Mhz for Wifi Networks
     */
    int BANDWIDTH_40_MHZ = 1;

    /**
     * Bandwidth of 80 Mhz for Wifi Networks
     */
    int BANDWIDTH_80_MHZ = 2;

    /**
     * Bandwidth of 160 Mhz for Wifi Networks
     */
    int BANDWIDTH_160_MHZ = 3;

    /**
     * Bandwidth of 80_80 Mhz for Wifi Networks
     */
    int BANDWIDTH_80_80_MHZ = 4;
}
