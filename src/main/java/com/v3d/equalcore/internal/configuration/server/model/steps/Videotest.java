/*
 * Holds a video test step read from JSON: an integer provider code, a timeout, and a video id
 * string that starts empty.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Videotest extends Step {

	@SerializedName("provider")
	@Expose
	public int provider;

	@SerializedName("videoid")
	@Expose
	public String videoid = "";

	@SerializedName("timeout")
	@Expose
	public int timeout;


	public int getProvider() {
		return provider;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getVideoid() {
		return videoid;
	}
}
