/*
 * Reads the device's default data subscription id by calling static SubscriptionManager methods by
 * name through the shared Reflector, trying getDefaultDataSubscriptionId first and
 * getDefaultDataSubId second and returning the first value present. query casts its argument to
 * SimTelephonyInfo, so any other type throws ClassCastException, yet the info itself is never
 * consulted. The result is null when neither call yields a value or SubscriptionManager cannot be
 * loaded.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class DefaultDataSubIdQuery extends SubscriptionQuery<Integer> {

    public DefaultDataSubIdQuery(Reflector<?> provider) {
        super(provider);
    }

    @Override
    public Object query(Object in) {
        return getDefaultDataSubscriptionId((SimTelephonyInfo) in);
    }

    /**
     * @return the current default data subscription id
     */
    public Integer getDefaultDataSubscriptionId(SimTelephonyInfo in) {
        
        Integer id = null;
        
        try {
            Class<?> smc = Class.forName("android.telephony.SubscriptionManager");
            OptionalValue<Integer> container = provider.callStatic(smc, "getDefaultDataSubscriptionId");
            if(container.isPresent()) return container.getValue();
            
            container = provider.callStatic(smc, "getDefaultDataSubId");
            if(container.isPresent()) return container.getValue();
            
        }catch(ClassNotFoundException c) {
            // SubscriptionManager not available
        }
        
        return id;
    }

}
