/*
 * Collects SIM indicators from a source of type T through twelve processors, one per indicator,
 * each kept in a field and registered with the base extractor. getSimInformation runs every
 * processor that getProcessors returns over the source. It then reads back the subscription id,
 * slot index, MCC and MNC into a SimInformation. The other getters only call getValue on their
 * processor and never process anything, so they report whatever the last pass left behind.
 * Subclasses provide the extended view through getSimInformationExtended.
 */
package com.v3d.android.library.radio.sim.processing.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.KpiProcessor;
import com.v3d.android.library.core.provider.extractor.abstracts.SourceExtractor;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.android.library.radio.sim.SimStatus;

import kotlin.jvm.internal.Intrinsics;

public abstract class SimSourceExtractor<T> extends SourceExtractor<SimKpiProcessor<T, ?, ?>, T> {
    public final SimKpiProcessor<T, String, String> imsiSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> phoneCountSimKpiProcessor;
    public final SimKpiProcessor<T, String, String> mccSimKpiProcessor;
    public final SimKpiProcessor<T, String, String> mncSimKpiProcessor;
    public final SimKpiProcessor<T, String, String> msisdnSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> simSlotIndexSimKpiProcessor;
    public final SimKpiProcessor<T, String, String> operatorLabelSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> defaultSmsSubscriptionIdSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> defaultDataSubscriptionIdSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> defaultVoiceSubscriptionIdSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, SimStatus> simStatusSimKpiProcessor;
    public final SimKpiProcessor<T, Integer, Integer> subscriptionIdSimKpiProcessor;

    public abstract SimInformationExtended getSimInformationExtended(T t);

    /**
     * Arguments come in a different order from the field declarations, so callers must match this
     * parameter list. Every processor is stored and also passed to add. The getters tolerate a
     * null field and fall back to null, ABSENT or an equality test on null.
     */
    public SimSourceExtractor(SimKpiProcessor<T, Integer, Integer> subscriptionIdSimKpiProcessor, SimKpiProcessor<T, Integer, Integer> simSlotIndexSimKpiProcessor, SimKpiProcessor<T, Integer, SimStatus> simStatusSimKpiProcessor, SimKpiProcessor<T, String, String> imsiSimKpiProcessor, SimKpiProcessor<T, String, String> operatorLabelSimKpiProcessor, SimKpiProcessor<T, String, String> mccSimKpiProcessor, SimKpiProcessor<T, String, String> mncSimKpiProcessor, SimKpiProcessor<T, String, String> msisdnSimKpiProcessor, SimKpiProcessor<T, Integer, Integer> defaultVoiceSubscriptionIdSimKpiProcessor, SimKpiProcessor<T, Integer, Integer> defaultDataSubscriptionIdSimKpiProcessor, SimKpiProcessor<T, Integer, Integer> defaultSmsSubscriptionIdSimKpiProcessor, SimKpiProcessor<T, Integer, Integer> phoneCountSimKpiProcessor) {
        this.subscriptionIdSimKpiProcessor = subscriptionIdSimKpiProcessor;
        this.simSlotIndexSimKpiProcessor = simSlotIndexSimKpiProcessor;
        this.simStatusSimKpiProcessor = simStatusSimKpiProcessor;
        this.imsiSimKpiProcessor = imsiSimKpiProcessor;
        this.operatorLabelSimKpiProcessor = operatorLabelSimKpiProcessor;
        this.mccSimKpiProcessor = mccSimKpiProcessor;
        this.mncSimKpiProcessor = mncSimKpiProcessor;
        this.msisdnSimKpiProcessor = msisdnSimKpiProcessor;
        this.defaultVoiceSubscriptionIdSimKpiProcessor = defaultVoiceSubscriptionIdSimKpiProcessor;
        this.defaultDataSubscriptionIdSimKpiProcessor = defaultDataSubscriptionIdSimKpiProcessor;
        this.defaultSmsSubscriptionIdSimKpiProcessor = defaultSmsSubscriptionIdSimKpiProcessor;
        this.phoneCountSimKpiProcessor = phoneCountSimKpiProcessor;
        // add hands each processor to SourceExtractor. That registration is what makes it take
        // part in the loop in getSimInformation; a field that is assigned but not added would
        // never be processed.
        add(subscriptionIdSimKpiProcessor);
        add(simSlotIndexSimKpiProcessor);
        add(simStatusSimKpiProcessor);
        add(imsiSimKpiProcessor);
        add(operatorLabelSimKpiProcessor);
        add(mccSimKpiProcessor);
        add(mncSimKpiProcessor);
        add(msisdnSimKpiProcessor);
        add(defaultVoiceSubscriptionIdSimKpiProcessor);
        add(defaultDataSubscriptionIdSimKpiProcessor);
        add(defaultSmsSubscriptionIdSimKpiProcessor);
        add(phoneCountSimKpiProcessor);
    }

    /**
     * The lock covers the whole pass plus the four reads, so two concurrent calls cannot
     * interleave their processing. The plain getters are not synchronized and may observe a pass
     * that is still running.
     */
    public final synchronized SimInformation getSimInformation(T sourceInformation) {
        for (SimKpiProcessor<T, ?, ?> baseKpiProcessor : getProcessors()) {
            baseKpiProcessor.process(sourceInformation);
        }
        // Only these four values go into SimInformation. Status, IMSI, operator label, MSISDN, the
        // default ids and the phone count must be read through their own getters after the pass.
        return new SimInformation(getSubscriptionIdentifier(), getSlotIndex(), getMcc(), getMnc());
    }

    public final Integer getSubscriptionIdentifier() {
        KpiProcessor processor = this.subscriptionIdSimKpiProcessor;
        return processor != null ? (Integer) processor.getValue() : null;
    }

    public final Integer getSlotIndex() {
        KpiProcessor processor = this.simSlotIndexSimKpiProcessor;
        return processor != null ? (Integer) processor.getValue() : null;
    }

    /**
     * A missing processor and a null value both map to ABSENT, so this getter never returns null,
     * unlike the others.
     */
    public final SimStatus getSimStatus() {
        KpiProcessor processor = this.simStatusSimKpiProcessor;
        if (processor != null) {
            SimStatus simStatus = (SimStatus) processor.getValue();
            if (simStatus != null) {
                return simStatus;
            }
        }
        return SimStatus.ABSENT;
    }

    public final String getImsi() {
        KpiProcessor processor = this.imsiSimKpiProcessor;
        return processor != null ? (String) processor.getValue() : null;
    }

    public final String getOperatorLabel() {
        KpiProcessor processor = this.operatorLabelSimKpiProcessor;
        return processor != null ? (String) processor.getValue() : null;
    }

    public final String getMcc() {
        KpiProcessor processor = this.mccSimKpiProcessor;
        return processor != null ? (String) processor.getValue() : null;
    }

    public final String getMnc() {
        KpiProcessor processor = this.mncSimKpiProcessor;
        return processor != null ? (String) processor.getValue() : null;
    }

    public final String getMsisdn() {
        KpiProcessor processor = this.msisdnSimKpiProcessor;
        return processor != null ? (String) processor.getValue() : null;
    }

    /**
     * Compares the default voice subscription id with this SIM's id. For example, a default of 2
     * and an own id of 2 gives true, while a default of 3 gives false. If both are null, areEqual
     * treats them as equal and the result is true.
     */
    public final boolean getVoiceEnabled() {
        KpiProcessor defaultSubscriptionIdProcessor = this.defaultVoiceSubscriptionIdSimKpiProcessor;
        Integer defaultSubscriptionId = defaultSubscriptionIdProcessor != null ? (Integer) defaultSubscriptionIdProcessor.getValue() : null;
        KpiProcessor subscriptionIdProcessor = this.subscriptionIdSimKpiProcessor;
        return Intrinsics.areEqual(defaultSubscriptionId, subscriptionIdProcessor != null ? (Integer) subscriptionIdProcessor.getValue() : null);
    }

    /**
     * Same comparison as getVoiceEnabled, but against the default data subscription id.
     */
    public final boolean getDataEnabled() {
        KpiProcessor defaultSubscriptionIdProcessor = this.defaultDataSubscriptionIdSimKpiProcessor;
        Integer defaultSubscriptionId = defaultSubscriptionIdProcessor != null ? (Integer) defaultSubscriptionIdProcessor.getValue() : null;
        KpiProcessor subscriptionIdProcessor = this.subscriptionIdSimKpiProcessor;
        return Intrinsics.areEqual(defaultSubscriptionId, subscriptionIdProcessor != null ? (Integer) subscriptionIdProcessor.getValue() : null);
    }

    /**
     * Same comparison as getVoiceEnabled, but against the default SMS subscription id.
     */
    public final boolean getMessageEnabled() {
        KpiProcessor defaultSubscriptionIdProcessor = this.defaultSmsSubscriptionIdSimKpiProcessor;
        Integer defaultSubscriptionId = defaultSubscriptionIdProcessor != null ? (Integer) defaultSubscriptionIdProcessor.getValue() : null;
        KpiProcessor subscriptionIdProcessor = this.subscriptionIdSimKpiProcessor;
        return Intrinsics.areEqual(defaultSubscriptionId, subscriptionIdProcessor != null ? (Integer) subscriptionIdProcessor.getValue() : null);
    }

    /**
     * The phone count has no value getter here. It is processed in each pass but is reachable only
     * through this processor accessor.
     */
    public final SimKpiProcessor<T, Integer, Integer> getPhoneCountSimKpiProcessor$radio_release() {
        return this.phoneCountSimKpiProcessor;
    }
}
