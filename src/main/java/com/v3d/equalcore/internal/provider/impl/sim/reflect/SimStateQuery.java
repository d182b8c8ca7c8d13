/*
 * Reads a SIM's state, first through static SubscriptionManager calls keyed by the identifier's
 * slot index, then through an instance TelephonyManager call keyed by its subscription id. Each
 * attempt goes through the Reflector and the first present value wins. A missing
 * SubscriptionManager class only skips the static attempts, and the whole lookup returns null when
 * the identifier is absent or nothing yields a value.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class SimStateQuery extends TelephonyQuery<Integer> {
    
    public SimStateQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in) {
        return getSimState((SimTelephonyInfo) in);
    }

    public Integer getSimState(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            try {              
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                OptionalValue<Integer> container = telephony.callStatic(subscriptionManagerClass, "getSimStateForSlotIndex", "getSimStateForSlotIndexInteger", new Class<?>[] { int.class }, in.getSimIdentifier().getSlotIndex());
                if(container.isPresent()) return container.getValue();
                // Same static method declared with a long parameter type, reached only when the
                // int form returned nothing.
                container = telephony.callStatic(subscriptionManagerClass, "getSimStateForSlotIndex", "getSimStateForSlotIndexLong", new Class<?>[] { long.class }, in.getSimIdentifier().getSlotIndex());
                if(container.isPresent()) return container.getValue();
            }catch (ClassNotFoundException e) {
                // Ignore
            }
            
            // Fall back to the TelephonyManager
            OptionalValue<Integer> container = telephony.call(in.getTelephonyManager(), "getSimState", "getSimStateInteger", intParamTypes, id.getSubscriptionId());
            if(container.isPresent()) return container.getValue();
        }
        return null;
    }
}
