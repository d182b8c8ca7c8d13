/*
 * Base class for the step types, adding a "useractivity" flag read from JSON that defaults to
 * false and can be changed through its setter.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Step implements StepInterface {

	@SerializedName("useractivity")
	@Expose
	public boolean useractivity = false;

	public boolean isUseractivity() {
		return useractivity;
	}

	public void setUseractivity(boolean useractivity) {
		this.useractivity = useractivity;
	}
}
