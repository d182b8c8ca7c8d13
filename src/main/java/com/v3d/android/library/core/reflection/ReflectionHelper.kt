package com.v3d.android.library.core.reflection

import com.v3d.android.library.logger.EQLog
import java.lang.reflect.Method

/**
 * The type parameter is contravariant, so a helper typed for a supertype can be passed where a
 * helper for a subtype is expected.
 */
open class ReflectionHelper<in O : Any> {
    /**
     * This one cache serves both static and instance lookups. Entries are keyed only by cacheKey,
     * so reusing a key for another class or other parameter types returns the Method cached first.
     */
    private val methodMap = mutableMapOf<String, Method>()

    /**
     * Function that will cache the Class.getMethod result in a hashMap, based on the cacheKey
     *
     * @param getterName name to be used to find the method in the class
     * @param cacheKey   key to be used as a cache key
     * @param args       arguments of the method to retrieve
     * @return the [Method] named [getterName] with the parameter types [args]
     * @throws NoSuchMethodException
     */
    @Throws(NoSuchMethodException::class)
    private fun getClassMethod(
        c: Class<*>,
        getterName: String,
        cacheKey: String,
        vararg args: Class<*> = arrayOf()
    ): Method {
        // getOrPut stores an entry only if getMethod returns. A NoSuchMethodException leaves no
        // entry, so the next call repeats the lookup.
        return methodMap.getOrPut(cacheKey) { c.getMethod(getterName, *args) }
    }

    /**
     * Function that will cache the Class.getMethod result in a hashMap, based on the cacheKey
     *
     * @param getterName name to be used to find the method in the class
     * @param cacheKey   key to be used as a cache key
     * @param args       arguments of the method to retrieve
     * @return the [Method] named [getterName] with the parameter types [args]
     * @throws NoSuchMethodException
     */
    @Throws(NoSuchMethodException::class)
    private fun getMethod(
        o: O,
        getterName: String,
        cacheKey: String,
        vararg args: Class<*> = arrayOf()
    ): Method {
        // javaClass is the runtime class of o. Class.getMethod finds public methods only,
        // including inherited ones.
        return methodMap.getOrPut(cacheKey) { o.javaClass.getMethod(getterName, *args) }
    }

    /**
     * Invokes a static method of the class, the Class.getMethod result being cached in a hashMap, based on the cacheKey
     *
     * @param getterName name to be used to find the method in the class
     * @param cacheKey   key to be used as a cache key
     * @param args       expected list of args type the method to invoke
     * @param params     arguments to be sent to the method to invoke
     * @return the [Object] call return of the function with name [getterName], NULL if it fails
     */
    private fun invokeClassMethod(
        c: Class<*>,
        getterName: String,
        cacheKey: String,
        args: Array<out Class<*>>,
        params: Array<out Any?>
    ): Any? {
        return try {
            // For a static method the receiver passed to invoke is ignored. Any failure, whether
            // lookup, access or an exception thrown by the target, becomes null without logging.
            getClassMethod(c, getterName, cacheKey, *args)?.invoke(c, *params)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Invokes a method of the object, the Class.getMethod result being cached in a hashMap, based on the cacheKey
     *
     * @param getterName name to be used to find the method in the class
     * @param cacheKey   key to be used as a cache key
     * @param args       expected list of args type the method to invoke
     * @param params     arguments to be sent to the method to invoke
     * @return the [Object] call return of the function with name [getterName], NULL if it fails
     */
    private fun invokeMethod(
        o: O,
        getterName: String,
        cacheKey: String,
        args: Array<out Class<*>>,
        params: Array<out Any?>
    ): Any? {
        return try {
            getMethod(o, getterName, cacheKey, *args)?.invoke(o, *params)
        } catch (e: Exception) {
            // Only the exception message is logged, at info level. A failed call and a method that
            // returns null both give null to the caller.
            EQLog.i(TAG, e.message)
            null
        }
    }

    /**
     * There are two ways to use it:
     *
     *  * The first is for hidden/inaccessible static getters.
     *
     *  * The second is to avoid unnecessary recomputations for getting the method from the name
     *
     * @param method name of the method to be called on the class
     * @param key    key to be used as a cache, defaults to the method name
     *
     * @return the value returned by the method called, null if the call fails
     */
    fun <T : Any?> getClassValue(
        `class`: Class<*>,
        method: String,
        key: String = method,
        classes: Array<out Class<*>> = arrayOf(),
        parameters: Array<out Any?> = arrayOf()
    ): T? {
        // The cast to T is unchecked because of erasure. A wrong T fails where the caller uses the
        // value, not here.
        @Suppress("UNCHECKED_CAST")
        return invokeClassMethod(`class`, method, key, classes, parameters) as T?
    }

    /**
     * There are two ways to use it:
     *
     *  * The first is for hidden/inaccessible getters.
     *
     *  * The second is to avoid unnecessary recomputations for getting the method from the name
     *
     * @param method name of the method to be called on the object
     * @param key    key to be used as a cache, defaults to the method name
     *
     * @return the value returned by the method called, null if the call fails
     */
    open fun <T : Any?> getValue(
        `object`: O,
        method: String,
        key: String = method,
        classes: Array<out Class<*>> = arrayOf(),
        parameters: Array<out Any?> = arrayOf()
    ): T? {
        // As in getClassValue, a mismatched T throws ClassCastException only at the caller's use
        // of the result.
        @Suppress("UNCHECKED_CAST")
        return invokeMethod(`object`, method, key, classes, parameters) as T?
    }

    companion object {
        const val TAG = "ReflectionHelper"
    }
}
