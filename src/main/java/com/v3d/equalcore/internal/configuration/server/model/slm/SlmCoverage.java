package com.v3d.equalcore.internal.configuration.server.model.slm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.slm.coverage.CoverageParams;

/**
 * {@link SlmCoverage} represents Coverage part of parameters into configuration file.
 * Contains all subset items
 */
public class SlmCoverage extends Slm{

    /**
     * Starts non-null. The documented NULL result arises only from an explicit JSON null.
     */
    @SerializedName("coverageparams")
    @Expose
    public CoverageParams mCoverageParams = new CoverageParams();

    /**
     *
     * @return Coverage params from configuration or NULL.
     */
    public CoverageParams getCoverageParams() { return mCoverageParams; }

}
