package com.v3d.equalcore.internal;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.api.UserSettings;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

/**
 * Kernel for KernelMode.FULL, run in the SDK service process: it starts and stops every manager
 * of the registry and tells the bound application through its callbacks.
 */
public class FullKernel extends CoreKernel {

    public FullKernel(Context context, SafeModeManager safeModeManager, EqualoneConfig customerConfig) {
        super(context, customerConfig, safeModeManager, new BroadcastSender(customerConfig), KernelMode.FULL);
    }

    public UserSettings getUserSettings() {
        return getSessionModule();
    }

    @Override
    public void onReady() {
        EQLog.benchmark("startInternal", this::startInternal);
    }

    private Object startInternal() {
        checkApplicationVersion();
        boolean safeMode = safeModeManager.getState().equals(SafeModeState.SAFE_MODE);
        if (dataCollector != null && kernelManager != null) {
            if (safeMode) {
                dataCollector.startSafeMode(kernelManager.getState());
            } else {
                dataCollector.scheduleTasks(kernelManager.getState());
            }
        }
        if (!safeMode && services != null) {
            services.startServices();
        }
        // Send event (40: started)
        setStatus(40);
        if (callbacks != null) {
            if (safeMode) {
                callbacks.onStartedSafeMode();
            } else {
                callbacks.onStarted();
            }
        }
        return null;
    }

    @Override
    public void onStateChanged(EQKpiEvents state) {
        if (services != null) {
            services.stopServices(state);
        }
    }

    @Override
    public void handleStopEvent(final EQKpiEvents exitCode) {
        EQLog.benchmark("stopInternal", () -> {
            if (dataCollector != null) {
                dataCollector.stopRunner();
            }
            if (services != null) {
                services.stopServices(exitCode);
            }
            // Send event (20: stopped)
            setStatus(20);
            if (callbacks != null) {
                callbacks.onStopped(1);
            }
            return null;
        });
    }
}
