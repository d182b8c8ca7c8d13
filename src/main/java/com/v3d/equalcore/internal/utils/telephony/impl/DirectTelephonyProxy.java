/*
 * Answers the TelephonyProxy queries by calling the wrapped TelephonyManager's public methods
 * directly. The SimIdentifier argument is ignored in every method, so each result comes from the
 * manager as passed in rather than from a chosen SIM. Results are wrapped in OptionalValue without
 * null checks, and listen is the only method that catches an exception.
 */
package com.v3d.equalcore.internal.utils.telephony.impl;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;

import java.util.List;

public class DirectTelephonyProxy implements TelephonyProxy {
    public final TelephonyManager telephonyManager;

    /**
     * The manager is stored as given; no subscription-scoped copy is ever created.
     */
    public DirectTelephonyProxy(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public OptionalValue<Boolean> listen(SimIdentifier simIdentifier, PhoneStateListener listener, int events) {
        // A SecurityException from registration is logged and reported as false; success yields
        // true.
        try {
            telephonyManager.listen(listener, events);
        } catch (SecurityException e) {
            EQLog.e("TEL-MANAGER-PROXY", e.getMessage());
            return new OptionalValue<>(false);
        }
        return new OptionalValue<>(true);
    }

    @Override
    public OptionalValue<ServiceState> getServiceState(SimIdentifier simIdentifier) {
        // getServiceState is public from API 26; earlier levels get an empty result.
        if (Build.VERSION.SDK_INT >= 26) {
            return new OptionalValue<>(telephonyManager.getServiceState());
        }
        return new OptionalValue<>();
    }

    @Override
    public OptionalValue<Integer> getDataState(SimIdentifier simIdentifier) {
        return new OptionalValue<>(telephonyManager.getDataState());
    }

    @Override
    public OptionalValue<List<CellInfo>> getAllCellInfo(SimIdentifier simIdentifier) {

        return new OptionalValue<>(telephonyManager.getAllCellInfo());
    }

    @Override
    public OptionalValue<CellLocation> getCellLocation(SimIdentifier simIdentifier) {
        return new OptionalValue<>(telephonyManager.getCellLocation());
    }

    @Override
    public OptionalValue<Integer> getNetworkType(SimIdentifier simIdentifier) {
        return new OptionalValue<>(telephonyManager.getNetworkType());
    }

    @Override
    public OptionalValue<Boolean> isNetworkRoaming(SimIdentifier simIdentifier) {
        return new OptionalValue<>(telephonyManager.isNetworkRoaming());
    }

    @Override
    public OptionalValue<List<CellInfo>> requestCellInfo(SimIdentifier simIdentifier) {
        // No update is requested; this returns the same as getAllCellInfo.
        return getAllCellInfo(simIdentifier);
    }

    @Override
    public OptionalValue<String> getNetworkOperator(SimIdentifier simIdentifier) {
        return new OptionalValue<>(telephonyManager.getNetworkOperator());
    }

}
