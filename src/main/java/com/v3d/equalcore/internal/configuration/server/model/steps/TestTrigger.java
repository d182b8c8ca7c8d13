/*
 * Holds a single integer id read from the JSON key "id", defaulting to 0.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestTrigger {

	@SerializedName("id")
	@Expose
	public int id;

	public int getId() {
		return id;
	}

}
