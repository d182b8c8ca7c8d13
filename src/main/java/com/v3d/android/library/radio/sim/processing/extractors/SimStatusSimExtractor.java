package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Process the retrieval of the SIM related status.
 * It's uses TelephoneManager's [TelephonyManager.getSimState] method.
 */
public final class SimStatusSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public SimStatusSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the SIM status.
     * @param source: the information source to process its extraction
     * @return the Int status as returned by [TelephonyManager.getSimState],
     * or null if no TelephonyManager is available.
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        TelephonyManager manager = getTelephonyManager(source);
        // The raw SIM_STATE_* constant is passed through unmapped, so SIM_STATE_READY stays 5.
        // Null means only that no manager exists, and exceptions are not caught.
        return manager != null ? manager.getSimState() : null;
    }
}
