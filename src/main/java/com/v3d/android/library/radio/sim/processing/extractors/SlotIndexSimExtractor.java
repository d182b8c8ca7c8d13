package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;

import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extractor which return the slot Index of the SIM
 */
public final class SlotIndexSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public SlotIndexSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the Slot Index from [TelephonyManagerWrapper.getSimInformation] if available.
     * @param source: The TelephonyWrapper to extract the information from
     * @return The Slot Index or default 0 if its not possible.
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        SimInformation simInformation = source.getSimInformation();
        Integer slotIndex = simInformation != null ? simInformation.getSlotIndex() : null;
        // This never returns null. A missing SimInformation and a missing slot index both become
        // 0, so callers cannot tell an unknown slot from slot 0.
        return slotIndex != null ? slotIndex : 0;
    }
}
