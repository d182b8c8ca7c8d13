/*
 * Calls public static methods, found by name, on a class loaded from its fully qualified name, and
 * wraps their results in OptionalValue. The parameter types for the lookup come from the runtime
 * classes of the arguments, and any failure ends in an empty OptionalValue instead of an
 * exception.
 */
package com.v3d.equalcore.internal.utils.reflection;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.lang.reflect.Method;

public class StaticInvoker {

    public final Class targetClass;

    public StaticInvoker(String className) {
        Class cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An unknown class leaves targetClass null; every later lookup then throws inside the
            // try of invokeStatic and yields an empty result.
            cls = null;
        }
        targetClass = cls;
    }

    /**
     * Invokes a public static method of the target class, matching Integer and Long
     * arguments to primitive parameter types.
     */
    private OptionalValue<Object> invokeStatic(String name, Object ... args) {
        try {
            Method m = findMethod(name, toParamTypes(args));
            // A null receiver is what Method.invoke takes for a static method.
            return new OptionalValue<Object>(m.invoke(null, args));
        } catch (Exception e) {
            EQLog.d("ReflectionFactory", "Failed to invoke method" + e);
        }
        return new OptionalValue<Object>();
    }

    public OptionalValue<int[]> invokeIntArray(String name, Object ... params) {
        try {
            OptionalValue<Object> val = invokeStatic(name, params);
            if (val.isPresent()) {
                // A result of another type makes this cast throw, and the catch turns that into an
                // empty value, as it does for a missing method.
                return new OptionalValue<int[]>((int[])val.getValue());
            }
        } catch (Exception ex) {
            // silence
        }
        return new OptionalValue<int[]>();
    }

    public OptionalValue<long[]> invokeLongArray(String name, Object ... params) {
        try {
            OptionalValue<Object> val = invokeStatic(name, params);
            if (val.isPresent()) {
                return new OptionalValue<long[]>((long[])val.getValue());
            }
        } catch (Exception ex) {
            // silence
        }
        return new OptionalValue<long[]>();
    }

    private Method findMethod(String name, Class ... params) throws NoSuchMethodException, ClassNotFoundException {
        return targetClass.getMethod(name, params);
    }

    /**
     * getMethod needs exact parameter types, so boxed Integer and Long become int and long; for
     * example args (3, 5L, "x") look up name(int, long, String). Other arguments keep their
     * runtime class, so a method declared with a supertype or another primitive is not found, and
     * a null argument throws here.
     */
    private Class<?>[] toParamTypes(Object... args) {
        // A null type list makes getMethod look for a method with no parameters.
        if (args == null) return null;
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                types[i] = Integer.TYPE;
            } else if (args[i] instanceof Long) {
                types[i] = Long.TYPE;
            } else {
                types[i] = args[i].getClass();
            }
        }
        return types;
    }

}
