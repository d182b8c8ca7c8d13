package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Process the retrieval of the SIM numeric code of the operator.
 * It's uses TelephoneManager's [TelephonyManager.getSimOperator] method
 */
public final class OperatorNumericCodeSimExtractor extends SimExtractor<String> {

    /**
     * Constructor
     * @param context: the context
     */
    public OperatorNumericCodeSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the SIM numeric code of the operator
     * @param source: the information source to process its extraction
     * @return the code as a string or null if is not possible to fetch.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        // Unlike ImsiSimExtractor, failures are not caught here, so exceptions reach the caller.
        TelephonyManager manager = getTelephonyManager(source);
        // getSimOperator returns the SIM's MCC followed by its MNC as one string of five or six
        // digits. For example, MCC 001 and MNC 01 give "00101".
        return manager != null ? manager.getSimOperator() : null;
    }
}
