package com.v3d.android.library.radio.sim.processing.extractors.reflection

import android.content.Context

import com.v3d.android.library.core.reflection.ReflectionHelper
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper

/***
 * Extract the [Int] subscription ID of the default SMS subscription.
 *
 * Invokes getDefaultSmsSubscriptionId using reflection, falling back to getDefaultSmsSubId.
 * Returns null if neither is available.
 */
class DefaultSmsSubscriptionIdSimReflectionExtractor(context: Context, reflectionHelper: ReflectionHelper<Class<*>>) :
    SimReflectionSubscriptionExtractor<Int>(context, reflectionHelper) {

    /**
     * The source is not read, because the default SMS subscription applies to the whole device.
     */
    override fun extract(source: TelephonyManagerWrapper): Int? {
        try {
            val subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager")

            // The getDefaultSmsSubscriptionId name is tried first. getDefaultSmsSubId is queried
            // only when the first call yields null.
            return (reflectionHelper.getClassValue(subscriptionManagerClass,
                "getDefaultSmsSubscriptionId") as Int?
                    ?:
                    reflectionHelper.getClassValue(subscriptionManagerClass,
                        "getDefaultSmsSubId") as Int?)
        } catch (e: ClassNotFoundException){
            // Without a SubscriptionManager class there is no default to report.
            return null
        }
    }
}
