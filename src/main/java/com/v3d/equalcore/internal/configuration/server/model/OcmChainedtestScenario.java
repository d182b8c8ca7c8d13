package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represent a chained test scenario
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class OcmChainedtestScenario {

    /**
     * Spool mode : disabled during test
     */
    public static final int SPOOLER_MODE_DISABLED_DURING_TEST = 0;

    /**
     * Spool mode : send after each step
     */
    public static final int SPOOLER_MODE_SEND_AFTER_STEP = 1;

    /**
     * Maximum duration of the test
     */
    @Expose
    @SerializedName("duration")
    public int mDuration;

    /**
     * Represent the survey submodule configuration
     */
    @Expose
    @SerializedName("surveytest")
    public SurveyTest mSurveyTest;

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
     * Survey mode
     */
    @Expose
    @SerializedName("surveymode")
    public int surveymode;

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
     * Retrieves the maximum duration of the test
     *
     * @return int
     */
    public int getDuration() {
        // 0 when "duration" is absent, as for iteration, spoolmode and surveymode; no unit is
        // fixed by this class.
        return mDuration;
    }

    /**
     * Represent the survey submodule configuration
     *
     * @return {@link SurveyTest}
     */
    public SurveyTest getSurveyTest() {
        // Null when "surveytest" is absent; no default object is created.
        return mSurveyTest;
    }

    /**
     * Retrieves GPS parameters
     *
     * @return Gps
     */
    public Gps getGps() {
        // Null when "gps" is absent. This scenario-level Gps is a separate field from
        // Configuration.gps.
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
        // 0 when "iteration" is absent; no bound is enforced here.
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
        // Expected to be SPOOLER_MODE_DISABLED_DURING_TEST (0) or SPOOLER_MODE_SEND_AFTER_STEP
        // (1), but any other int is returned unchanged. A missing key gives 0, the
        // disabled-during-test mode.
        return spoolmode;
    }

    /**
     * Sets the spool mode
     *
     * @param spoolmode int
     */
    public void setSpoolmode(int spoolmode) {
        // Stored without checking against the SPOOLER_MODE constants.
        this.spoolmode = spoolmode;
    }

    /**
     * Retrieves the Survey mode
     *
     * @return int
     */
    public int getSurveymode() {
        // No named constants exist for survey mode; the raw int is returned as received.
        return surveymode;
    }

    /**
     * Sets the survey mode
     *
     * @param surveymode int
     */
    public void setSurveymode(int surveymode) {
        this.surveymode = surveymode;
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

    /**
     * Sets the survey test parameters
     *
     * @param surveyTest SurveyTest
     */
    public void setSurveyTest(SurveyTest surveyTest) {
        mSurveyTest = surveyTest;
    }
}
