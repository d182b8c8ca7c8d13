package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** Network status result. */
public interface EQNetstatData extends EQCommonData {
}
