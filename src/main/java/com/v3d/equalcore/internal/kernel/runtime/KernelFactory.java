/*
 * Builds kernels for a given mode and sets up the safe-mode manager they share. The constructor
 * must run before createKernel, because createKernel reads SafeModeManager.getInstance, which the
 * constructor's init call prepares.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.FullKernel;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

public class KernelFactory {

    public Context context;
    public EqualoneConfig customerConfig;

    public KernelFactory(Context context, EqualoneConfig customerConfig){
        this.context = context;
        this.customerConfig = customerConfig;

        // Each kernel this factory creates is handed the manager that this call sets up.
        SafeModeManager.init(context, customerConfig);
    }

    public CoreKernel createKernel(KernelMode kernelMode) {
        SafeModeManager safeModeManager = SafeModeManager.getInstance();
        EQLog.d("OREO","createKernel(), TIME = " + System.currentTimeMillis() + ", MODE = " + kernelMode);

        // Each call builds a new kernel with no caching. SAMPLING gives a SamplingKernel, and
        // every other mode, FULL included, gives a FullKernel.
        switch (kernelMode) {
            case SAMPLING:
                return new SamplingKernel(context, customerConfig, safeModeManager);

            case FULL:
                return new FullKernel(context, safeModeManager, customerConfig);

            default:
                return new FullKernel(context, safeModeManager, customerConfig);
        }
    }
}
