/*
 * Holds an FTP test step as a list of target entries read from the JSON key "ftptesturl". The list
 * starts empty rather than null, and the setter swaps in the caller's list reference.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ftptest extends Step {

	@SerializedName("ftptesturl")
	@Expose
	public List<Ftptesturl> ftptesturl = new ArrayList<>();

	public List<Ftptesturl> getFtptesturl() {
		return ftptesturl;
	}

	public void setFtptesturl(List<Ftptesturl> ftptesturl) {
		this.ftptesturl = ftptesturl;
	}
}
