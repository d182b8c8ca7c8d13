/*
 * Reads the phone number of the SIM named by the SimTelephonyInfo's identifier, invoking
 * TelephonyManager methods by name through the Reflector on that info's manager. Four variants are
 * tried in a fixed order, the two method names each with an int then a long subscription id, and
 * the first call whose OptionalValue is present supplies the result.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class Line1NumberQuery extends TelephonyQuery<String> {
    

    public Line1NumberQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in) {
        return getLine1Number((SimTelephonyInfo) in);
    }

    public String getLine1Number(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            int subId = id.getSubscriptionId();
            OptionalValue<String> container = telephony.call(in.getTelephonyManager(), "getLine1Number", "getLine1NumberInt", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
            // The same subscription id widened to long, matching the longParamTypes signature;
            // each attempt carries its own second name string.
            container = telephony.call(in.getTelephonyManager(), "getLine1Number", "getLine1NumberLong", longParamTypes, (long)subId);
            if(container.isPresent()) return container.getValue();
            container = telephony.call(in.getTelephonyManager(), "getLine1NumberForSubscriber", "getLine1NumberForSubscriberInt", intParamTypes, subId);
            if(container.isPresent()) return container.getValue();
            container = telephony.call(in.getTelephonyManager(), "getLine1NumberForSubscriber", "getLine1NumberForSubscriberLong", longParamTypes, (long)subId);
            if(container.isPresent()) return container.getValue();
        }
        // Also reached when the identifier is missing.
        return null;
    }
}
