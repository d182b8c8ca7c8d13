/*
 * Reads the state of the SIM described by a TelephonyManagerWrapper through reflection. It first
 * tries the static slot-index lookup on SubscriptionManager, with an Int and then a Long
 * parameter. It uses the TelephonyManager lookup by subscription identifier only when that class
 * cannot be loaded. Without SIM information the result is null.
 */
package com.v3d.android.library.radio.sim.processing.extractors.reflection

import android.content.Context
import android.telephony.TelephonyManager

import com.v3d.android.library.core.reflection.ReflectionHelper
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper

/**
 * Provide the sim status.
 *
 * @return An [Int] corresponding to the sim card status or null if not found
 */
class SimStatusReflectionExtractor(context: Context, reflectionHelper: ReflectionHelper<TelephonyManager>) :
    SimReflectionExtractor<Int>(context, reflectionHelper) {

    override fun extract(source: TelephonyManagerWrapper): Int? {
        // Null SIM information skips both lookups and falls through to the final null.
        source.simInformation?.let { simInformation ->
            try {
                val subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager")

                // This return runs whether or not either call yields a value, so a null here is
                // final.
                return (reflectionHelper.getClassValue(
                    subscriptionManagerClass,
                    "getSimStateForSlotIndex",
                    "getSimStateForSlotIndexInteger",
                    arrayOf(Int::class.java),
                    arrayOf(simInformation.slotIndex as Any)
                ) as Int?
                    ?: reflectionHelper.getClassValue(
                    subscriptionManagerClass,
                    "getSimStateForSlotIndex",
                    "getSimStateForSlotIndexLong",
                    arrayOf(Long::class.java),
                    arrayOf(simInformation.slotIndex as Any)
                ) as Int?)
            } catch (e: ClassNotFoundException) {
            }

            // Reached only after ClassNotFoundException; the identifier is converted with toInt to
            // match the single-int parameter list.
            simInformation.subscriptionIdentifier?.let {
                return reflectionHelper.getValue(
                    source.telephonyManager,
                    "getSimState",
                    "getSimStateInteger",
                    PARAMETERS_SINGLE_INT,
                    arrayOf(it.toInt())
                ) as Int?
            }
        }

        return null
    }
}
