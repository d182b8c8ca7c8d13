package com.v3d.equalcore.external.manager.debug;

import com.v3d.equalcore.external.exception.EQError;

/** Result of sending the logs. */
public interface EQLogListener {
    void onSuccess();

    void onFailed(EQError error);
}
