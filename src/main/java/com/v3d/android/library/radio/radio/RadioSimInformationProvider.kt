/*
 * Builds a list of RadioInformation entries for one subscription from cell data, SIM data and
 * telephony service state, and reports changes to registered callbacks. A TelephonyManager scoped
 * to the subscription feeds a RadioPhoneStateListener and a timer, and these drive
 * RadioInformationManager. Its cell callbacks, together with the listener's service-state and
 * mobile-data callbacks, all end in notifyCallbacks. That method rebuilds the list on the
 * provider's handler under the instance lock and calls the callbacks only when the list differs
 * from the stored one. start seeds the listener with the current cell location and cell info and
 * then registers it; stop unregisters it and stops the timer and the manager.
 */
package com.v3d.android.library.radio.radio

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import com.v3d.android.library.core.extensions.post
import com.v3d.android.library.core.provider.InformationProvider
import com.v3d.android.library.core.reflection.ReflectionFactory
import com.v3d.android.library.logger.EQLog
import com.v3d.android.library.radio.radio.helper.CellInfoHelper
import com.v3d.android.library.radio.radio.helper.DataStatusHelper
import com.v3d.android.library.radio.radio.helper.NetworkStatusHelper
import com.v3d.android.library.radio.radio.helper.NetworkTypeHelper
import com.v3d.android.library.radio.radio.model.CellInformation
import com.v3d.android.library.radio.radio.model.DataStatus
import com.v3d.android.library.radio.radio.model.NetworkStatus
import com.v3d.android.library.radio.radio.model.RadioInformation
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository
import com.v3d.android.library.radio.sim.SimInformationProvider
import androidx.core.content.ContextCompat
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class RadioSimInformationProvider(
    context: Context,

    radioProcessorRepository: RadioProcessorRepository,
    carrierAggregation4GBroadcastReceiver: CarrierAggregation4GBroadcastReceiver,

    private val simInformationProvider: SimInformationProvider,
    private val subscriptionIdentifier: Int?,

    private val reflectionFactory: ReflectionFactory

):
    InformationProvider<RadioInformationProviderCallback>(context),
    RadioInformationManager.Callback {

    /**
     * The last published list. notifyCallbacks replaces it as a whole and never changes it in
     * place, so a copy taken from it is always one consistent list.
     */
    private var _radioInformations = listOf<RadioInformation>()

    // Used to receive information about radio
    private val radioInformationManager = RadioInformationManager(radioProcessorRepository, carrierAggregation4GBroadcastReceiver, Executors.newSingleThreadExecutor(), this)

    // Use to receive information about sim
    private val defaultTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val telephonyManager = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && subscriptionIdentifier != null) {
                // When the default manager is null, this gives null, and the final elvis falls
                // back to that same null default.
                defaultTelephonyManager?.createForSubscriptionId(subscriptionIdentifier)
            } else {
                // Below N, createForSubscriptionId is tried through reflection. If no subscription
                // is given, or the helper or its result is null, the default manager is kept.
                defaultTelephonyManager?.let {
                    val reflectionHelper = reflectionFactory.getReflectionHelper(TelephonyManager::class.java)

                    (subscriptionIdentifier?.let { id -> reflectionHelper?.getValue<TelephonyManager>(it, "createForSubscriptionId", "createForSubscriptionId", arrayOf(Int::class.java), arrayOf(id as Any)) })
                        ?: it
                }
            }
            ?: defaultTelephonyManager)

    /**
     * Null when no TelephonyManager could be obtained. The timer and all listener work in start
     * and stop then do nothing. The anonymous subclass lets the base listener handle each event
     * first and then forwards it to the provider.
     */
    internal val radioPhoneStateListener = telephonyManager?.let {
        object: RadioPhoneStateListener(it, radioInformationManager, this) {

            @TargetApi(Build.VERSION_CODES.O)
            override fun onServiceStateChanged(previousServiceState: ServiceState?, newServiceState: ServiceState?) {
                super.onServiceStateChanged(previousServiceState, newServiceState)

                // The new state is passed explicitly, so the rebuild uses the event's value rather
                // than reading the serviceState getter again.
                this@RadioSimInformationProvider.onServiceStateChanged(previousServiceState, newServiceState)
            }

            @TargetApi(Build.VERSION_CODES.R)
            override fun onUserMobileDataStateChanged(previousEnabled: Boolean?, enabled: Boolean) {
                super.onUserMobileDataStateChanged(previousEnabled, enabled)

                this@RadioSimInformationProvider.onUserMobileDataStateChanged(previousEnabled, enabled)
            }

        }
    }

    /**
     * The timer exists only when both the manager and the listener exist. The listener is built
     * from the same manager, so the inner null check agrees with the outer let.
     */
    internal val radioInformationProviderTimer = telephonyManager?.let {
        if (radioPhoneStateListener != null) {
            RadioInformationProviderTimer(this, it, radioInformationManager, radioPhoneStateListener)
        } else {
            null
        }

    }

    /**
     * Each read returns a fresh copy, so callers can change it without touching the stored list.
     */
    internal val radioInformations: MutableList<RadioInformation>
        get() = _radioInformations.toMutableList()

    /**
     * The listen flags are combined into one bit mask with or, and the mask is rebuilt on each
     * read. The user mobile data flag is added only from P (API 28).
     */
    private val events: Int
        get() {
            var events = PhoneStateListener.LISTEN_CELL_LOCATION or
                    PhoneStateListener.LISTEN_CELL_INFO or
                    PhoneStateListener.LISTEN_SERVICE_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                events = events or PhoneStateListener.LISTEN_USER_MOBILE_DATA_STATE
            }

            return events
        }

    /**
     * The state is read directly only on O and above, and only when checkSelfPermission returns
     * PERMISSION_GRANTED for READ_PHONE_STATE. Otherwise the listener's last reported state is
     * used, which may be null.
     */
    @get:JvmName("getServiceState\$radio_release")
    internal val serviceState: ServiceState?
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        get() = if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.serviceState

        } else {
            // Below O, or without the permission, this falls back to the listener's copy.
            radioPhoneStateListener?.serviceState
        }

    private val cellInformations: List<CellInformation>
        get() = radioInformationManager.allCellInformations

    /**
     * UNKNOWN when there is no TelephonyManager.
     */
    private val dataStatus: DataStatus
        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        get() = telephonyManager?.let {
            val isDataEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                it.isDataEnabled

            } else {
                // Below O, or without ACCESS_NETWORK_STATE, data counts as enabled, so the status
                // then depends only on dataState.
                true
            }

            DataStatusHelper.INSTANCE.getDataStatus(it.dataState, isDataEnabled)
        } ?: DataStatus.UNKNOWN


    /**
     * Every entry shares the same network type, SIM information, data status and NR state. Only
     * the cell and its network status differ between entries. Three cells give three entries. No
     * cells still give one entry with a null cell, so the result is never empty.
     */
    private fun getRadioInformations(cellInformations: List<CellInformation>, serviceState: ServiceState?, dataStatus: DataStatus): List<RadioInformation> {
        val simInformationExtended = simInformationProvider.simInformationExtended(subscriptionIdentifier)

        val cellDetails = mutableListOf<RadioInformation>()

        //Compute nrState
        val nrState = NetworkTypeHelper.instance.getNrState(serviceState)

        //Compute networkType
        val networkType = NetworkTypeHelper.instance.getNetworkType(this, telephonyManager, nrState)

        // A when on a Boolean with both branches is exhaustive, so every input takes exactly one
        // path.
        when (cellInformations.isEmpty()) {
            false -> {
                cellInformations.forEach { ci ->
                    val networkStatus: NetworkStatus = NetworkStatusHelper.INSTANCE.getNetworkStatus(ci, simInformationExtended, serviceState, this.contentResolver)

                    cellDetails.add(RadioInformation(networkType, simInformationExtended, ci, networkStatus, dataStatus, nrState))
                }
            }
            true -> {
                val networkStatus: NetworkStatus = NetworkStatusHelper.INSTANCE.getNetworkStatus(null, simInformationExtended, serviceState, this.contentResolver)

                cellDetails.add(RadioInformation(networkType, simInformationExtended, null, networkStatus, dataStatus, nrState))
            }
        }

        return cellDetails
    }

    /**
     * The rebuild runs on the handler under the instance lock. Callbacks fire only when the list
     * actually changed. The stored list is replaced first, so a snapshot read for the change
     * (on any thread) holds the new value.
     */
    private fun notifyCallbacks(cellInformations: List<CellInformation>, serviceState: ServiceState?) {
        post (handler, {
            synchronized(this) {
                val oldRadioInformations = this._radioInformations.toMutableList()

                // dataStatus is read here, when the rebuild runs on the handler, not when the
                // triggering event arrived.
                val newRadioInformations = this.getRadioInformations(cellInformations, serviceState, dataStatus)

                // List equality compares element by element with RadioInformation equals. A
                // rebuild that gives equal entries therefore notifies no one.
                if (oldRadioInformations != newRadioInformations) {
                    this._radioInformations = newRadioInformations.toList()

                    for (callback in callbacks) {
                        callback.onRadioInformationsChanged(oldRadioInformations, newRadioInformations)
                    }
                }
            }
        }, false)
    }

    override fun onCellInformationsChanged(previousCellInformations: List<CellInformation>, currentCellInformations: List<CellInformation>) {
        // Both cell callbacks ignore their arguments. They read the manager's full set again,
        // filter it against the subscription's SIM information, and take the state from the
        // serviceState getter.
        notifyCallbacks(CellInfoHelper.INSTANCE.getFilteredCellInformations(radioInformationManager.allCellInformations, simInformationProvider.simInformationExtended(subscriptionIdentifier)), serviceState)
    }

    override fun onCellInformationChanged(previousCellInformation: CellInformation?, currentCellInformation: CellInformation) {
        notifyCallbacks(CellInfoHelper.INSTANCE.getFilteredCellInformations(radioInformationManager.allCellInformations, simInformationProvider.simInformationExtended(subscriptionIdentifier)), serviceState)
    }

    fun onServiceStateChanged(old: ServiceState?, new: ServiceState?) {
        // This path uses the manager's unfiltered cell list and the new state from the event.
        notifyCallbacks(cellInformations, new)
    }

    fun onUserMobileDataStateChanged(previousEnabled: Boolean?, enabled: Boolean) {
        // The enabled flags are not passed on; the change shows up through dataStatus, which is
        // read again during the rebuild.
        notifyCallbacks(cellInformations, serviceState)
    }

    @Synchronized
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun start() {
        // The timer starts before the listener is seeded and registered.
        radioInformationProviderTimer?.start()

        radioPhoneStateListener?.let { radioPhoneStateListener ->
            val telephonyManager = this.telephonyManager

            if (telephonyManager != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Seeds the listener with the current location and cell info before
                    // registering it, waiting up to one second for each. A timeout or any other
                    // exception is logged at debug level and start goes on. The ?. on the second
                    // call skips the wait when no future is returned.
                    radioPhoneStateListener.onCellLocationChangedAsync(telephonyManager.cellLocation).get(1, TimeUnit.SECONDS)
                    radioPhoneStateListener.onCellInfoChangedAsync(telephonyManager.allCellInfo)?.get(1, TimeUnit.SECONDS)
                } catch (e: Exception) {
                    EQLog.d(TAG, "Failed to initialize $this due to $e")
                }
            }

            // Registration happens even when seeding was skipped because the location permission
            // is missing.
            telephonyManager?.listen(radioPhoneStateListener, events)
        }
    }

    @Synchronized
    override fun stop() {
        radioPhoneStateListener?.let {
            // LISTEN_NONE stops all callbacks to this listener before the timer and the manager
            // are stopped.
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
        }

        radioInformationProviderTimer?.stop()

        radioInformationManager.stop()
    }

}
