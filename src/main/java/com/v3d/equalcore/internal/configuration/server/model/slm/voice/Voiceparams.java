package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * voice parameters identification tag
 *
 */
public class Voiceparams {

    /**
     * Null unless the JSON has "voiceobservation", so callers of getVoiceObservation() must handle
     * null.
     */
    @SerializedName("voiceobservation")
    @Expose
    public VoiceObservation mVoiceObservation = null;

    /**
     * Defaults to an instance, so status calculation has its default values even without the key.
     */
    @SerializedName("statuscalculation")
    @Expose
    public StatusCalculation mStatusCalculation = new StatusCalculation();

    /**
     * Get status calculation
     *
     * @return status calculation
     */
    public StatusCalculation getStatusCalculation() {
        return mStatusCalculation;
    }

    /**
     * Get voice observation
     *
     * @return voice observation
     */
    public VoiceObservation getVoiceObservation() {
        return mVoiceObservation;
    }

}
