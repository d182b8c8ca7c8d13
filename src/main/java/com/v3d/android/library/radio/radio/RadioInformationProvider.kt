/*
 * Aggregates radio information across SIMs by keeping one RadioSimInformationProvider per SIM
 * subscription and relaying their changes to its own callbacks. Once start subscribes it to the
 * SimInformationProvider, each SIM change is diffed by subscription identifier: new SIMs get a
 * per-SIM provider with this object registered as its callback, and vanished SIMs are detached.
 * Per-SIM updates come back through onRadioInformationsChanged and are posted on the handler to
 * every registered callback. A new callback first receives the current state as an "empty to
 * current" change, and a removed one receives a "current to empty" change. The map and callback
 * list are guarded by synchronizing on this object.
 */
package com.v3d.android.library.radio.radio

import android.content.Context
import android.os.Handler
import com.v3d.android.library.core.OpenForTesting
import com.v3d.android.library.core.extensions.post
import com.v3d.android.library.core.provider.InformationProvider
import com.v3d.android.library.core.reflection.ReflectionFactory
import com.v3d.android.library.radio.radio.model.RadioInformation
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository
import com.v3d.android.library.radio.sim.SimInformation
import com.v3d.android.library.radio.sim.SimInformationProvider
import com.v3d.android.library.radio.sim.SimInformationProviderCallback

@OpenForTesting
internal class RadioInformationProvider : InformationProvider<RadioInformationProviderCallback>,
    SimInformationProviderCallback, RadioInformationProviderCallback {

    /**
     * Keyed by the SimInformation object, but removal matches keys by subscription identifier, so
     * an entry can still be found when SimInformation arrives as a different instance.
     */
    internal val radioSimInformationProviders = mutableMapOf<SimInformation, RadioSimInformationProvider>()

    /**
     * One factory is shared by the processor repository and every per-SIM provider.
     */
    private val reflectionFactory = ReflectionFactory()
    private val radioProcessorRepository = RadioProcessorRepository(reflectionFactory)

    private val simInformationProvider: SimInformationProvider

    /**
     * Shared by all per-SIM providers. It is registered in start and unregistered in stop.
     */
    private val carrierAggregation4GBroadcastReceiver: CarrierAggregation4GBroadcastReceiver

    constructor(context: Context, simInformationProvider: SimInformationProvider) : super(context) {
        this.simInformationProvider = simInformationProvider
        this.carrierAggregation4GBroadcastReceiver = CarrierAggregation4GBroadcastReceiver(context)
    }

    constructor(context: Context, simInformationProvider: SimInformationProvider, handler: Handler) : super(context, handler) {
        this.simInformationProvider = simInformationProvider
        this.carrierAggregation4GBroadcastReceiver = CarrierAggregation4GBroadcastReceiver(context)
    }

    /**
     * Matches on subscription identifier only. A SIM whose other fields change while its
     * identifier stays the same is neither removed nor re-added.
     */
    private fun containsSimInformation(list: List<SimInformation>, element: SimInformation): Boolean {
        return list.any { elem -> elem.subscriptionIdentifier == element.subscriptionIdentifier }
    }

    /**
     * A null subscriptionId returns every SIM's entries concatenated. Otherwise only the provider
     * whose key has that identifier contributes, and an unknown id yields an empty list. toMap
     * iterates a snapshot, so concurrent map changes do not disturb the loop.
     */
    fun radioInformations(subscriptionId: Int? = null): List<RadioInformation> {
        return mutableListOf<RadioInformation>().apply {
            val radioSimInformationProvidersBis = if (subscriptionId != null) {
                radioSimInformationProviders.toMap()
                    .filter { subscriptionId == it.key.subscriptionIdentifier }.values
            } else {
                radioSimInformationProviders.toMap().values
            }
            for (radioSimInformationProvider in radioSimInformationProvidersBis) {
                addAll(radioSimInformationProvider.radioInformations)
            }
        }.toList()
    }

    /**
     * RadioInformationProviderCallback
     */
    override fun onRadioInformationsChanged(
        previousRadioInformations: List<RadioInformation>,
        currentRadioInformations: List<RadioInformation>
    ) {
        // The loop is synchronized so the callback list cannot change through addCallback or
        // removeCallback while it is being iterated.
        post(handler, {
            synchronized(this) {
                for (radioInformationProviderCallback in callbacks) {
                    radioInformationProviderCallback.onRadioInformationsChanged(previousRadioInformations, currentRadioInformations)
                }
            }
        }, false)
    }

    /**
     * SimInformationProviderCallback
     */
    override fun onSimInformationsChanged(previousSimInformations: List<SimInformation>, currentSimInformations: List<SimInformation>) {
        post(handler, {
            // Removals run before additions. For example, going from SIMs with ids 1 and 2 to ids
            // 2 and 3 detaches id 1, attaches id 3 and leaves id 2 untouched.
            for (previousSimInformation in previousSimInformations.filter { elem -> !containsSimInformation(currentSimInformations, elem) }) {
                removeCallback(this, previousSimInformation)
            }
            for (currentSimInformation in currentSimInformations.filter { elem -> !containsSimInformation(previousSimInformations, elem) }) {
                addCallback(this, currentSimInformation)
            }
        }, false)
    }

    /**
     * The receiver is registered before subscribing, so it is live when SIM callbacks create
     * per-SIM providers.
     */
    override fun start() {
        carrierAggregation4GBroadcastReceiver.registerReceiver()
        simInformationProvider.addCallback(this)
    }

    override fun stop() {
        simInformationProvider.removeCallback(this)
        carrierAggregation4GBroadcastReceiver.unregisterReceiver()
    }

    override fun addCallback(callback: RadioInformationProviderCallback) {
        synchronized(this) {
            super.addCallback(callback)
            // The current state is replayed only if the callback is actually present after
            // super.addCallback.
            if (callbacks.contains(callback)) {
                for ((_, value) in radioSimInformationProviders.toMap()) {
                    callback.onRadioInformationsChanged(listOf(), value.radioInformations)
                }
            }
        }
    }

    override fun removeCallback(callback: RadioInformationProviderCallback) {
        synchronized(this) {
            // The "current to empty" change is sent while the callback is still registered, before
            // super removes it.
            if (callbacks.contains(callback)) {
                for ((_, value) in radioSimInformationProviders.toMap()) {
                    callback.onRadioInformationsChanged(value.radioInformations, listOf())
                }
            }
            super.removeCallback(callback)
        }
    }

    fun addCallback(callback: RadioInformationProviderCallback, simInformation: SimInformation) {
        synchronized(this) {
            // The provider is created on first use for this SIM. Later calls reuse it and only add
            // the callback.
            val radioSimInformationProvider = radioSimInformationProviders.getOrPut(simInformation) {
                RadioSimInformationProvider(this,
                    radioProcessorRepository,
                    carrierAggregation4GBroadcastReceiver,
                    simInformationProvider,
                    simInformation.subscriptionIdentifier,
                    reflectionFactory)
            }
            radioSimInformationProvider.addCallback(callback)
        }
    }

    fun removeCallback(callback: RadioInformationProviderCallback, simInformation: SimInformation) {
        synchronized(this) {
            val key = radioSimInformationProviders.keys
                .firstOrNull { it.subscriptionIdentifier == simInformation.subscriptionIdentifier } ?: simInformation
            radioSimInformationProviders[key]
                ?.let { sim ->
                    sim.removeCallback(callback)
                    // Drop this provider's own registration when it is the last callback left
                    if (sim.callbacks.size == 1 && sim.callbacks.contains(this)) sim.removeCallback(this)
                    // The entry is dropped once the provider reports it is not running, so a later
                    // addCallback builds a fresh provider.
                    if (!sim.isRunning()) radioSimInformationProviders.remove(key)
                }
        }
    }
}
