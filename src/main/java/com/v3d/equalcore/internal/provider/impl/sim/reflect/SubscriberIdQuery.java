/*
 * Reads the subscriber id of the SIM named by the SimTelephonyInfo's identifier, calling
 * getSubscriberId by name through the Reflector on that info's TelephonyManager. The int-parameter
 * form is tried before the long one, and the first present value is returned; otherwise, or
 * without an identifier, the result is null.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class SubscriberIdQuery extends TelephonyQuery<String>{
    
    public SubscriberIdQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in) {
        return getSubscriberId((SimTelephonyInfo) in);
    }

    public String getSubscriberId(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            OptionalValue<String> container = telephony.call(in.getTelephonyManager(), "getSubscriberId", "getSubscriberIdInt", intParamTypes, id.getSubscriptionId());
            if(container.isPresent()) return container.getValue();
            // The subscription id is cast to long to fit longParamTypes.
            container = telephony.call(in.getTelephonyManager(), "getSubscriberId", "getSubscriberIdLong", longParamTypes, (long) id.getSubscriptionId());
            if(container.isPresent()) return container.getValue();
        }
        return null;
    }

}
