package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top level model class of the configuration response
 */
public class Response {

    /**
     * Built up front so getConfiguration returns a default Configuration, not null, when
     * "configuration" is absent.
     */
    @Expose
    @SerializedName("configuration")
    public Configuration configuration = new Configuration();

	/**
	 * Null when absent; the value is not interpreted here.
	 */
	@Expose
	@SerializedName("status")
	public String status;

	/**
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }
}
