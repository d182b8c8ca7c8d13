package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcelable;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;

import java.io.Serializable;

/** Radio (cellular network) state part of a result. */
public interface EQRadio extends Serializable, Parcelable {
    EQNetworkStatus getNetworkStatus();

    EQDataStatus getDataStatus();
}
