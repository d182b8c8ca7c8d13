package com.v3d.android.library.radio.sim.processing

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.telephony.TelephonyManager

import com.v3d.android.library.radio.sim.SimInformation
import com.v3d.android.library.radio.sim.processing.abstracts.SimSourceExtractor

/**
 * Factory to create a [TelephonyManagerWrapper] class
 */
class TelephonyManagerWrapperFactory(
    private val context: Context,
    private val simSourceExtractor: SimSourceExtractor<TelephonyManagerWrapper>
) : ContextWrapper(context) {

    /** SIM slot count extracted from [simSourceExtractor] */
    val simSlotCount: Int
    get() = simSourceExtractor.phoneCountSimKpiProcessor?.process(getTelephonyManagerWrapper(null, 0))?: 0

    /**
     * Create a [TelephonyManagerWrapper] for a [simInformation]
     * @param simInformation [SimInformation]
     * @param deviceSimCount SIM slot count
     * @return [TelephonyManagerWrapper] or null if [TelephonyManager] is not found
     */
    fun getTelephonyManagerWrapper(simInformation: SimInformation? = null, deviceSimCount: Int? = null): TelephonyManagerWrapper? {
        // The lookup yields null when the telephony service is unavailable, and then no wrapper is
        // built.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return tm?.let {
           // A per-subscription manager is created only from Android N onward and only when a
           // subscription identifier is known; otherwise it stays null. A null deviceSimCount
           // falls back to simSlotCount, whose getter passes 0 here so that it does not call
           // itself again.
           TelephonyManagerWrapper(tm,
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && simInformation?.subscriptionIdentifier != null) tm.createForSubscriptionId(simInformation.subscriptionIdentifier!!) else null,
               simInformation,
               deviceSimCount ?: simSlotCount)
        }
    }
}
