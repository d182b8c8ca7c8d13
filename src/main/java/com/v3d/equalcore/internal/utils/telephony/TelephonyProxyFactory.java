/*
 * Always returns a ReflectiveTelephonyProxy around the given manager, so queries are scoped to the
 * requested SIM.
 */
package com.v3d.equalcore.internal.utils.telephony;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.utils.telephony.impl.ReflectiveTelephonyProxy;

public final class TelephonyProxyFactory {

    public TelephonyProxy create(TelephonyManager telephonyManager) {
        return new ReflectiveTelephonyProxy(telephonyManager);
    }
}
