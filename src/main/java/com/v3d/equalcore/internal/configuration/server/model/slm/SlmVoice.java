package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Voiceparams;

/**
 * {@link SlmVoice} represents SubSet SLM  part of parameters into configuration file.
 * Contains all subset items {@link Voiceparams}
 */
public class SlmVoice extends Slm{

    /**
     * Starts non-null. It becomes null only if the JSON sends "voiceparams": null.
     */
    @SerializedName("voiceparams")
    @Expose
    public Voiceparams voiceparams = new Voiceparams();

    /**
     *
     * @return SLMS params form configuration
     */
    public Voiceparams getVoiceparams() { return voiceparams; }
}
