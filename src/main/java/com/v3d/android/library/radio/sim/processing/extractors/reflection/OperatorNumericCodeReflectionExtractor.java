package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extractor to retrieve the Operator numeric code using reflection.
 * [TelephonyManager.getSimOperator] is used and its properly overloaded methods.
 */
public final class OperatorNumericCodeReflectionExtractor extends SimReflectionExtractor<String> {

    /**
     * Constructor.
     * @param context: the context
     * @param reflectionHelper: the Reflection helper to be used.
     */
    public OperatorNumericCodeReflectionExtractor(@NotNull Context context, @NotNull ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context, reflectionHelper);
    }

    /**
     * Process the information extraction from the [source] by firing getSimOperatorNumeric
     * and getSimOperator with their overloads
     * @param source: The TelephonyWrapper to extract the information from
     * @return the numeric code as a [String] or null if is not possible to fetch.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        String operatorCode = null;
        SimInformation simInformation = source.getSimInformation();
        // A subscription id is required for every overload. Without SimInformation or an id the
        // method returns null without reflection.
        if (simInformation != null) {
            Integer subscriptionId = simInformation.getSubscriptionIdentifier();
            if (subscriptionId != null){
                // Order matters here. getSimOperatorNumeric is preferred over getSimOperator, and
                // for each name the int overload comes before the long one. The first non-null
                // result ends the search.
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperatorNumeric", "getSimOperatorNumericInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                if (operatorCode != null) {
                    return operatorCode;
                }
                // The same id is widened to long, e.g. 7 becomes 7L, to match a long-parameter
                // overload.
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperatorNumeric", "getSimOperatorNumericLong",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});
                if (operatorCode != null) {
                    return operatorCode;
                }
                // Reached only when both getSimOperatorNumeric attempts returned null.
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperator", "getSimOperatorInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                if (operatorCode != null) {
                    return operatorCode;
                }
                // Fall back to getSimOperator with a long subscription id
                operatorCode = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSimOperator", "getSimOperatorLong",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});

            }
        }
        // Null only if all four lookups missed.
        return operatorCode;
    }
}
