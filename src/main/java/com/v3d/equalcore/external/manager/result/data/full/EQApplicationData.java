package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * Adds no members to EQCommonData; only the type itself distinguishes these results.
 */
public interface EQApplicationData extends EQCommonData {

	// Nothing specific for the moment
}
