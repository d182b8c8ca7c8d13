/*
 * Keeps a snapshot of the device's active SIM subscriptions and tells registered callbacks when
 * that snapshot changes. start() takes a first snapshot and registers a subscription-change
 * listener. On each platform notification the listener rebuilds the list and compares it with the
 * snapshot. If they differ, it posts a previous/new notification through the handler. Adding a
 * callback replays the snapshot as added, and removing one replays it as removed.
 * getSimInformations always queries afresh, while getSubscriptionIdentifier reads only the
 * snapshot, which is empty before start() and after stop().
 */
package com.v3d.android.library.radio.sim

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter
import com.v3d.android.library.core.extensions.post
import com.v3d.android.library.core.provider.InformationProvider
import com.v3d.android.library.core.reflection.ReflectionFactory
import com.v3d.android.library.logger.EQLog
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapperFactory
import com.v3d.android.library.radio.sim.processing.factory.SimExtractorRepository

/**
 * An [InformationProvider] implementation to retrieved registered sim informations.
 * @param android.content.Context context used to retrieve telephony system services
 */
open class SimInformationProvider: InformationProvider<SimInformationProviderCallback> {

    private val kpiAnonymousFilter: KpiAnonymousFilter

    /**
     * Null when the telephony service is unavailable, in which case simStatus() reports UNKNOWN.
     */
    private val telephonyManager: TelephonyManager?

    private val defaultSimExtractorRepository: SimExtractorRepository

    /**
     * Builds one wrapper per subscription, and null when it cannot; it also supplies the slot
     * count.
     */
    private val telephonyManagerWrapperFactory: TelephonyManagerWrapperFactory

    /**
     * Read once at construction from the factory and then passed to every wrapper request.
     */
    private val simSlotCount: Int

    /**
     * Built with the slot count; its extractor turns each wrapper into a SimInformationExtended.
     */
    private val simExtractorRepository: SimExtractorRepository

    /**
     * Null when the subscription service is missing; start() then does nothing and extraction
     * falls back to a single wrapper.
     */
    private val subscriptionManager: SubscriptionManager?

    private val onSubscriptionsChangedListener: SubscriptionManager.OnSubscriptionsChangedListener

    /**
     * Returns the same listener instance that start() registers and stop() removes.
     */
    internal fun getOnSubscriptionsChangedListener(): SubscriptionManager.OnSubscriptionsChangedListener {
        return onSubscriptionsChangedListener
    }

    internal fun getSubscriptionManager(): SubscriptionManager? {
        return subscriptionManager
    }

    /**
     * Builds a new list without the READ_PHONE_STATE permission check yielding anything when it is
     * denied: then the list is empty. With a manager, it adds one entry per active subscription
     * whose wrapper is non-null. For example, with two subscriptions and a null wrapper for the
     * second, the list has one entry. Without a manager, it adds at most one entry, from a wrapper
     * built with no SIM info.
     */
    private fun currentSimInformations(subscriptionManager: SubscriptionManager?): List<SimInformationExtended> =
            mutableListOf<SimInformationExtended>().apply {
        if (ContextCompat.checkSelfPermission(this@SimInformationProvider, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (subscriptionManager != null) {
                // A null subscription list leaves the result empty.
                subscriptionManager.activeSubscriptionInfoList?.forEach {
                    val simInformation = SimInformation(it)
                    val telephonyManagerWrapper = telephonyManagerWrapperFactory.getTelephonyManagerWrapper(simInformation, simSlotCount)
                    telephonyManagerWrapper?.let {
                        add(simExtractorRepository.getSimSourceExtractor().getSimInformationExtended(it))
                    }
                }
            } else {
                val telephonyManagerWrapper = telephonyManagerWrapperFactory.getTelephonyManagerWrapper(null, simSlotCount)
                telephonyManagerWrapper?.let {
                    add(simExtractorRepository.getSimSourceExtractor().getSimInformationExtended(it))
                }
            }

            // Here `this` is the list being built, so the log shows its contents.
            EQLog.v(TAG, "Did retrieve current sim informations ($this)")
        } else {
            EQLog.v(TAG, "Could not retrieve current sim informations : READ_PHONE_STATE permission not granted")
        }
    }

    /**
     * Cached snapshot that is replaced wholesale on change. Callbacks get copies, so later swaps
     * don't alter lists they already hold.
     */
    private var _simInformations = mutableListOf<SimInformationExtended>()

    /**
     * Not cached, so each call goes back to the platform services.
     */
    fun getSimInformations(): List<SimInformationExtended> {
        return currentSimInformations(subscriptionManager).toList()
    }

    /**
     * Uses the cached snapshot. It returns null before start(), after stop(), or when no entry has
     * that slot index.
     */
    fun getSubscriptionIdentifier(slotIndex: Int): Int? {
        return _simInformations.toList().firstOrNull { it.slotIndex == slotIndex }?.subscriptionIdentifier
    }

    /**
     * With an identifier, it matches subscriptionIdentifier. With null, it picks the first entry
     * whose data is enabled. It returns null when nothing matches, and recomputes the list on
     * every call.
     */
    fun simInformationExtended(integer: Int?): SimInformationExtended? {
        return if (integer != null) {
            getSimInformations().firstOrNull { it.subscriptionIdentifier == integer}
        } else {
            getSimInformations().firstOrNull { it.isDataEnabled }
        }
    }

    internal fun simStatus(): SimStatus {
        return telephonyManager?.let {
            SimStatus.Companion().getSimStatus(it.simState)
        } ?: run {
            SimStatus.UNKNOWN
        }
    }

    /**
     * The snapshot is taken before registering, so the listener's first comparison has a baseline.
     * Without a manager nothing is cached, and callbacks only ever see an empty list.
     */
    override fun start() {
        subscriptionManager?.let {
            _simInformations = currentSimInformations(it).toMutableList()
            it.addOnSubscriptionsChangedListener(onSubscriptionsChangedListener)
        }
    }

    override fun stop() {
        subscriptionManager?.removeOnSubscriptionsChangedListener(onSubscriptionsChangedListener)
        // Callbacks still registered are not told about the cleared entries.
        _simInformations.clear()
    }

    override fun addCallback(callback: SimInformationProviderCallback) {
        synchronized(this) {
            // The base class may not register the callback, so the replay below runs only if it is
            // actually present. The replay runs synchronously on the caller's thread, under the
            // same lock the change dispatch uses.
            super.addCallback(callback)
            if (callbacks.contains(callback)) {
                val simInformations = _simInformations.toList()
                callback.onSimInformationsChanged(emptyList(), simInformations)
            }
        }
    }

    override fun removeCallback(callback: SimInformationProviderCallback) {
        synchronized(this) {
            // The removal replay happens before the base class removes the callback, and only for
            // a callback that was registered.
            if (callbacks.contains(callback)) {
                val simInformations = _simInformations.toList()
                callback.onSimInformationsChanged(simInformations, emptyList())
            }
            super.removeCallback(callback)
        }
    }

    /**
     * Default constructor
     */
    constructor(context: Context, kpiAnonymousFilter: KpiAnonymousFilter): super(context) {
        this.kpiAnonymousFilter = kpiAnonymousFilter
        // The nullable cast yields null when the service is absent.
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        defaultSimExtractorRepository = SimExtractorRepository(context, kpiAnonymousFilter)
        // The first repository only supplies the factory's extractor. The slot count obtained from
        // the factory then configures the second repository.
        telephonyManagerWrapperFactory = TelephonyManagerWrapperFactory(context, defaultSimExtractorRepository.getSimSourceExtractor())
        simSlotCount = telephonyManagerWrapperFactory.simSlotCount
        simExtractorRepository = SimExtractorRepository(context, simSlotCount, kpiAnonymousFilter, ReflectionFactory())
        // The safe cast gives null instead of throwing when the service is missing or of another
        // type.
        subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        onSubscriptionsChangedListener = object: SubscriptionManager.OnSubscriptionsChangedListener() {
            override fun onSubscriptionsChanged() {
                super.onSubscriptionsChanged()
                // In this constructor the comparison runs outside the lock. The snapshot is
                // swapped only when the posted task runs, so until then _simInformations still
                // holds the old list.
                val simInformations = currentSimInformations(subscriptionManager)
                val previousSimInformations = _simInformations.toList()
                if (previousSimInformations != simInformations) {
                    post(handler, {
                        // Inside the lambda, `this` refers to the listener object, not the
                        // provider.
                        EQLog.v(TAG, "$this onSimInformationsChanged($previousSimInformations, $simInformations)")
                        // Replacing the snapshot and notifying every callback share one lock with
                        // addCallback and removeCallback, so those calls cannot interleave with
                        // delivery.
                        synchronized(this@SimInformationProvider) {
                            _simInformations = simInformations.toMutableList()
                            for (callback in callbacks) {
                                callback.onSimInformationsChanged(previousSimInformations, simInformations)
                            }
                        }
                    },
                    false)
                }
            }
        }
    }

    /**
     * This constructor uses the handler supplied by the caller for callback delivery.
     */
    constructor(context: Context, kpiAnonymousFilter: KpiAnonymousFilter, handler: Handler): super(context, handler) {
        this.kpiAnonymousFilter = kpiAnonymousFilter
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        defaultSimExtractorRepository = SimExtractorRepository(context, kpiAnonymousFilter)
        telephonyManagerWrapperFactory = TelephonyManagerWrapperFactory(context, defaultSimExtractorRepository.getSimSourceExtractor())
        simSlotCount = telephonyManagerWrapperFactory.simSlotCount
        simExtractorRepository = SimExtractorRepository(context, simSlotCount, kpiAnonymousFilter, ReflectionFactory())
        subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        onSubscriptionsChangedListener = object: SubscriptionManager.OnSubscriptionsChangedListener() {
            override fun onSubscriptionsChanged() {
                super.onSubscriptionsChanged()
                // Here compare-and-replace is done atomically under the lock before posting. A
                // callback added right after a change is therefore replayed the new list, while
                // existing callbacks hear of the change later on the handler.
                synchronized(this@SimInformationProvider) {
                    val simInformations = currentSimInformations(subscriptionManager)
                    val previousSimInformations = _simInformations.toList()
                    if (previousSimInformations != simInformations) {
                        _simInformations = simInformations.toMutableList()
                        post(handler, {
                            EQLog.v(TAG, "${this@SimInformationProvider} onSimInformationsChanged($previousSimInformations, $simInformations)")
                            synchronized(this@SimInformationProvider) {
                                // Iterating under the lock keeps add/remove from changing the
                                // callback set mid-dispatch.
                                for (callback in callbacks) {
                                    callback.onSimInformationsChanged(previousSimInformations, simInformations)
                                }
                            }
                        },
                        false)
                    }
                }
            }
        }
    }

}
