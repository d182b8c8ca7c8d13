package com.v3d.android.library.radio.radio.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat

import com.v3d.android.library.core.reflection.ReflectionHelper
import com.v3d.android.library.radio.radio.CarrierAggregation4GBroadcastReceiver
import com.v3d.android.library.radio.radio.model.NetworkType

/**
 * Helper class to return information from [NetworkType] and [NrState] enum
 */
class NetworkTypeHelper internal constructor(private val reflectionHelper: ReflectionHelper<ServiceState>) {

    /**
     * Builds its own ReflectionHelper; the internal constructor lets a different one be supplied.
     */
    constructor() : this(ReflectionHelper<ServiceState>())

    /**
     * List of possible Nr State
     */
    enum class NrState(val value: Int) {
        NONE(-1),
        RESTRICTED(1),
        NOT_RESTRICTED(2),
        CONNECTED(3);

        //Text searched for in the string form of the registration info and of the service state
        internal val textValue: String
            get() = when(this){
                NONE -> "nrState=NONE" //-1
                RESTRICTED -> "nrState=RESTRICTED" //1
                NOT_RESTRICTED ->  "nrState=NOT_RESTRICTED" //2
                CONNECTED ->  "nrState=CONNECTED" //3
            }

        companion object {
            /**
             * Method to return a matching [NrState] from the int value
             * @param value int representing the NrState (null if not available)
             */
            fun getNrState(value : Int?): NrState?{
                // Integers with no matching entry, including null, give null; -1 gives NONE.
                return values().firstOrNull {
                    it.value == value
                }
            }
        }
    }

    /**
     * Helper method to return a [NetworkType] from a TelephonyManager
     * @param context
     * @param telephonyManager
     * @param nrState
     * @return the network type (null information is not available)
     */
    fun getNetworkType(context: Context, telephonyManager: TelephonyManager?, nrState: NrState?): NetworkType? {
        // A CONNECTED state decides NR on its own, even when telephonyManager is null, because the
        // reported network type can still show LTE while NR is in use.
        if(nrState == NrState.CONNECTED){
            return NetworkType.NETWORK_TYPE_NR
        }
        return telephonyManager?.run {
            // dataNetworkType needs API 24 and READ_PHONE_STATE, so networkType is read whenever
            // either one is missing.
            val rawNetworkType = if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED)
            ){
                dataNetworkType
            } else {
                networkType
            }

            this@NetworkTypeHelper.getNetworkType(rawNetworkType)
        }
    }

    /**
     * Helper method to return a [NrState] from a [ServiceState]
     * @param serviceState the service state (null information is not available)
     */
    fun getNrState(serviceState: ServiceState?): NrState?{
        // A null service state gives null without any reflection call.
        return serviceState?.run {
            val rawObjectList = reflectionHelper.getValue(this, SERVICE_STATE_GET_NETWORK_REGISTRATION_INFO_LIST_METHOD_NAME) as List<*>?

            val nrStateValue = rawObjectList?.mapNotNull {
                val objectText = it.toString();
                // The "nrState=" prefix keeps "nrState=RESTRICTED" from matching inside
                // "nrState=NOT_RESTRICTED".
                NrState.values().firstOrNull { rNrState ->
                    objectText.contains(rNrState.textValue)
                }
            }?.maxByOrNull {
                it.value
            }

            if (nrStateValue != null) {
                nrStateValue
            } else {
                //fall back on the state and status methods, then on the text of the service state
                val nrStateFromMethod = NrState.getNrState(reflectionHelper.getValue(this, SERVICE_STATE_GET_NR_STATE_METHOD_NAME) as Int?)
                val nrStatusFromMethod = NrState.getNrState(reflectionHelper.getValue(this, SERVICE_STATE_GET_NR_STATUS_METHOD_NAME) as Int?)
                // Order of precedence: the state method, then the status method, then the text of
                // the service state.
                nrStateFromMethod ?: (nrStatusFromMethod ?: (NrState.values().firstOrNull {
                    rNrState -> this.toString().contains(rNrState.textValue)
                }))
            }
        }
    }

    /**
     * Method to return a [NetworkType]
     * @param networkType int value from TelephonyManager.getNetworkType() or TelephonyManager.getDataNetworkType()
     * @return NetworkType
     */
    fun getNetworkType(networkType: Int, caListener: CarrierAggregation4GBroadcastReceiver? = null): NetworkType {
        // Integers with no matching NetworkType give NETWORK_TYPE_UNKNOWN, never null.
        return (NetworkType.values().firstOrNull {it.getNetworkType()==networkType} ?: NetworkType.NETWORK_TYPE_UNKNOWN)
            .let {
                // Only LTE becomes LTE_CA, and only when the listener reports true for
                // isCarrierAggregated.
                if (caListener != null && caListener.isCarrierAggregated == true && it == NetworkType.NETWORK_TYPE_LTE) {
                    NetworkType.NETWORK_TYPE_LTE_CA
                } else {
                    it
                }
            }
    }

    companion object {
        // ServiceState methods read by reflection
        const val SERVICE_STATE_GET_NETWORK_REGISTRATION_INFO_LIST_METHOD_NAME = "getNetworkRegistrationInfoList"
        const val SERVICE_STATE_GET_NR_STATE_METHOD_NAME = "getNrState"
        const val SERVICE_STATE_GET_NR_STATUS_METHOD_NAME = "getNrStatus"

        val instance = NetworkTypeHelper()
    }
}
