/*
 * Holds one snapshot of radio state (network type, SIM, cell, network and data status, NR state),
 * stamped with the time it was built. The secondary constructor derives an updated snapshot from
 * an earlier one.
 */
package com.v3d.android.library.radio.radio.model

import com.v3d.android.library.radio.radio.helper.NetworkTypeHelper
import com.v3d.android.library.radio.sim.SimInformation

/**
 * Class to store a snapshot of radio information
 */
data class RadioInformation(val networkType: NetworkType?,
                                                      val simInformation: SimInformation?,
                                                      val cellInformation: CellInformation?,
                                                      val networkStatus: NetworkStatus,
                                                      val dataStatus: DataStatus,
                                                      val nrState: NetworkTypeHelper.NrState?,
                                                      val timestamp: Long = System.currentTimeMillis()) {

    /**
     * Each non-null argument replaces the matching field of radioInformation, and each null keeps
     * the old value, so this constructor cannot set a field back to null. The timestamp is not
     * carried over, so it takes the default current time: RadioInformation(old, nrState =
     * CONNECTED) keeps old's other fields but gets a new timestamp.
     */
    constructor(radioInformation: RadioInformation,
    networkType: NetworkType? = null,
                                                      simInformation: SimInformation? = null,
                cellInformation: CellInformation? = null,
                                                      networkStatus: NetworkStatus? = null,
                                                      dataStatus: DataStatus? = null,
                                                      nrState: NetworkTypeHelper.NrState? = null) :
            this(networkType ?: radioInformation.networkType,
                    simInformation ?: radioInformation.simInformation,
                    cellInformation ?: radioInformation.cellInformation,
                    networkStatus ?: radioInformation.networkStatus,
                    dataStatus ?: radioInformation.dataStatus,
                    nrState ?: radioInformation.nrState)



}
