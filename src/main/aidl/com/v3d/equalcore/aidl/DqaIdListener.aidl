package com.v3d.equalcore.aidl;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a DQA id request. */
interface DqaIdListener {
    void onDqaIdAccepted();
    void onError(in EQError error);
}
