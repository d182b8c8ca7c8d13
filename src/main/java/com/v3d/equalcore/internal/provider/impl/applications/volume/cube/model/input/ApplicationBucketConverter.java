/*
 * Builds an ApplicationVolumeSample from an ApplicationVolume and its ApplicationInfo, taking
 * identity from the info and traffic, interval and subscriber from the volume. It also maps
 * integer connection types to EQNetworkGeneration values.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.ApplicationVolume;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

public class ApplicationBucketConverter {

    /**
     * The sample's state takes the volume's background mode, and data activity and screen on are
     * always false.
     */
    public ApplicationVolumeSample createBucket(int parsingMethod, final ApplicationVolume volume, final ApplicationInfo info) {
        return new ApplicationVolumeSample(
                parsingMethod,
                info.getPackageName(),
                info.getApplicationVersion(),
                info.getApplicationName(),
                volume.getBackgroundMode(),
                volume.getRoaming(),
                toNetworkGeneration(volume.getConnectionType()),
                volume.getBeginTime(),
                volume.getEndTime(),
                volume.getDownloadedBytes(),
                volume.getUploadedBytes(),
                false,
                false,
                volume.getSubscriberId(),
                volume.getSubscriptionId()
        );
    }

    /**
     * Connection type 0 gives NORM_GSM, 1 and 3 give WIFI, and -1, 2 and any other value give
     * UNKNOWN.
     */
    public EQNetworkGeneration toNetworkGeneration(final int type) {
        switch (type) {
            case 0:
                return EQNetworkGeneration.NORM_GSM;
            case 1:
            case 3:
                return EQNetworkGeneration.WIFI;
            case -1:
            case 2:
            default:
                return EQNetworkGeneration.UNKNOWN;
        }
    }
}
