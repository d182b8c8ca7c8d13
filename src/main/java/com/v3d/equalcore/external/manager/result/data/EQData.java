package com.v3d.equalcore.external.manager.result.data;

import com.v3d.equalcore.internal.cube.Criteria;

import java.io.Serializable;

/**
 * Common interface for all Result data
 */
public interface EQData extends Serializable, Criteria{

	/**
	 * Serialization checks only a serialVersionUID that each implementing class declares itself.
	 */
	final static long serialVersionUID = 1L;

}
