package com.v3d.equalcore.external.manager.debug;

import com.v3d.equalcore.external.exception.EQError;

/** Result of sending the spooled data. */
public interface EQDataSpoolerListener {
    void onSuccess();

    void onNoDataToSend();

    void onFailed(EQError error);
}
