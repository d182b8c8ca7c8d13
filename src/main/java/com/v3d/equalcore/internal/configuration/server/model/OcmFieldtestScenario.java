package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represent a field test scenario
 */
@SuppressWarnings("UnusedDeclaration")
public class OcmFieldtestScenario {

    /**
     * Scenario label
     */
    @Expose
    @SerializedName("label")
    public String label;

    /**
     * Iterations count
     */
    @Expose
    @SerializedName("iteration")
    public int iteration;

    /**
     * Spool mode
     */
    @Expose
    @SerializedName("spoolmode")
    public int spoolmode;

    /**
     * GPS parameters
     */
    @Expose
    @SerializedName("gps")
    public Gps gps;

    /**
     * List of steps
     */
    @Expose
    @SerializedName("steps")
    public Steps steps;

    /**
     * Retrieves GPS parameters
     *
     * @return Gps
     */
    public Gps getGps() {
        // Null when "gps" is absent; no default object is created.
        return gps;
    }

    /**
     * Sets the GPS parameters
     *
     * @param gps Gps
     */
    public void setGps(Gps gps) {
        this.gps = gps;
    }

    /**
     * Retrieves the iteration count
     *
     * @return int
     */
    public int getIteration() {
        // 0 when "iteration" is absent; no range is checked.
        return iteration;
    }

    /**
     * Sets the iteration count
     *
     * @param iteration int
     */
    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    /**
     * Retrieves the scenario label
     *
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the scenario label
     *
     * @param label String
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Retrieves the spooler mode
     *
     * @return int
     */
    public int getSpoolmode() {
        // A raw int that is 0 when absent; this class defines no named modes for it.
        return spoolmode;
    }

    /**
     * Sets the spool mode
     *
     * @param spoolmode int
     */
    public void setSpoolmode(int spoolmode) {
        this.spoolmode = spoolmode;
    }

    /**
     * Retrieves the scenario steps
     *
     * @return Steps
     */
    public Steps getSteps() {
        // Null when "steps" is absent.
        return steps;
    }

    /**
     * Sets the scenario steps
     *
     * @param scenariostep Steps
     */
    public void setSteps(Steps scenariostep) {
        // Keeps the given reference; the Steps object is shared with the caller, not copied.
        this.steps = scenariostep;
    }


}
