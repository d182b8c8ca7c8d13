package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represent a chained tests section parameters
 *
 */
public class ChainedTests {

    /**
     * Survey chained test parameters
     */
    @Expose
    @SerializedName("ssm")
    public SsmChainedTest ssm;

    /**
     * Ocm chained test parameters
     */
    @Expose
    @SerializedName("ocm")
    public OcmChainedTest ocm;

    /**
     * Gson runs this no-argument constructor first, so when "ssm" or "ocm" is absent the objects
     * created here remain and the getters do not return null.
     */
    public ChainedTests() {
        ssm = new SsmChainedTest();
        ocm = new OcmChainedTest();
    }

    /**
     * Retrieves OCM chained test
     *
     * @return {@link OcmChainedTest}
     */
    public OcmChainedTest getOcm() {
        return ocm;
    }

    /**
     * Retrieves SSM test
     *
     * @return {@link SsmChainedTest}
     */
    public SsmChainedTest getSsm() {
        return ssm;
    }
}
