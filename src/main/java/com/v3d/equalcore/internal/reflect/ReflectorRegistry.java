package com.v3d.equalcore.internal.reflect;

import java.util.HashMap;
import java.util.Map;

public class ReflectorRegistry {
    public final Map<Class<?>, Reflector<?>> reflectors = new HashMap<>();

    /**
     * Synchronized so concurrent callers get one shared Reflector per class. A null class returns
     * null and caches nothing.
     */
    public synchronized <T> Reflector<T> reflectorFor(Class<T> clazz) {
        // Look up the reflector for this class, creating it if it does not exist yet
        Reflector<T>local = null;
        if(clazz != null) {
            local = (Reflector<T>) reflectors.get(clazz);
            if (local == null) {
                local = new Reflector<>();
                reflectors.put(clazz, local);
            }
        }

        return local;
    }
}
