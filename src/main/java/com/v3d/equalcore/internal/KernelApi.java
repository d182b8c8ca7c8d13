package com.v3d.equalcore.internal;

import android.app.Notification;
import android.content.Context;

import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.license.DqaCallback;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

/**
 * Facade of the FULL kernel for the AIDL binders of the SDK service.
 */
public final class KernelApi {

    private KernelApi() {
    }

    public static void initWithContext(Context context) {
        KernelRepository.initialize(context.getApplicationContext());
    }

    public static FullKernel getKernel() {
        return (FullKernel) KernelRepository.getInstance().getKernel(KernelMode.FULL);
    }

    /**
     * Manager registered under the given code, or null while the kernel has none.
     */
    public static Object getManagerByName(String code) {
        ManagerRegistry registry = getKernel().getManager();
        return registry != null ? registry.getManagers().get(code) : null;
    }

    public static void initKernel(EQCoreLifecycleCallbacks callbacks) {
        getKernel().init(callbacks, true, null);
    }

    public static void initKernelForeground(EQCoreLifecycleCallbacks callbacks, Notification notification) {
        getKernel().init(callbacks, true, notification);
    }

    public static void setCallbacks(EQCoreLifecycleCallbacks callbacks) {
        getKernel().callbacks = callbacks;
    }

    /**
     * Public state code of the kernel (see CoreKernel.getKernelState), 0 while there is none.
     */
    public static int getStatus() {
        try {
            CoreKernel kernel = KernelRepository.getInstance().getOrCreateKernel(KernelMode.FULL, false);
            return kernel == null ? 0 : kernel.getKernelState();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Releases the kernel; a later init builds a new one. Refused once a start was requested.
     */
    public static void release() {
        if (getKernel().getStatus() < 30) {
            KernelRepository.getInstance().releaseKernel(KernelMode.FULL);
        } else {
            getKernel().release();
        }
    }

    public static boolean stopKernel(EQKpiEvents event) {
        return getKernel().stop(event);
    }

    /**
     * The client's start call: requests the kernel start and tells whether it runs or will run.
     */
    public static boolean isRunning() {
        return getKernel().start();
    }

    public static void acceptCgu(String token, DqaCallback callback) {
        FullKernel kernel = getKernel();
        if (kernel.dqaTracker == null) {
            callback.onFunctionalError(new EQFunctionalException(1001, "SDK is not initialized"));
        } else {
            kernel.dqaTracker.acceptCgu(token, callback);
        }
    }
}
