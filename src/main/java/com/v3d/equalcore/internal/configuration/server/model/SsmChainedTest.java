/*
 * Gson model for chained-test settings. It holds an enable flag, false by default, and a list of
 * scenarios. The scenarios are read from the JSON key "mSsmChainedtestScenarios", which keeps the
 * field's m prefix, and the list starts empty when the key is absent.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SsmChainedTest {

    @Expose
    @SerializedName("enable")
    public boolean enable = false;

    /// Liste de chainedtests
    @Expose
    @SerializedName("mSsmChainedtestScenarios")
    public ArrayList<SsmChainedtestScenario> mSsmChainedtestScenarios = new ArrayList<>();

    public ArrayList<SsmChainedtestScenario> getSsmChainedtestScenarios() {
        return mSsmChainedtestScenarios;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The caller's list itself is stored, so later changes to it show through
     * getSsmChainedtestScenarios.
     */
    public void setSsmChainedtestScenarios(ArrayList<SsmChainedtestScenario> pSsmChainedtestScenarios) {
        this.mSsmChainedtestScenarios = pSsmChainedtestScenarios;
    }
}
