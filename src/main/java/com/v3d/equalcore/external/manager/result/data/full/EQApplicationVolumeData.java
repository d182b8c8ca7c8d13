/*
 * Joins the volume getters of EQApplicationVolumeCommonData with EQCommonData and adds no members
 * of its own.
 */
package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQApplicationVolumeCommonData;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;

public interface EQApplicationVolumeData extends EQApplicationVolumeCommonData, EQCommonData {

	// Nothing specific for the moment
}
