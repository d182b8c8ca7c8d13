/*
 * Holds the phone number and timeout of a voice test step read from JSON. It also has setters, so
 * code can change both values after parsing.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voicetest extends Step {

	@SerializedName("phonenumber")
	@Expose
	public String phonenumber = "";

	@SerializedName("timeout")
	@Expose
	public int timeout;

	public String getPhonenumber() {
		return phonenumber;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
