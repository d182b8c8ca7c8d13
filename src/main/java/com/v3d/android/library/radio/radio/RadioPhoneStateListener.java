/*
 * Receives telephony callbacks, logs each one, and forwards cell info, cell location and signal
 * strength to RadioInformationManager with the current network type and the service state from the
 * SIM provider. It records whether onCellInfoChanged has ever delivered a non-null list, and the
 * polling timer reads that flag to decide whether polling is needed. Service state and mobile data
 * state are cached under the instance lock. Subclasses override the two-argument hooks, which
 * receive the previous cached value before it is replaced.
 */
package com.v3d.android.library.radio.radio;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;

import java.util.List;
import java.util.concurrent.Future;

public class RadioPhoneStateListener extends PhoneStateListener {
    public static final Companion Companion = new Companion();
    public static final String TAG = "RadioPhoneStateListener";
    /**
     * Becomes true on the first non-null cell info list and is never reset to false in this class.
     */
    public boolean cellInfoCallbackWorks;
    public final RadioInformationManager radioInformationManager;
    public final RadioSimInformationProvider radioSimInformationProvider;
    /**
     * Last service state seen by this listener, null before the first callback; the compute calls
     * use the SIM provider's service state, not this field.
     */
    public ServiceState serviceState;
    public final TelephonyManager telephonyManager;
    /**
     * Null until the first mobile data callback.
     */
    public Boolean userMobileDataEnabled;

    public RadioPhoneStateListener(TelephonyManager telephonyManager, RadioInformationManager radioInformationManager, RadioSimInformationProvider radioSimInformationProvider) {
        super();
        this.telephonyManager = telephonyManager;
        this.radioInformationManager = radioInformationManager;
        this.radioSimInformationProvider = radioSimInformationProvider;
    }

    public final boolean getCellInfoCallbackWorks() {
        return this.cellInfoCallbackWorks;
    }

    public final ServiceState getServiceState() {
        return this.serviceState;
    }

    public final Boolean getUserMobileDataEnabled() {
        return this.userMobileDataEnabled;
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> list) {
        super.onCellInfoChanged(list);
        EQLog.v(TAG, "onCellInfoChanged(" + list + ')');
        onCellInfoChangedAsync(list);
    }

    public final Future<?> onCellInfoChangedAsync(List<? extends CellInfo> list) {
        // A null list sets no flag, computes nothing and returns null.
        if (list != null) {
            this.cellInfoCallbackWorks = true;
            // Returns the manager's Future so callers can wait on the computation.
            return this.radioInformationManager.computeCellInfos(list, this.telephonyManager.getNetworkType(), this.radioSimInformationProvider.getServiceState$radio_release());
        }
        return null;
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        super.onCellLocationChanged(cellLocation);
        EQLog.v(TAG, "onCellLocationChanged(" + cellLocation + ')');
        onCellLocationChangedAsync(cellLocation);
    }

    public final Future<?> onCellLocationChangedAsync(CellLocation cellLocation) {
        SignalStrength signalStrength = null;
        // TelephonyManager.getSignalStrength exists from API 28 (P) onward; on earlier versions
        // null is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            signalStrength = this.telephonyManager.getSignalStrength();
        }
        return this.radioInformationManager.computeCellLocation(cellLocation, signalStrength, this.telephonyManager.getNetworkType(), this.telephonyManager.getNetworkOperator(), this.radioSimInformationProvider.getServiceState$radio_release());
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        EQLog.v(TAG, "onServiceStateChanged(" + serviceState + ')');
        synchronized (this) {
            // The hook gets the old cached value (null the first time) before the cache is
            // replaced, and both steps happen inside the lock so concurrent callbacks see matching
            // pairs.
            onServiceStateChanged(this.serviceState, serviceState);
            this.serviceState = serviceState;
        }
    }

    /**
     * No-op by default; subclasses override it to react to service state changes.
     */
    public void onServiceStateChanged(ServiceState previousServiceState, ServiceState newServiceState) {
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        EQLog.v(TAG, "onSignalStrengthsChanged(" + signalStrength + ')');
        CellLocation cellLocation = null;
        // API 29 and later needs fine location to read the cell location, earlier versions need
        // coarse; without the permission a null location is passed to the manager.
        if (this.radioSimInformationProvider.checkPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "android.permission.ACCESS_FINE_LOCATION" : "android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            cellLocation = this.telephonyManager.getCellLocation();
        }
        this.radioInformationManager.computeSignalStrength(cellLocation, signalStrength, this.telephonyManager.getNetworkType(), this.telephonyManager.getNetworkOperator(), this.radioSimInformationProvider.getServiceState$radio_release());
    }

    @Override
    public final void onUserMobileDataStateChanged(boolean enabled) {
        super.onUserMobileDataStateChanged(enabled);
        EQLog.v(TAG, "onUserMobileDataStateChanged(" + enabled + ')');
        synchronized (this) {
            // Repeated values are ignored: reports of true, true, false call the hook with (null,
            // true), then (true, false).
            if (this.userMobileDataEnabled == null || !this.userMobileDataEnabled.equals(Boolean.valueOf(enabled))) {
                onUserMobileDataStateChanged(this.userMobileDataEnabled, enabled);
                this.userMobileDataEnabled = Boolean.valueOf(enabled);
            }
        }
    }

    /**
     * No-op by default; it is only called when the state is first reported or actually changes.
     */
    public void onUserMobileDataStateChanged(Boolean previousEnabled, boolean enabled) {
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
