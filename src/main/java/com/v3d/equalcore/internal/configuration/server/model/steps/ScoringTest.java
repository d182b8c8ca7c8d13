/*
 * Reads the same JSON keys into the same fields as Mscoretest: a parameter list, an optional
 * module and a server list wrapper. It does this as its own Step subclass.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.internal.configuration.server.model.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ScoringTest extends Step {

	@SerializedName("parameter")
	@Expose
	public List<Parameter> parameter = new ArrayList<>();

	/**
	 * Boxed, so an absent key shows as null rather than 0.
	 */
	@SerializedName("module")
	@Expose
	public Integer module;

	@SerializedName("mscoreservers")
	@Expose
	public MscoreServers servers;

	public ScoringTest() {
	}

	/**
	 * Assigns the given references as they are, so passing a null list here replaces the empty
	 * default.
	 */
	public ScoringTest(List<Parameter> parameter, Integer module, MscoreServers servers) {
		this.parameter = parameter;
		this.module = module;
		this.servers = servers;
	}

	public Integer getModule() {
		return module;
	}

	public MscoreServers getMscoreServers() {
		return servers;
	}

	public List<Parameter> getParameter() {
		return parameter;
	}
}
