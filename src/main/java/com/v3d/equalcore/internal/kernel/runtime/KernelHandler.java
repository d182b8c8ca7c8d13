/*
 * Runs kernel commands on the handler's looper by mapping each message code to a method of the
 * kernel, which the base handler passes in as parent. Init, start, stop and service shutdown go
 * straight to the kernel. A configuration update is forwarded only when the kernel reports status
 * 40. Codes that are not listed run nothing but the two log lines.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

/**
 * Dispatches kernel messages to the kernel it holds.
 */
public class KernelHandler extends WeakReferenceHandler<CoreKernel> {


    public KernelHandler(CoreKernel parent, Looper looper) {
        super(parent, looper);
    }

    @Override
    public void onMessageReceived(CoreKernel parent, Message msg) {
        EQLog.d("V3D-EQ-KERNEL", "KernelHandler::Receive msg (" + Thread.currentThread().getName() + " + " + msg + ")");

        switch (msg.what) {

            // init
            case 50:

                parent.initInternal();
                break;

            // start
            case 100:

                parent.onReady();
                break;

            // stop
            case 300:

                // The sender must put an EQKpiEvents in obj, because it is cast without a check.
                parent.handleStopEvent((EQKpiEvents) msg.obj);
                break;

            // stop managers
            case 400:

                parent.stopServices();
                break;

            // update configuration
            case 600:

                // The sender must put a ConfigurationListener in obj. The listener receives either
                // the error below or the result of the update request.
                ConfigurationListener configurationListener = (ConfigurationListener) msg.obj;
                int state = parent.getStatus();
                // 40: started
                if (state != 40) {
                    EQLog.w("V3D-EQ-KERNEL", "Failed to update config if not started (" + state + ")");
                    configurationListener.onFunctionalError(new EQFunctionalException(1001, "SDK is not started"));
                    // Returning here skips the closing "Message consumed" log, unlike every other
                    // path.
                    return;
                }

                parent.services.getUpdateConfigurationManager().requestUpdate(configurationListener);
                break;
        }

        EQLog.d("V3D-EQ-KERNEL", "KernelHandler::Message consumed (" + Thread.currentThread().getName() + " + " + msg + ")");
    }
}
