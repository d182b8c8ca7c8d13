package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Field tests details representation
 */
public class OcmFieldTest {

    /**
     * Define if field tests are enabled or not
     */
    @Expose
    @SerializedName("enabled")
    public boolean enabled = false;

    /**
     * Field tests scenario
     */
    @Expose
    @SerializedName("fieldtest")
    public ArrayList<OcmFieldtestScenario> mOcmFieldtestScenario = new ArrayList<>();

    /**
     * Retrieves true case if field tests are enabled, or false case
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of field tests
     *
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Retrieves the list of field test scenario's
     *
     * @return ArrayList of OcmFieldtestScenario
     */
    public ArrayList<OcmFieldtestScenario> getOcmFieldtestScenario() {
        // Returns the stored list itself, not a copy. It is empty when "fieldtest" is absent,
        // unless the setter stored null.
        return mOcmFieldtestScenario;
    }

    /**
     * Sets the list of field test scenario's
     *
     * @param ocmFieldtestScenario ArrayList of OcmFieldtestScenario
     */
    public void setOcmFieldtestScenario(ArrayList<OcmFieldtestScenario> ocmFieldtestScenario) {
        // Keeps the given reference with no copy and no null check, so later changes to the
        // caller's list show here.
        this.mOcmFieldtestScenario = ocmFieldtestScenario;
    }
}
