package com.v3d.equalcore.internal.configuration.model.scenario;

import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Set of options related to event triggers
 */
public class StepTriggerConfig implements Serializable {

    /**
     * EQKpiEvents which activate scenario step
     */
    public final EQKpiEvents mEvent;

    /**
     * time unit of timeout
     */
    public final TimeUnit mTimeUnit;

    /**
     * max duration between event and scenario execution
     */
    public final long mTimeout;

    /**
     * Defaults the timeout to 30 seconds, so getTimeUnit().toMillis(getTimeout()) gives 30000
     * here.
     */
    public StepTriggerConfig(EQKpiEvents pEvent) {
        this(pEvent, 30, TimeUnit.SECONDS);
    }

    public StepTriggerConfig(EQKpiEvents pEvent, long pTimeout, TimeUnit pTimeUnit) {
        mEvent = pEvent;
        mTimeout = pTimeout;
        mTimeUnit = pTimeUnit;
    }

    /**
     * @return Type of event used to trigger scenario step
     */
    public EQKpiEvents getEvent() {
        return mEvent;
    }

    /**
     * @return Related unit of measure for step timeout
     */
    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }

    /**
     * @return Step timeout value, specify the maximum period of time between its configured event and execution of the related step
     */
    public long getTimeout() {
        return mTimeout;
    }

    @Override
    public String toString() {
        // Only the event is printed; the timeout and its unit are left out.
        return "StepTriggerConfig{" + "mEvent=" + mEvent + '}';
    }
}
