/*
 * Base for queries that read subscription data through a Reflector not bound to any instance type;
 * extract forwards straight to the subclass's query, so TelephonyReaderBase callers reach each
 * lookup the same way.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.TelephonyReaderBase;
import com.v3d.equalcore.internal.reflect.Reflector;

public abstract class SubscriptionQuery<O> extends TelephonyReaderBase{
    
    public final Reflector<?> provider;

    public SubscriptionQuery(Reflector<?> provider) {
        Class<Integer> intType = int.class;
        Class<Long> longType = long.class;
        this.provider = provider;
    }

    public abstract Object query(Object in);

    @Override
    public Object extract(Object in) {
        return query(in);
    }
}
