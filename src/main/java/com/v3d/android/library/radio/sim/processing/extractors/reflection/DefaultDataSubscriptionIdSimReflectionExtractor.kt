package com.v3d.android.library.radio.sim.processing.extractors.reflection

import android.content.Context

import com.v3d.android.library.core.reflection.ReflectionHelper
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper

/***
 * Extract the [Int] subscription ID of the default data subscription.
 *
 * Invokes getDefaultDataSubscriptionId using reflection, falling back to getDefaultDataSubId.
 * Returns null if neither is available.
 */
class DefaultDataSubscriptionIdSimReflectionExtractor(context: Context, reflectionHelper: ReflectionHelper<Class<*>>) :
    SimReflectionSubscriptionExtractor<Int>(context, reflectionHelper) {

    /**
     * The source is not read, because the default data subscription applies to the whole device.
     */
    override fun extract(source: TelephonyManagerWrapper): Int? {
        try {
            val subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager")

            // The getDefaultDataSubscriptionId name is tried first. getDefaultDataSubId is queried
            // only when the first call yields null.
            return (reflectionHelper.getClassValue(subscriptionManagerClass,
                "getDefaultDataSubscriptionId") as Int?
                    ?:
                    reflectionHelper.getClassValue(subscriptionManagerClass,
                        "getDefaultDataSubId") as Int?)
        } catch (e: ClassNotFoundException){
            // Without a SubscriptionManager class there is no default to report.
            return null
        }
    }
}
