package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

public interface EQMailData extends EQCommonData {

	// Nothing specific for the moment
}
