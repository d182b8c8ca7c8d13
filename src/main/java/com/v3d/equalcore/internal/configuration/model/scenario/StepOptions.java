/*
 * An immutable pair of an enabled flag and a count; the no-argument constructor gives disabled
 * with count 0, which the default ScenarioConfig uses.
 */
package com.v3d.equalcore.internal.configuration.model.scenario;

public class StepOptions
{
    public final int mCount;
    public final boolean mEnabled;

    public StepOptions() {
        this(false, 0);
    }

    public StepOptions(boolean pEnabled, int pCount) {
        mEnabled = pEnabled;
        mCount = pCount;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
