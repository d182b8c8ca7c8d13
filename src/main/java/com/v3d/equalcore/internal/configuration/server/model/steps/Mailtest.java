/*
 * Holds the settings of a mail test step as read from JSON and exposes each one through a
 * read-only getter. Most string fields start as empty strings, but incomingserver has no
 * initializer and stays null unless the JSON supplies it.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mailtest extends Step {

	@SerializedName("incomingserver")
	@Expose
	public String incomingserver;

	@SerializedName("outgoingserver")
	@Expose
	public String outgoingserver = "";

	@SerializedName("from")
	@Expose
	public String from = "";

	@SerializedName("to")
	@Expose
	public String to = "";

	@SerializedName("password")
	@Expose
	public String password = "";

	@SerializedName("subject")
	@Expose
	public String subject = "";

	/**
	 * This is a plain int, so a missing key leaves 0 rather than null. The same holds for
	 * attachment and timeout.
	 */
	@SerializedName("port")
	@Expose
	public int port;

	@SerializedName("attachment")
	@Expose
	public int attachment;

	@SerializedName("filename")
	@Expose
	public String filename = "";

	@SerializedName("content")
	@Expose
	public String content = "";

	/**
	 * Kept as the raw integer from JSON; no unit or range is checked here.
	 */
	@SerializedName("timeout")
	@Expose
	public int timeout;

	public int getAttachment() {
		return attachment;
	}

	public String getContent() {
		return content;
	}

	public String getFilename() {
		return filename;
	}

	public String getFrom() {
		return from;
	}

	public String getIncomingserver() {
		return incomingserver;
	}

	public String getOutgoingserver() {
		return outgoingserver;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getSubject() {
		return subject;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getTo() {
		return to;
	}
}
