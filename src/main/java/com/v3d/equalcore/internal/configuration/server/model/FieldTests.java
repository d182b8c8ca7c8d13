package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represent a field tests section parameters
 */
public class FieldTests {

    /**
     * OCM field test parameters
     */
    @Expose
    @SerializedName("ocm")
    public OcmFieldTest ocm;

    /**
     * Creates a default OcmFieldTest so that getOcm is not null when "ocm" is absent from the
     * JSON.
     */
    public FieldTests() {
        ocm = new OcmFieldTest();
    }

    /**
     * Retrieves OCM field test details
     *
     * @return {@link OcmFieldTest}
     */
    public OcmFieldTest getOcm() {
        return ocm;
    }
}
