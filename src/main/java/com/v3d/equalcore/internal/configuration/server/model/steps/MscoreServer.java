package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One mScore server of a shooter or scoring step: its address and, when given, its port.
 */
public class MscoreServer {

	@SerializedName("url")
	@Expose
	public String url = "";

	@SerializedName("port")
	@Expose
	public int port;

	/**
	 * The address with its port appended when one is set.
	 */
	public String getUrl() {
		return port > 0 ? url + ":" + port : url;
	}
}
