package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetch the network operator name.
 */
public final class OperatorLabelSimExtractor extends SimExtractor<String> {

    /**
     * Constructor.
     * @param context: the context
     */
    public OperatorLabelSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * fetch the info from the [source] and attempt to fetch the Operator Name.
     * @param source The sim reference to extract the data from.
     * @return The network operator name, or null if no TelephonyManager is available.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        // There is no try/catch here, so exceptions from getTelephonyManager or the platform call
        // reach the caller.
        TelephonyManager manager = getTelephonyManager(source);
        // getNetworkOperatorName gives the name of the network the device is registered on, which
        // can differ from the SIM's operator name, for instance while roaming.
        return manager != null ? manager.getNetworkOperatorName() : null;
    }
}
