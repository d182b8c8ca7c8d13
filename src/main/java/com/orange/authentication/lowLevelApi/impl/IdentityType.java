/*
 * Maps a numeric type code to a name: 0 nsru, 1 internet, 2 mobile, 3 merged; any other code, such
 * as 7, keeps "all" while intType still holds 7.
 */
package com.orange.authentication.lowLevelApi.impl;

import java.io.Serializable;

public class IdentityType implements Serializable {
	public static final String[] TYPES = { "mobile", "internet", "merged", "nsru", "all" };
	public int intType;
	public String type = "all";

	public IdentityType(int type) {
		this.intType = type;
		if (this.intType == 2) {
			this.type = "mobile";
		} else if (this.intType == 1) {
			this.type = "internet";
		} else if (this.intType == 3) {
			this.type = "merged";
		} else if (this.intType == 0) {
			this.type = "nsru";
		}
	}
}
