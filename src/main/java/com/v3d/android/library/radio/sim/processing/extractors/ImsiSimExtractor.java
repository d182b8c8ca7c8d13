package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Process the retrieval of IMSI information
 */
public final class ImsiSimExtractor extends SimExtractor<String> {

    /**
     * Constructor
     * @param context: the context
     */
    public ImsiSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * fetch the info from the [source] and attempt to fetch Subscriber ID data
     * @param source The sim reference to extract the data from
     * @return The IMSI or null if is not possible to fetch the information or is not set.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        String subscriberId;
        // getSubscriberId throws SecurityException when the phone-state permission is missing, and
        // any Exception here becomes null. Errors are not caught and still propagate.
        try {
            TelephonyManager manager = getTelephonyManager(source);
            // A null manager yields null without calling the platform.
            subscriberId = manager != null ? manager.getSubscriberId() : null;
        }
        catch (Exception ignored) {
            subscriberId = null;
        }
        return subscriberId;
    }
}
