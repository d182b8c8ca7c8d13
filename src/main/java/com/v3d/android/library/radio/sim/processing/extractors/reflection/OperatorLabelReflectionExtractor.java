package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extractor to retrieve the Operator Name using reflection.
 * [TelephonyManager.getSimOperatorName] is used and its properly overloaded methods.
 */
public final class OperatorLabelReflectionExtractor extends SimReflectionExtractor<String> {

    /**
     * Constructor.
     * @param context: the context
     * @param reflectionHelper: the Reflection helper to be used.
     */
    public OperatorLabelReflectionExtractor(@NotNull Context context, @NotNull ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context, reflectionHelper);
    }

    /**
     * Process the information extraction from the [source] by firing [TelephonyManager.getSimOperatorName]
     * and its overloads
     * @return the operator name as a [String] or null if is not possible to fetch.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        String operatorCode = null;
        SimInformation simInformation = source.getSimInformation();
        // Without SimInformation or a subscription id, null is returned and no reflective call is
        // made.
        if (simInformation != null) {
            Integer subscriptionId = simInformation.getSubscriptionIdentifier();
            if (subscriptionId != null){
                // getSimOperatorName is tried with an int id, then with the id widened to long.
                // The first non-null value is returned immediately.
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperatorName", "getSimOperatorNameInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                if (operatorCode != null) {
                    return operatorCode;
                }
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperatorName", "getSimOperatorNameLong",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});
                if (operatorCode != null) {
                    return operatorCode;
                }
                // The final fallback is tried only with an int id. Its result, null or not, is
                // what the method returns.
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperatorNameForSubscription", "getSimOperatorNameForSubscription",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
            }
        }
        return operatorCode;
    }
}
