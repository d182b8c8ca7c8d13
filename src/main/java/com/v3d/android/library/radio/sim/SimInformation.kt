package com.v3d.android.library.radio.sim

import android.os.Build
import android.telephony.SubscriptionInfo

import com.v3d.android.library.radio.extensions.IntExtensionKt.pad

/**
 * Information about a SIM subscription.
 * Since API 29(Q), the String versions of the MCC and MNC getters are used;
 * before that, the Int values are padded with leading zeros.
 *
 * @param mccString Mobile Country Code in string format, or null if unavailable.
 * @param mncString Mobile Network Code in string format, or null if unavailable.
 */
open class SimInformation(
    val subscriptionIdentifier: Int? = null,
    val slotIndex: Int? = null,
    private val mccString: String?,
    private val mncString: String?
) {

    constructor(subscriptionInfo: SubscriptionInfo) : this(
        subscriptionInfo.subscriptionId,
        subscriptionInfo.simSlotIndex,
        with(subscriptionInfo) {
            // Before Q the Int is padded to three digits, so an MCC of 1 becomes "001" and matches
            // the String form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) mccString
            else pad(mcc, 3)
        },
        with(subscriptionInfo) {
            // Before Q the MNC is padded to two digits, so 1 becomes "01". A three-digit MNC keeps
            // all its digits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) mncString
            else pad(mnc, 2)
        })

    val mcc
        get() = mccString

    val mnc
        get() = mncString

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because this class is open, comparing runtime classes means a subclass instance never
        // equals a base instance, even with the same fields.
        if (javaClass != other?.javaClass) return false

        other as SimInformation

        if (subscriptionIdentifier != other.subscriptionIdentifier) return false
        if (slotIndex != other.slotIndex) return false
        if (mccString != other.mccString) return false
        if (mncString != other.mncString) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals so equal objects hash equally. A null field adds 0.
        var result = subscriptionIdentifier ?: 0
        result = 31 * result + (slotIndex?.hashCode() ?: 0)
        result = 31 * result + (mccString?.hashCode() ?: 0)
        result = 31 * result + (mncString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SimInformation(subscriptionIdentifier=$subscriptionIdentifier, slotIndex=$slotIndex, mcc=$mccString, mnc=$mncString)"
    }
}
