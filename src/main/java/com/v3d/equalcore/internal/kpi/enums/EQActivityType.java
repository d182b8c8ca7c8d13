package com.v3d.equalcore.internal.kpi.enums;

import java.io.Serializable;

/**
 * Defines the type of activity
 * <p>Values are
 * <ul>
 * <li>UNKNOWN</li>
 * <li>IN_VEHICLE</li>
 * <li>IN_BICYCLE</li>
 * <li>ON_FOOT</li>
 * <li>RUNNING</li>
 * <li>TILTING</li>
 * <li>STILL</li>
 * <li>WALKING</li>
 * </ul></p>
 *
 * The values have an order, do not change them
 */
public enum EQActivityType implements Serializable {
	/**
	 * The ordinal is written to parcels and output strings and read back by index, so reordering
	 * or inserting constants changes stored meanings.
	 */
	UNKNOWN, IN_VEHICLE, IN_BICYCLE, ON_FOOT, RUNNING, TILTING, STILL, WALKING;
}
