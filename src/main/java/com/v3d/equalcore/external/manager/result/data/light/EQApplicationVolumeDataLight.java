/*
 * Combines the shared application volume fields and event data with two added accessors: the
 * network generation and a roaming flag.
 */
package com.v3d.equalcore.external.manager.result.data.light;

import com.v3d.equalcore.external.manager.result.data.EQApplicationVolumeCommonData;
import com.v3d.equalcore.external.manager.result.data.EQEventData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

public interface EQApplicationVolumeDataLight extends EQApplicationVolumeCommonData, EQEventData {

    EQNetworkGeneration getGeneration();

    boolean isRoaming();
}
