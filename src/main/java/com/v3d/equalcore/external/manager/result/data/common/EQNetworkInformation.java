package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Common network information
 */
public interface EQNetworkInformation extends Serializable, Parcelable {

    /**
     * Protocol available for network information
     */
    @IntDef({
            // UNKNOWN and UNSUPPORTED are left out, so lint warns where they are passed as
            // @Protocol. At runtime these are plain ints.
            VERSION_4, VERSION_6
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Protocol {
    }

    /**
     * IP V4 protocol
     */
    int VERSION_4 = 1;

    /**
     * IP V6 protocol
     */
    int VERSION_6 = 2;

    /**
     * Unknown protocol
     */
    int UNKNOWN = 0;

    /**
     * Unsupported protocol
     */
    int UNSUPPORTED = -1;

    String getInternetServiceProvider();

    String getPrivateIpAddress();

    int getProtocolPrivateIpAddress();

    int getProtocolPublicIpAddress();

    String getPublicIpAddress();
}
