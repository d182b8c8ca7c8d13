/*
 * Kernel for sampling mode. KernelHandler delivers its start and stop requests as messages, and
 * each runs inside EQLog.benchmark. Starting either enters safe mode, where only the data
 * collector's safe-mode path runs, or schedules collection tasks and starts the provider manager
 * plus the optional hands-free and alerting managers. Both paths set status 40 before notifying
 * callbacks. Stopping halts the collector runner, stops the provider manager with the given event,
 * and sets status 20.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

public class SamplingKernel extends CoreKernel {

    public SamplingKernel(final Context context, final EqualoneConfig customerConfig,
                   final SafeModeManager safeModeManager) {
        super(context, customerConfig, safeModeManager, new BroadcastSender(customerConfig), KernelMode.SAMPLING);
    }

    @Override
    public void onStateChanged(final EQKpiEvents kpiEvents) {
        // nothing
    }

    @Override
    public void onReady() {

        EQLog.benchmark("startInternal", () -> startInternal());
    }

    private Object startInternal() {
        // This check runs before anything starts, on both the safe-mode path and the normal path.
        checkApplicationVersion();

        // Schedule tasks
        if (safeModeManager.getState().equals(SafeModeState.SAFE_MODE)) {

            // If the collector or the kernel manager is null, no tasks run, yet status still
            // becomes 40 and the callbacks still fire.
            if (dataCollector != null && kernelManager != null) {
                dataCollector.startSafeMode(kernelManager.getState());
            }

            // Send event (40: started)
            setStatus(40);
            if (callbacks != null){
                callbacks.onStartedSafeMode();
            }

        } else {

            // Start engine
            if (dataCollector != null && kernelManager != null) {
                dataCollector.scheduleTasks(kernelManager.getState());
            }

            // Start service manager
            if (services != null) {

                services.getProviderManager().startManager();

                AbstractManager handsFreeService = services.getHandsFreeDetectionService();
                if (handsFreeService != null) {
                    handsFreeService.startManager();
                }

                AbstractManager alertingManager = services.getAlertingManager();
                if (alertingManager != null) {
                    alertingManager.startManager();
                }
            }


            // Send event (40: started)
            setStatus(40);
            if (callbacks != null){
                callbacks.onStarted();
            }
        }

        return null;
    }

    @Override
    public void handleStopEvent(final EQKpiEvents kpiEventMode) {

        EQLog.benchmark("stopInternal", () -> requestStop(kpiEventMode));
    }

    private Object requestStop(final EQKpiEvents kpiEventMode) {
        // First stop engine
        if (dataCollector != null) {
            dataCollector.stopRunner();
        }

        // Stop Managers
        if (services != null){
            services.getProviderManager().stopManager(kpiEventMode);
        }

        // Send event (20: stopped)
        setStatus(20);
        if (callbacks != null){
            // Listeners are notified only after status is already 20.
            callbacks.onStopped(1);
        }

        return null;
    }
}
