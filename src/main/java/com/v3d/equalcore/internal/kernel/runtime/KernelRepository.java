/*
 * Keeps one kernel per mode in a process-wide singleton, creating kernels lazily through a
 * KernelFactory. initialize must run before getInstance. getKernel then returns the stored kernel
 * for a mode, or builds and stores one. releaseKernel releases the kernel and drops its entry, so
 * the next getKernel for that mode builds a fresh one.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;

import java.util.EnumMap;
import java.util.Map;

public class KernelRepository {

    public Map<KernelMode, CoreKernel> kernels = new EnumMap<>(KernelMode.class);
    public static KernelRepository instance = null;
    public KernelFactory factory;

    public KernelRepository(KernelFactory factory) {
        this.factory = factory;
    }

    public static synchronized void initialize(Context context) {
        // Later calls are ignored even when given another context, so the first context and its
        // config stay for the process.
        if(instance == null) {
            EqualoneConfig customerConfig = new EqualoneConfig(context);
            KernelFactory factory = new KernelFactory(context, customerConfig);
            instance = new KernelRepository(factory);
        }
    }

    public static synchronized KernelRepository getInstance() {
        if(instance == null) {
            throw new IllegalStateException("KernelRepository must be initialized");
        }

        return instance;
    }

    public synchronized CoreKernel getKernel(KernelMode kernelMode) {
        return getOrCreateKernel(kernelMode, true);
    }

    /**
     * With create false, a missing kernel yields null. With create true, the new kernel is stored
     * so later calls return the same object.
     */
    public CoreKernel getOrCreateKernel(KernelMode kernelMode, boolean create) {
        CoreKernel kernel = kernels.get(kernelMode);
        if (kernel == null && create) {
            kernel = factory.createKernel(kernelMode);
            kernels.put(kernelMode, kernel);
        }

        return kernel;
    }

    private Object destroyKernel(final KernelMode kernelMode) {
        CoreKernel kernel = kernels.get(kernelMode);
        if(kernel != null) {
            EQLog.d("V3D-EQ-KERNEL", String.format("Kernel %s will be released", kernelMode));
            kernel.release();
        }

        // The entry is removed even when no kernel was present; in that case the map is left
        // unchanged.
        kernels.remove(kernelMode);
        return null;
    }

    public synchronized void releaseKernel(final KernelMode kernelMode) {
        EQLog.benchmark("KernelRepository::release", () -> destroyKernel(kernelMode));
    }
}
