package com.v3d.equalcore.debug;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a spooler upload. */
interface DataSpoolerListener {
    void onSuccess();
    void onError(in EQError error);
    void onNoDataToSend();
}
