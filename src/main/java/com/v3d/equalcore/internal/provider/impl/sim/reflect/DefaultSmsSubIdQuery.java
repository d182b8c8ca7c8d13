/*
 * Resolves the default SMS subscription id with static calls on SubscriptionManager made through
 * the Reflector, independent of which SIM the SimTelephonyInfo describes; the cast in query still
 * requires that type.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class DefaultSmsSubIdQuery extends SubscriptionQuery<Integer> {

    public DefaultSmsSubIdQuery(Reflector<?> provider) {
        super(provider);
    }

    @Override
    public Object query(Object in) {
        return getDefaultSmsSubscriptionId((SimTelephonyInfo) in);
    }

    public Integer getDefaultSmsSubscriptionId(SimTelephonyInfo in) {
        
        Integer id = null;
        
        try {
            Class<?> smc = Class.forName("android.telephony.SubscriptionManager");
            OptionalValue<Integer> container = provider.callStatic(smc, "getDefaultSmsSubscriptionId");
            if(container.isPresent()) return container.getValue();
            
            // Reached only when the longer method name gave no value; if this one also fails, the
            // still-null id is returned, as it is when the class is missing.
            container = provider.callStatic(smc, "getDefaultSmsSubId");
            if(container.isPresent()) return container.getValue();
            
        }catch(ClassNotFoundException c) {
            // SubscriptionManager not available
        }
        
        return id;
    }
}
