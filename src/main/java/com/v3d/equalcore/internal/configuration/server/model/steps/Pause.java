package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pause step ("pause"): the period to wait, in seconds; 0 when absent.
 */
public class Pause extends Step {

	@SerializedName("period")
	@Expose
	public int period;

	public int getPeriod() {
		return period;
	}
}
