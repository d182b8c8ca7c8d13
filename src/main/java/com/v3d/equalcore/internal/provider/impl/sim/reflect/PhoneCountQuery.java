package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.utils.OptionalValue;

/**
 * Reflector API to read the number of phones on the device
 */
public class PhoneCountQuery extends TelephonyQuery<Integer>{
    
    public PhoneCountQuery(Reflector<TelephonyManager> telephony) {
        super(telephony);
    }

    @Override
    public Object query(Object in) {
        return getPhoneCount((SimTelephonyInfo) in);
    }

    /**
     * The phone count lookup takes no argument; the SimIdentifier is only checked for presence.
     * Returns null without a SimIdentifier or when the lookup yields no
     * value.
     */
    public Integer getPhoneCount(SimTelephonyInfo in) {
        
        SimIdentifier id = in.getSimIdentifier();
        if (id != null) {
            OptionalValue<Integer> container = telephony.call(in.getTelephonyManager(), "getPhoneCount", "getPhoneCount", new Class[0]);
            if(container.isPresent()) return container.getValue();
        }
        return null;
    }
}
