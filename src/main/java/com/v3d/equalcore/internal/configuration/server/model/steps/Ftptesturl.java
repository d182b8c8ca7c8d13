/*
 * Describes one FTP transfer target read from JSON: its address, credentials, timeout and size,
 * plus raw direction and bearer strings that the getters turn into enums.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

public class Ftptesturl {

	@SerializedName("url")
	@Expose
	public String url;

	@SerializedName("login")
	@Expose
	public String login;

	@SerializedName("password")
	@Expose
	public String password;

	@SerializedName("timeout")
	@Expose
	public int timeout;

	@SerializedName("size")
	@Expose
	public int size;

	@SerializedName("direction")
	@Expose
	public String direction = "";

	@SerializedName("bearer")
	@Expose
	public String bearer;


	/**
	 * Hands the raw bearer name to NetworkEnumMapper and returns its enum; the string itself is
	 * never exposed.
	 */
	public EQNetworkDetailedGeneration getBearer() {
		return NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationFromName(bearer);
	}


	/**
	 * Compares case-insensitively: "do" or "DO" gives INCOMING and "Up" gives OUTGOING; anything
	 * else, including an empty or null value, gives UNKNOWN.
	 */
	public EQDirection getDirection() {
		if ("do".equalsIgnoreCase(direction)) {
			return EQDirection.INCOMING;
		}else
		if ("up".equalsIgnoreCase(direction)) {
			return EQDirection.OUTGOING;
		}else{
			return EQDirection.UNKNOWN;
		}
	}

	public String getLogin() {
		return login;
	}


	public String getPassword() {
		return password;
	}


	public int getSize() {
		return size;
	}


	public int getTimeout() {
		return timeout;
	}


	public String getUrl() {
		return url;
	}
}
