/*
 * Holds a throughput test step as a list of target entries read from "throughputtesturl". The list
 * starts empty, and the setter swaps in the caller's list reference.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Throughputtest extends Step {

	@SerializedName("throughputtesturl")
	@Expose
	public List<Throughputtesturl> throughputtesturl = new ArrayList<>();

	public List<Throughputtesturl> getThroughputtesturl() {
		return throughputtesturl;
	}

	public void setThroughputtesturl(List<Throughputtesturl> throughputtesturl) {
		this.throughputtesturl = throughputtesturl;
	}
}
