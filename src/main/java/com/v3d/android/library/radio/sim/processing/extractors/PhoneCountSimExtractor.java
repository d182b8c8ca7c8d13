package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Process the retrieval of the phone count.
 * It's uses TelephoneManager's [TelephonyManager.getPhoneCount] method.
 */
public final class PhoneCountSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public PhoneCountSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the phone count.
     * @param source: the information source to process its extraction
     * @return the count as an Int or null if is not possible to fetch.
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        TelephonyManager manager = getTelephonyManager(source);
        // The int is boxed, so null means only that no manager was available. A single-slot device
        // yields 1 and a dual-SIM device yields 2. Exceptions are not caught.
        return manager != null ? manager.getPhoneCount() : null;
    }
}
