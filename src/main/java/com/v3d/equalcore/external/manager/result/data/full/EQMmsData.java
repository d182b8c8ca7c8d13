package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/** MMS test result. */
public interface EQMmsData extends EQCommonData {
}
