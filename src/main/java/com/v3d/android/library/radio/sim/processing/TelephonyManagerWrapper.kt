package com.v3d.android.library.radio.sim.processing

import android.telephony.TelephonyManager

import com.v3d.android.library.radio.sim.SimInformation

/**
 * Wrapper to call [TelephonyManager] calls that need a specific SIM info
 */
data class TelephonyManagerWrapper(
    /** Default [TelephonyManager] */
    val telephonyManager: TelephonyManager,
    /** SIM [TelephonyManager] */
    val telephonyManagerForSubId: TelephonyManager?,
    /** SIM information */
    val simInformation: SimInformation?,
    /** Device SIM slot count */
    val simSlotCount: Int
)
