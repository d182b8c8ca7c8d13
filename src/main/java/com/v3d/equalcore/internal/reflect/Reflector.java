/*
 * Calls public methods by name through reflection and remembers each resolved Method under a
 * caller-chosen key string, so later calls skip the lookup. Instance calls go through call, which
 * feeds invoke, then findMethod, then createFind. Static calls follow the parallel callStatic path
 * and share the same cache. Every failure ends as an empty OptionalValue, never as an exception.
 */
package com.v3d.equalcore.internal.reflect;

import com.v3d.equalcore.internal.utils.OptionalValue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Reflector<O> {

    /**
     * The key alone selects the cached Method, with no check of class or parameter types.
     * Overloads of one name therefore need distinct keys, or the first Method cached is reused for
     * all of them.
     */
    public Map<String, Method> methodCache = new HashMap<>();

    /**
     * Any exception is swallowed and yields an empty OptionalValue. That covers a missing public
     * method, a failed access and an exception thrown by the target method itself.
     */
    @SuppressWarnings("unchecked")
    private OptionalValue<Object> invoke(O subject, String name, String hash, Class[] paramsTypes, Object... params) {
        try {
            // Find the right method
            Method target = this.findMethod(subject, name, hash, paramsTypes);
            // If we have the method invoke it
            if (target != null) {
                return new OptionalValue<>(target.invoke(subject, params));
            }
        }
        catch( Exception e) {
            // Can't do anything ...
        }

        return new OptionalValue<>();
    }

    /**
     * A null paramsTypes is treated by getMethod as an empty array, so this overload finds only a
     * no-argument method and uses its name as the cache key.
     */
    @SuppressWarnings("unchecked")
    public <T> OptionalValue<T> call(O subject, String methodName) {
        return (OptionalValue<T>) invoke(subject, methodName, methodName, null);
    }

    public <T> OptionalValue<T> call(O subject, String methodName, Class[] paramsTypes, Object... p) {
        return this.call(subject, methodName, methodName, paramsTypes, p);
    }

    /**
     * The result type T is not checked. A wrong T only fails later, with a ClassCastException
     * where the caller uses the value.
     */
    public <T> OptionalValue<T> call(O subject, String methodName, String key, Class[] paramsTypes, Object... p) {
        return (OptionalValue<T>) invoke(subject, methodName, key, paramsTypes, p);
    }

    /**
     * When getMethod throws, nothing is cached, so a name that does not resolve is looked up again
     * on every call.
     */
    private Method findMethod(O subject, String methodName, String hash, Class... paramsType) throws NoSuchMethodException {
        // Use cached value if it exists, create a new one and put it in cache if not exists
        return (methodCache.containsKey(hash))
                ? methodCache.get(hash)
                : createFind(subject, methodName, hash, paramsType);
    }

    /**
     * getMethod sees only public methods, including inherited ones, on the subject's runtime
     * class.
     */
    private Method createFind(O subject, String methodName, String hash, Class... paramsType) throws NoSuchMethodException {
        Method m = subject.getClass().getMethod(methodName, paramsType);
        methodCache.put(hash, m);

        return m;
    }


    /**
     * For a static method, Method.invoke ignores the receiver, so passing the Class object as
     * receiver has no effect.
     */
    @SuppressWarnings("unchecked")
    private OptionalValue<Object> invokeStatic(Class<?> clazz, String name, String hash, Class[] paramsTypes, Object... params) {
        try {
            // Find the right method
            Method target = this.findMethod(clazz, name, hash, paramsTypes);
            // If we have the method invoke it
            if (target != null) {
                return new OptionalValue<>(target.invoke(clazz, params));
            }
        }
        catch( Exception e) {
            // Can't do anything ...
        }

        return new OptionalValue<>();
    }

    public <T> OptionalValue<T> callStatic(Class<?> clazz, String methodName) {
        return callStatic(clazz, methodName, methodName, null);
    }

    public <T> OptionalValue<T> callStatic(Class<?> clazz, String methodName, String key, Class[] paramsTypes, Object... p) {
        return (OptionalValue<T>) invokeStatic(clazz, methodName, key, paramsTypes, p);
    }


    private Method findMethod(Class<?> clazz, String methodName, String hash, Class... paramsType) throws NoSuchMethodException {
        // Use cached value if it exists, create a new one and put it in cache if not exists
        return (methodCache.containsKey(hash))
                ? methodCache.get(hash)
                : createFind(clazz, methodName, hash, paramsType);
    }

    private Method createFind(Class<?> clazz, String methodName, String hash, Class... paramsType) throws NoSuchMethodException {
        Method m = clazz.getMethod(methodName, paramsType);
        methodCache.put(hash, m);

        return m;
    }
}
