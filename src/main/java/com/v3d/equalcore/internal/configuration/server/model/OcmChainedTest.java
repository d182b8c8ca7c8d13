package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * OCM chained test parameters
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class OcmChainedTest {

    /**
     * Define if chained test is enabled or not
     */
    @Expose
    @SerializedName("enabled")
    public boolean enabled = false;

    /**
     * Chained test scenario. Contains list of scenario's
     */
    @Expose
    @SerializedName("chainedtest")
    public ArrayList<OcmChainedtestScenario> mOcmChainedtestScenario = new ArrayList<>();

    /**
     * Retrieves true case if chained test is enabled, or false case
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of chained test
     *
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Retrieves the list of scenario's
     *
     * @return ArrayList of OcmChainedtestScenario
     */
    public ArrayList<OcmChainedtestScenario> getOcmChainedtestScenario() {
        // Returns the stored list itself, not a copy, so changes made by callers alter this
        // configuration. The list is empty when "chainedtest" is absent, unless the setter stored
        // null.
        return mOcmChainedtestScenario;
    }

    /**
     * Sets the list of chained test scenario's
     *
     * @param ocmChainedtestScenario ArrayList of OcmChainedtestScenario
     */
    public void setOcmChainedtestScenario(ArrayList<OcmChainedtestScenario> ocmChainedtestScenario) {
        // Keeps the given reference with no copy and no null check, so later changes to the
        // caller's list show here.
        this.mOcmChainedtestScenario = ocmChainedtestScenario;
    }
}
