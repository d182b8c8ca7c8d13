package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Bearer result. */
public interface EQBearerData extends EQCommonData {
}
