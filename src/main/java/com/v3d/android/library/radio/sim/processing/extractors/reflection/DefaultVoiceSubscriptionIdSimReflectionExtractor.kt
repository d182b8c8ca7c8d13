package com.v3d.android.library.radio.sim.processing.extractors.reflection

import android.content.Context

import com.v3d.android.library.core.reflection.ReflectionHelper
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper

/***
 * Extract the subscription ID of the default voice SIM.
 *
 * The returned value is either the subscription ID for the default voice SIM or null if not found.
 */
class DefaultVoiceSubscriptionIdSimReflectionExtractor(context: Context, reflectionHelper: ReflectionHelper<Class<*>>) :
    SimReflectionSubscriptionExtractor<Int>(context, reflectionHelper) {

    /**
     * The source is not read, because the default voice subscription applies to the whole device.
     */
    override fun extract(source: TelephonyManagerWrapper): Int? {
        try {
            val subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager")

            // The getDefaultVoiceSubscriptionId name is tried first. getDefaultVoiceSubId is
            // queried only when the first call yields null.
            return (reflectionHelper.getClassValue(
                subscriptionManagerClass,
                "getDefaultVoiceSubscriptionId"
            ) as Int?
                    ?: reflectionHelper.getClassValue(
                subscriptionManagerClass,
                "getDefaultVoiceSubId"
            ) as Int?)
        } catch (e: ClassNotFoundException) {
            // Without a SubscriptionManager class there is no default to report.
            return null
        }
    }
}
