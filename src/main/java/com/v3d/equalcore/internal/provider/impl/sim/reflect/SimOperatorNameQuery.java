/*
 * Reads the operator name of one SIM by calling TelephonyManager methods by name on the manager
 * held in SimTelephonyInfo, keyed by the identifier's subscription id. Attempts run in order and
 * stop at the first present value; null results from a missing identifier or all attempts failing.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

/**
 * Reflect API to read {@link TelephonyManager#getSimOperatorName(int)}
 */
public class SimOperatorNameQuery extends TelephonyQuery<String> {

    public SimOperatorNameQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in){
        return getSimOperatorName((SimTelephonyInfo) in);
    }

    public String getSimOperatorName(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            int subId = id.getSubscriptionId();
            OptionalValue<String> container = telephony.call(in.getTelephonyManager(), "getSimOperatorName", "getSimOperatorNameInt", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
            container = telephony.call(in.getTelephonyManager(), "getSimOperatorName", "getSimOperatorNameLong", longParamTypes, (long) subId);
            if(container.isPresent()) return container.getValue();
            // The last attempt uses a different method name and passes only one name string before
            // the parameter types, a separate call form from the two above.
            container = telephony.call(in.getTelephonyManager(), "getSimOperatorNameForSubscription", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
        }
        return null;
    }
}
