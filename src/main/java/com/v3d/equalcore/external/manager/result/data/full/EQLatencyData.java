package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Latency (ping) test result. */
public interface EQLatencyData extends EQCommonData {
}
