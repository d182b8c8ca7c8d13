package com.v3d.equalcore.internal.utils.e0;

import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;

import java.lang.reflect.Method;

/**
 * This class uses the hidden <code>com.android.internal.telephony.ITelephony</code> service
 * and hidden methods of {@link TelephonyManager} through reflection.
 * Methods are first called on {@link InternalTelephony#telephonyService}, then on
 * {@link InternalTelephony#telephonyManager} if that fails.
 */
public class InternalTelephony {

    private static final String TAG = "TelephonyInternals";

    public final TelephonyManager telephonyManager;
    /**
     * Null when the hidden service could not be loaded.
     */
    public final Object telephonyService;

    public InternalTelephony(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;

        Object service;
        // Any reflection failure is logged and swallowed, so construction never throws.
        try {
            service = loadTelephonyService();
        } catch (Exception e) {
            EQLog.i(TAG, "Failed to load internal telephony");
            service = null;
        }
        this.telephonyService = service;
    }

    private Object loadTelephonyService() throws Exception {
        Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
        // The first nested class of ITelephony is taken as its Stub; this depends on the order
        // returned by getClasses.
        Class<?> telephonyStubClass = telephonyClass.getClasses()[0];
        Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
        Method getService = serviceManagerClass.getMethod("getService", String.class);
        Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
        Binder tmpBinder = new Binder();
        tmpBinder.attachInterface(null, "fake");
        // asInterface is static, hence the null receiver; the local Binder is only its argument.
        Object serviceManagerObject = tempInterfaceMethod.invoke(null, new Object[]{tmpBinder});
        // "phone" is the name the telephony service is registered under in ServiceManager.
        IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
        // Stub.asInterface wraps the raw binder in an ITelephony proxy.
        Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
        return serviceMethod.invoke(null, new Object[]{retbinder});
    }

    /**
     * Gets the IMS registration state of the phone.
     */
    public Boolean isImsRegistered() {
        Boolean isImsRegistered;
        try {
            // Only an exception leads to the TelephonyManager fallback; a null result is returned
            // as it is.
            isImsRegistered = callBooleanService("isImsRegistered");
        } catch (Exception e) {
            EQLog.w(TAG, e.toString());
            // This gives null when the manager lacks the method too.
            isImsRegistered = callBooleanManager("isImsRegistered");
        }
        EQLog.v(TAG, "isImsRegistered = " + isImsRegistered);
        return isImsRegistered;
    }

    /**
     * Gets the VoLTE IMS registration state of the phone, from the TelephonyManager only.
     */
    public Boolean isVolteImsRegistered() {
        // There is no service attempt here; the result is null when the hidden method is missing.
        return callBooleanManager("isVolteImsRegistered");
    }

    /**
     * Returns a flag indicating if the call is an IMS call.
     */
    public Boolean isImsCall() {
        Boolean isImsCall;
        try {
            isImsCall = callBooleanService("isImsCall");
        } catch (Exception e) {
            EQLog.w(TAG, e.toString());
            isImsCall = callBooleanManager("isImsCall");
        }
        EQLog.v(TAG, "isImsCall = " + isImsCall);
        return isImsCall;
    }

    /**
     * Returns whether IMS was detected on the current call.
     */
    public Boolean isCurrentCallImsDetected() {
        Boolean isCurrentCallImsDetected;
        try {
            isCurrentCallImsDetected = callBooleanService("isCurrentCallImsDetected");
        } catch (Exception e) {
            EQLog.w(TAG, e.toString());
            isCurrentCallImsDetected = callBooleanManager("isCurrentCallImsDetected");
        }
        EQLog.v(TAG, "isCurrentCallImsDetected = " + isCurrentCallImsDetected);
        return isCurrentCallImsDetected;

    }

    /**
     * Gets the IMS registered feature value from the TelephonyManager.
     *
     * @return the value, or null if it can't be read.
     */
    public Integer getImsRegisteredFeature() {
        try {
            // Only an Integer result is returned; any other type or any exception gives null.
            Object result = callManager("getImsRegisteredFeature");
            if (result instanceof Integer) {
                return (Integer) result;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Gets the Wifi Calling availability of the phone.
     */
    public Boolean isWifiCallingAvailable() {
        Boolean isWifiCallingAvailable;
        try {
            isWifiCallingAvailable = callBooleanService("isWifiCallingAvailable");
        } catch (Exception e) {
            EQLog.w(TAG, e.toString());
            isWifiCallingAvailable = callBooleanManager("isWifiCallingAvailable");
        }
        EQLog.v(TAG, "isWifiCallingAvailable = " + isWifiCallingAvailable);
        return isWifiCallingAvailable;
    }

    /**
     * Gets the VoLTE availability of the phone.
     */
    public Boolean isVolteAvailable() {
        Boolean isVolteAvailable;
        try {
            isVolteAvailable = callBooleanService("isVolteAvailable");
        } catch (Exception e) {
            EQLog.w(TAG, e.toString());
            isVolteAvailable = callBooleanManager("isVolteAvailable");
        }
        EQLog.v(TAG, "isVolteAvailable = " + isVolteAvailable);
        return isVolteAvailable;
    }

    /**
     * Calls <code>ITelephony.methodName</code> on the internal telephony service.
     *
     * @param methodName the name of the method in ITelephony.
     * @return the result of the method, or null if it is not a Boolean.
     */
    private Boolean callBooleanService(String methodName) throws Exception {
        Object result = callService(methodName);
        Boolean returnBoolean = null;
        // Any non-Boolean result becomes null, so null means unknown rather than false.
        if (result instanceof Boolean) {
            returnBoolean = (Boolean) result;
        }
        return returnBoolean;
    }

    /**
     * Calls the given method of {@link InternalTelephony#telephonyService}.
     *
     * @param methodName name of the method to access in {@link InternalTelephony#telephonyService}
     * @return the result of the called method
     * @throws Exception if the method can't be called or the service is missing
     */
    private Object callService(String methodName) throws Exception {
        Object result = null;
        // With no service an exception is raised, so callers fall back to the TelephonyManager.
        if (telephonyService != null) {
            Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            // getMethod without parameter types finds only a public no-argument method; otherwise
            // NoSuchMethodException is thrown.
            Method methodToCall = telephonyClass.getMethod(methodName);
            result = methodToCall.invoke(telephonyService);
        } else {
            throw new IllegalStateException("Internal telephony service not loaded");
        }
        return result;
    }

    /**
     * Try to call <code>TelephonyManager.methodName</code> of the current TelephonyManager object.
     *
     * @param methodName is a String of the function name as listed in TelephonyManager class.
     * @return the result of the method or null if it can't access the method call.
     */
    private Boolean callBooleanManager(String methodName) {
        Boolean returnBoolean = null;

        try {
            Object result = callManager(methodName);
            if (result instanceof Boolean) {
                returnBoolean = (Boolean) result;
            }
        } catch (Exception e) {
            // The failure is only logged, and null is returned.
            EQLog.i(TAG, e.toString());
        }

        return returnBoolean;
    }

    /**
     * Calls the given method of {@link InternalTelephony#telephonyManager}.
     *
     * @param methodName name of the method to access in {@link InternalTelephony#telephonyManager}
     * @return the result of the called method
     * @throws Exception if the method can't be called
     */
    private Object callManager(String methodName) throws Exception {
        // Same lookup rule: only a public method with no arguments is found.
        final Method methodToCall = TelephonyManager.class.getMethod(methodName);
        return methodToCall.invoke(telephonyManager);
    }
}
