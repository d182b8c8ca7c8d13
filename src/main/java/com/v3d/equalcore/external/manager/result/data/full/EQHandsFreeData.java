/*
 * Extends EQCommonData and adds no members of its own.
 */
package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

public interface EQHandsFreeData extends EQCommonData {

}
