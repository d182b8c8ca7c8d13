/*
 * Declares per-SIM telephony queries that each take a SimIdentifier and return an OptionalValue,
 * so an implementation can report an unavailable answer as an empty value.
 */
package com.v3d.equalcore.internal.utils.telephony;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.util.List;

public interface TelephonyProxy {
    /**
     * Shared parameter-type arrays for implementations that look up one-argument methods
     * reflectively, by int or by long.
     */
    Class[] intParamTypes = {int.class};
    Class[] longParamTypes = {long.class};

    OptionalValue<String> getNetworkOperator(SimIdentifier simIdentifier);

    /**
     * The implementations shown return true when registered and false on SecurityException.
     */
    OptionalValue<Boolean> listen(SimIdentifier simIdentifier, PhoneStateListener listener, int events);

    OptionalValue<ServiceState> getServiceState(SimIdentifier simIdentifier);

    OptionalValue<Integer> getDataState(SimIdentifier simIdentifier);

    OptionalValue<List<CellInfo>> getAllCellInfo(SimIdentifier simIdentifier);

    OptionalValue<CellLocation> getCellLocation(SimIdentifier simIdentifier);

    OptionalValue<Integer> getNetworkType(SimIdentifier simIdentifier);

    OptionalValue<Boolean> isNetworkRoaming(SimIdentifier simIdentifier);

    OptionalValue<List<CellInfo>> requestCellInfo(SimIdentifier simIdentifier);
}
