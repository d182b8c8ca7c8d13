package com.v3d.equalcore.internal.scenario.state;

/**
 * Scenario Model class, containing all the information of an scenario
 *
 */
public final class ScenarioState {

    public final int mIdentifier;
    public final int mStepIndex;
    public final int mIterationIndex;
    public final long mScenarioId;
    public final long mNextLaunch;

    /**
     * Default constructor to start a fresh scenario
     */
    public ScenarioState() {
        // A fresh state has identifier -1, step 0, iteration 1, no next launch (-1), and the
        // current wall-clock millis as scenario id. Two fresh states made in different
        // milliseconds therefore get different scenario ids.
        this(-1, 0, 1, System.currentTimeMillis(), -1);
    }

    /**
     * Full constructor
     *
     * @param identifier
     * @param stepIndex
     * @param iterationIndex
     * @param scenarioId
     * @param nextLaunch
     */
    public ScenarioState(final int identifier, final int stepIndex, final int iterationIndex, final long scenarioId, final long nextLaunch) {
        mIdentifier = identifier;
        mStepIndex = stepIndex;
        mIterationIndex = iterationIndex;
        mScenarioId = scenarioId;
        mNextLaunch = nextLaunch;
    }

    /**
     * Getter the identifier
     *
     * @return identifier
     */
    public int getIdentifier() {
        return mIdentifier;
    }

    /**
     * Getter the iteration index
     *
     * @return index
     */
    public int getIterationIndex() {
        return mIterationIndex;
    }

    /**
     * Getter the next launch
     *
     * @return next launch
     */
    public long getNextLaunch() {
        return mNextLaunch;
    }

    /**
     * Getter the scenario id
     *
     * @return scenario id
     */
    public long getScenarioId() {
        return mScenarioId;
    }

    /**
     * Getter the step index
     *
     * @return step index
     */
    public int getStepIndex() {
        return mStepIndex;
    }


    /**
     * Formatted state
     *
     * @return state
     */
    @Override
    public String toString() {
        // mIdentifier is not part of this text, so states that differ only by identifier print the
        // same.
        return "ScenarioState{" +
                "mStepIndex=" + mStepIndex +
                ", mIterationIndex=" + mIterationIndex +
                ", mScenarioId=" + mScenarioId +
                ", mNextLaunch=" + mNextLaunch +
                '}';
    }
}
