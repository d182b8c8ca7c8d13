package com.v3d.equalcore.debug;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a log upload. */
interface LogListener {
    void onSuccess();
    void onError(in EQError error);
}
