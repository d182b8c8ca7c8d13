package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Coverage result. */
public interface EQCoverageData extends EQCommonData {
}
