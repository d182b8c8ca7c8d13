package com.v3d.equalcore.external;

import com.v3d.equalcore.external.exception.EQError;

/**
 * Listen to DQA ID states
 */
public interface EQDqaIdListener {



    /**
     * Called on error
     *
     * @param e The exception type
     */
    public void onError(EQError e);

    /**
     * DQA ID has been sent.
     * This id allows to track insight live results
     */
    public void onDqaIdAccepted();

}
