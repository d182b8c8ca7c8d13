/*
 * Holds the recipient number, text content and timeout of an SMS test step. Unlike in Mmstest,
 * both strings start empty instead of null.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Smstest extends Step {

	@SerializedName("phonenumber")
	@Expose
	public String phonenumber = "";

	@SerializedName("content")
	@Expose
	public String content = "";

	@SerializedName("timeout")
	@Expose
	public int timeout;


	public String getContent() {
		return content;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public int getTimeout() {
		return timeout;
	}
}
