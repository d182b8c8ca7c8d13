/*
 * Turns a level name into one of the canonical lower-case strings in LEVELS by case-insensitive
 * comparison, so "NSRU" is stored as "nsru". LEVELS is the public list that the identity class
 * returns as its available levels.
 */
package com.orange.authentication.lowLevelApi.impl;

import java.io.Serializable;

public class HierarchicalLevel implements Serializable {
	public static final String[] LEVELS = { "principal", "multibal", "nsru", "external", "collective", "all" };
	public String level = "all";

	// Known levels are stored in their canonical lower-case form; anything else stays "all".
	public HierarchicalLevel(String theLevel) {
		if ("principal".equalsIgnoreCase(theLevel)) {
			this.level = "principal";
		} else if ("multibal".equalsIgnoreCase(theLevel)) {
			this.level = "multibal";
		} else if ("nsru".equalsIgnoreCase(theLevel)) {
			this.level = "nsru";
		} else if ("external".equalsIgnoreCase(theLevel)) {
			this.level = "external";
		} else if ("collective".equalsIgnoreCase(theLevel)) {
			this.level = "collective";
		}
	}
}
