package com.v3d.equalcore.internal.provider.impl.applications.volume;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;

import java.util.ArrayList;

public interface VolumeCallback {

    /**
     * Receives one batch of volume samples computed by a run.
     */
    boolean onDataReceived(ArrayList<ApplicationVolumeSample> appInputs);

    /**
     * @param error an error that occured
     * @param message error message
     */
    void onError(Exception error, String message);

}
