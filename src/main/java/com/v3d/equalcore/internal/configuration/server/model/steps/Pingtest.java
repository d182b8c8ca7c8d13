/*
 * Holds the target URL and timeout of a ping test step; the URL starts empty and the timeout is a
 * plain int.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pingtest extends Step{

	@SerializedName("url")
	@Expose
	public String url = "";

	@SerializedName("timeout")
	@Expose
	public int timeout;

	public int getTimeout() {
		return timeout;
	}

	public String getUrl() {
		return url;
	}
}
