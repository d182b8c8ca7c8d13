package com.v3d.android.library.radio.radio

import android.telephony.CellInfo
import android.telephony.CellLocation
import android.telephony.ServiceState
import android.telephony.SignalStrength

import com.v3d.android.library.core.OpenForTesting
import com.v3d.android.library.radio.radio.helper.CellInfoHelper
import com.v3d.android.library.radio.radio.helper.CellLocationHelper
import com.v3d.android.library.radio.radio.helper.NetworkTypeHelper
import com.v3d.android.library.radio.radio.model.CellInformation
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * Manage radio information with CellInfo support
 */
@OpenForTesting
class RadioInformationManager(
    private val radioProcessorRepository: RadioProcessorRepository,
    private val carrierAggregation4GBroadcastReceiver: CarrierAggregation4GBroadcastReceiver,
    private val executorService: ExecutorService,
    private val callback: Callback
) {

    /**
     * Callback which can be registered to know radio changes
     */
    interface Callback {
        /**
         * Called when a Cell Information has changed
         */
        fun onCellInformationChanged(oldCellInformation: CellInformation?, cellInfo: CellInformation)

        /**
         * Called when some cell informations has changed
         * This can happen if the list changed, or if some CellInfo has changed
         */
        fun onCellInformationsChanged(
            oldValue: List<CellInformation>,
            newCellInformations: List<CellInformation>
        )
    }

    // Last cellLocation received from the device
    private var cellLocation: CellLocation? = null

    // Last signal strength received from the device
    private var signalStrength: SignalStrength? = null

    // Last CellInformation derived from a cell location and a signal strength
    internal var cellLocationInformation: CellInformation? = null

    /**
     * computeCellInfos replaces this list wholesale, and stop() clears it in place.
     */
    internal var _cellInfoInformations = mutableListOf<CellInformation>()

    /**
     * This getter returns a copy, so a list handed to callbacks as the old value is not emptied by
     * a later stop().
     */
    private val cellInfoInformations: List<CellInformation>
        get() = _cellInfoInformations.toList()

    /**
     * Get all CellInformations whose timestamp is less than [DELAY] old
     */
    val allCellInformations: List<CellInformation>
        get() {
            // Only entries strictly newer than DELAY are kept. With now = 100000 the cutoff is
            // 40000, so an entry exactly 60 s old is dropped.
            val fresh = System.currentTimeMillis()
            // cellLocationInformation may be null, and filterNotNull removes it.
            return (_cellInfoInformations.toMutableList() + cellLocationInformation)
                .filterNotNull()
                .filter { it.timestamp > fresh - DELAY }.toList()
        }

    /**
     * The lock covers only submitting the task; the Runnable body runs on the executor without it.
     */
    @Synchronized
    fun computeCellInfos(
        cellInfos: List<CellInfo>?,
        networkType: Int,
        serviceState: ServiceState?
    ): Future<*> {
        return executorService.submit(
            Runnable {
                val nonNullCellInfos = cellInfos.orEmpty()
                // Only registered cells are converted. A null list counts as empty, which reports
                // a change if the previous list was non-empty.
                val registeredCellInfos = nonNullCellInfos.filter { it.isRegistered }
                val newCellInfoInformations =
                    CellInfoHelper.INSTANCE.convertCellInformations(
                        registeredCellInfos,
                        serviceState,
                        NetworkTypeHelper.instance
                            .getNetworkType(networkType, carrierAggregation4GBroadcastReceiver),
                        radioProcessorRepository
                    )

                // Equality is element by element, so a conversion with the same content triggers
                // no callback.
                if (newCellInfoInformations != _cellInfoInformations) {
                    val old = cellInfoInformations
                    _cellInfoInformations = newCellInfoInformations.toMutableList()
                    callback.onCellInformationsChanged(old, newCellInfoInformations)
                }
            })
    }

    /**
     * CellLocation are passed to derive a CellInformation and may trigger a callback
     *
     * @param cellLocation the new CellLocation received to be processed
     */
    @Synchronized
    fun computeCellLocation(
        cellLocation: CellLocation?,
        signalStrength: SignalStrength?,
        networkType: Int,
        networkOperator: String?,
        serviceState: ServiceState?
    ): Future<*> {
        return executorService.submit(Runnable {

            val newNetwork =
                NetworkTypeHelper.instance.getNetworkType(networkType).generation
            // A stored signal strength takes precedence; the argument is used only when none has
            // been stored yet.
            val previousStrength = this.signalStrength
            val cellInformation = CellLocationHelper.INSTANCE.convertCellLocation(
                cellLocation,
                previousStrength ?: signalStrength, serviceState, newNetwork, networkOperator,
                radioProcessorRepository
            )

            if (cellInformation != null) {
                if (cellLocationInformation == null || cellLocationInformation != cellInformation) {
                    val old = cellLocationInformation

                    // The location that produced the new value is stored, so later signal-strength
                    // updates reuse it.
                    cellLocationInformation = cellInformation
                    this.cellLocation = cellLocation

                    callback.onCellInformationChanged(old, cellInformation)
                } else if (cellLocationInformation == null) {
                    this.cellLocation = cellLocation
                }
            }

        })
    }

    /**
     * SignalStrength are passed to derive a CellInformation and may trigger a callback
     *
     * @param signalStrength the new SignalStrength received to be processed
     */
    @Synchronized
    fun computeSignalStrength(
        cellLocation: CellLocation?,
        signalStrength: SignalStrength?,
        networkType: Int,
        networkOperator: String?,
        serviceState: ServiceState?
    ): Future<*> {
        return executorService.submit(Runnable {

            val newNetwork =
                NetworkTypeHelper.instance.getNetworkType(networkType).generation
            // A stored cell location takes precedence over the one passed in, mirroring
            // computeCellLocation.
            val locationToUse = this.cellLocation ?: cellLocation
            val cellInformation = CellLocationHelper.INSTANCE.convertCellLocation(
                locationToUse, signalStrength,
                serviceState, newNetwork, networkOperator, radioProcessorRepository
            )

            if (cellInformation != null && (cellLocationInformation == null || cellLocationInformation != cellInformation)) {
                val old = cellLocationInformation

                cellLocationInformation = cellInformation
                this.signalStrength = signalStrength

                callback.onCellInformationChanged(old, cellInformation)
            } else if (cellLocationInformation == null) {
                this.signalStrength = signalStrength
            }
        })
    }

    @Synchronized
    fun stop() {
        // Clearing runs as an executor task, after any tasks already queued if the executor runs
        // them in order. cellLocationInformation and the stored location and strength are left
        // unchanged.
        executorService.submit(Runnable { _cellInfoInformations.clear() })
    }

    companion object {
        const val DELAY = 60_000L // Maximum age of the CellInformations returned by allCellInformations.
    }
}
