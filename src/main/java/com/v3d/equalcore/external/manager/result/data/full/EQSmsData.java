/*
 * Extends EQCommonData with no new members and fixes serialVersionUID at 1.
 */
package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

import java.io.Serializable;

public interface EQSmsData extends EQCommonData, Serializable {

	/** Serial version uid */
	final public static long serialVersionUID = 1L;

}
