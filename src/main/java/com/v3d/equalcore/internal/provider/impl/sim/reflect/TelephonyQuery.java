/*
 * Base for queries that call TelephonyManager methods through a typed Reflector; extract simply
 * delegates to query, and subclasses share the single-parameter type arrays below.
 */
package com.v3d.equalcore.internal.provider.impl.sim.reflect;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.TelephonyReaderBase;
import com.v3d.equalcore.internal.reflect.Reflector;

public abstract class TelephonyQuery<O> extends TelephonyReaderBase{
    
    public final Reflector<TelephonyManager> telephony;
    
    /**
     * Each instance holds its own pair of arrays, passed as the parameter types for int- or
     * long-keyed calls.
     */
    public final Class<?>[] intParamTypes = {int.class};
    public final Class<?>[] longParamTypes = {long.class};

    public TelephonyQuery(Reflector<TelephonyManager> telephony) {
        this.telephony = telephony;
    }

    public abstract Object query(Object in);

    @Override
    public Object extract(Object in) {
        return query(in);
    }
}
