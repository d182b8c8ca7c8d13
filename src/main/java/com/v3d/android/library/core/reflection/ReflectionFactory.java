/*
 * Keeps one helper per class in a map and creates a helper the first time a class is requested.
 */
package com.v3d.android.library.core.reflection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class has the responsibility to create ReflectionHelper's.
 */

public final class ReflectionFactory {
    /**
     * Map which index ReflectionHelper's.
     */
    public final Map<Class<?>, ReflectionHelper<?>> reflectionHelperMap = new LinkedHashMap<>();

    /**
     * Constructor.
     */
    public ReflectionFactory() {
    }

    /**
     * Retrieve the ReflectionHelper for a given {@link Class}, creating it if it doesn't exist yet.
     *
     * @param clazz The given class.
     * @param <T> The class type.
     * @return an instance of ReflectionHelper or null if the given class is null.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public final synchronized <T> ReflectionHelper<T> getReflectionHelper(Class<T> clazz) {

        // A null class is never stored and yields null.
        if  (clazz != null) {
            ReflectionHelper<?> ret = reflectionHelperMap.get(clazz);

            // The lookup and the insert run under the method's lock, so two threads asking for the
            // same class get the same helper instead of one each.
            if (ret == null) {
                ret = new ReflectionHelper<>();
                reflectionHelperMap.put(clazz, ret);
            }

            // The map's value type is a wildcard, so the cast is unchecked; each entry was stored
            // under its own class key.
            return (ReflectionHelper<T>) ret;
        }

        return null;
    }
}
