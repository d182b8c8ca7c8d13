package com.v3d.equalcore.internal.utils.reflection;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls public methods of one target object by name and caches each method lookup under a key
 * chosen by the caller.
 */
public class ReflectiveInvoker<O> {

    public final O target;
    public Map<String, Method> methodCache = new HashMap<String, Method>();

    public ReflectiveInvoker(O target) {
        this.target = target;
    }

    /**
     * Invoke a non-static method with no arguments on the given object.
     * @param method    name of the method
     * @param <T>       return type
     * @return          returned value, if any, wrapped in an Optional.
     */
    public <T> OptionalValue<T> invokeNoArgs(String method) {
        // Null types make getMethod look for the overload with no parameters.
        return invokeNamed(method, method, null);
    }

    /**
     * Invoke a non-static method with arguments on the given object.
     * @param method    name of the method
     * @param types     explicit types of the arguments, use this if the method has
     *                  overloads. May be <strong>null</strong>
     * @param params    arguments for the method call
     * @param <T>       return type
     * @return          returned value, if any, wrapped in an optional.
     */
    public <T> OptionalValue<T> invokeWithArgs(String method, Class[] types, Object... params) {
        String cacheName = types == null ? method : method + Arrays.toString(types);
        return invokeNamed(method, cacheName, types, params);
    }

    /**
     * Invoke a non-static method, additionally with a distinct name, used for storing the method
     * in a cache. This variant allows disambiguating overloaded methods.
     * @param methodName    name of the method
     * @param cacheName     unique name for caching purposes
     * @param types         explicit types of the arguments, use this if the method has
     *                      overloads. May be <strong>null</strong>
     * @param params        arguments for the method call
     * @param <T>           return type
     * @return              returned value, if any, wrapped in an Optional.
     */
    public <T> OptionalValue<T> invokeNamed(String methodName, String cacheName, Class[] types,
                                               Object... params) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the value.
        return (OptionalValue<T>) invokeInternal(methodName, cacheName, types, params);
    }

    /**
     * Any failure is logged and gives an empty value. That covers a failed lookup, an argument
     * mismatch and an exception thrown by the invoked method.
     */
    private OptionalValue<Object> invokeInternal(String methodName, String cacheName, Class[] types,
                                                 Object... params)  {
        try {
            Method method = findMethod(methodName, cacheName, types);
            return new OptionalValue<Object>(method.invoke(target, params));
        } catch (Exception e) {
            EQLog.d("ReflectionFactory", "Failed to invoke method" + e);
        }
        return new OptionalValue<Object>();
    }

    private Method findMethod(String name, String key, Class ... params) throws NoSuchMethodException {

        // The key alone decides a hit, so two overloads cached under one name both return
        // whichever was looked up first.
        if (methodCache.containsKey(key)) {
            return methodCache.get(key);
        } else {
            // getMethod finds only public methods, including inherited ones, of the target's
            // runtime class.
            Method m = target.getClass().getMethod(name, params);
            methodCache.put(key, m);
            return m;
        }
    }

}
