package com.v3d.equalcore.external.manager.onclick.steplisteners;

import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetailTechnology;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

/** Progress of a throughput (HTTP/FTP transfer) step. */
public interface EQOnClickThroughputStepListener {

    void onLatencyUpdate(int latency);

    void onTransferProgress(int progress, long bytesTransferred, long duration);

    void onSelectedFileToTransfer(EQNetworkDetailedGeneration techno, EQOnClickThroughputStepDetailTechnology detail);

    void onTransferStart(int size);

    void onTransferFinished();
}
