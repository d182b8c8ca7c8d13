package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Inter-system handover result. */
public interface EQIshoData extends EQCommonData {
}
