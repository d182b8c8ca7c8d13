package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * Adds no members to EQCommonData; only the type distinguishes these results.
 */
public interface EQConnectionData extends EQCommonData {

	// Nothing specific for the moment
}
