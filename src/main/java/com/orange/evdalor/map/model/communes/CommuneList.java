package com.orange.evdalor.map.model.communes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The communes file: a feature list where each feature has a geometry and attributes.
 */
public class CommuneList implements Serializable {
    public static final long serialVersionUID = 1L;

    @SerializedName("features")
    public List<Commune> communes;

    public List<Commune> getCommunes() {
        return communes;
    }
}
