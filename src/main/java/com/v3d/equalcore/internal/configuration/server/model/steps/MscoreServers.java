/*
 * Wraps the list of server entries found under the JSON key "mscoreserver". The list starts empty,
 * and setServers replaces it with the caller's list.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MscoreServers {

	@SerializedName("mscoreserver")
	@Expose
	public List<MscoreServer> mServers = new ArrayList<>();

	public List<MscoreServer> getServers() {
		return mServers;
	}

	public void setServers(ArrayList<MscoreServer> mServers) {
		this.mServers = mServers;
	}

}
