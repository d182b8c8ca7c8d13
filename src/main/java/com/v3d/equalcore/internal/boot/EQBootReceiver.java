package com.v3d.equalcore.internal.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;

public class EQBootReceiver extends BroadcastReceiver {


    /**
     * Logger tag
     */
    private static final String TAG = "ACME-EQ-BOOTMESSAGE-BR";

    /**
     * Intent extra value to identify which boot message should be transmitted by EQ BOOT KPI
     */
    public static final String EXTRA_BOOTMESSAGE_FLAG = "EXTRA_BOOTMESSAGE_FLAG";





    @Override
    public void onReceive(Context context, Intent intent) {

        EQLog.v(TAG,"onReceive Boot Message Broadcast");

        // The extra must hold the name of an EQBootFlag constant. Without it the broadcast is
        // ignored.
        String bootMessageFlag = intent.getStringExtra(EXTRA_BOOTMESSAGE_FLAG);

        if (bootMessageFlag != null) {
            try {

                // An unknown name throws IllegalArgumentException here. It is caught below, and
                // the broadcast is dropped.
                EQBootFlag flag = EQBootFlag.valueOf(bootMessageFlag);
                // A missing kernel leads to an IllegalStateException (repository not initialized)
                // or a NullPointerException, both caught below and dropped as well.
                CoreKernel kernel = KernelRepository.getInstance().getKernel(KernelMode.FULL);
                ManagerRegistry managerRegistry = kernel.getManager();

                // The boot KPI is built only when the kernel reports status 40 and has a registry.
                // Otherwise nothing is queued and nothing is logged.
                if (kernel.getStatus() == 40 && managerRegistry != null) {


                    //Ok, we can honour this call
                    Bundle data = new Bundle();
                    data.putSerializable("isResult", false);

                    //Create the boot kpi
                    EQBootKpi kpi = KpiCollector.getInstance().createBootKpi(flag, managerRegistry.getProviderManager(), managerRegistry.getUserMetricsManager());

                    //Create the envelope and set it on dispatcher
                    Envelope envelope = new KpiEnvelope(kpi, data);
                    KpiEnvelopeDispatcher.postEnvelope(envelope, managerRegistry);

                    //Log
                    EQLog.v(TAG,"generate boot message (%s)" + flag.getCode());

                }

            } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
                //ignore
            }
        }
    }


}
