/*
 * Reads the numeric operator code of the SIM identified in SimTelephonyInfo through name-based
 * TelephonyManager calls via the Reflector. Four attempts run in order, each method name first
 * with an int then a long subscription id, and the earliest present value is returned.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class SimOperatorNumericQuery extends TelephonyQuery<String> {
    
    public SimOperatorNumericQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in){
        return getSimOperatorNumeric((SimTelephonyInfo) in);
    }

    public String getSimOperatorNumeric(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            int subId = id.getSubscriptionId();
            OptionalValue<String> container = telephony.call(in.getTelephonyManager(), "getSimOperatorNumeric", "getSimOperatorNumericInt", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
            container = telephony.call(in.getTelephonyManager(), "getSimOperatorNumeric", "getSimOperatorNumericLong", longParamTypes, (long) subId);
            if(container.isPresent()) return container.getValue();
            // Only when both getSimOperatorNumeric variants came back empty does it switch to
            // getSimOperator, again trying int before long.
            container = telephony.call(in.getTelephonyManager(), "getSimOperator", "getSimOperatorInt", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
            container = telephony.call(in.getTelephonyManager(), "getSimOperator", "getSimOperatorLong", longParamTypes, (long) subId);
            if(container.isPresent()) return container.getValue();
        }
        // Null covers both a missing SimIdentifier and four empty results, so callers cannot tell
        // the two apart.
        return null;
    }
}
