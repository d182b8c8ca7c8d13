/*
 * Describes one throughput transfer target read from JSON: its URL, integer settings such as type,
 * size, socket and content type, and raw direction and bearer strings that getters turn into
 * enums. Direction and bearer are parsed the same way as in Ftptesturl.
 */
package com.v3d.equalcore.internal.configuration.server.model.steps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

public class Throughputtesturl {

	@SerializedName("url")
	@Expose
	public String url;

	@SerializedName("type")
	@Expose
	public int type;

	@SerializedName("size")
	@Expose
	public int size;

	@SerializedName("timeout")
	@Expose
	public int timeout;

	@SerializedName("socket")
	@Expose
	public int socket;

	@SerializedName("contenttype")
	@Expose
	public int contenttype;

	@SerializedName("direction")
	@Expose
	public String direction = "";

	@SerializedName("bearer")
	@Expose
	public String bearer;

	/**
	 * Hands the raw bearer name to NetworkEnumMapper and returns its enum; no local check is made.
	 */
	public EQNetworkDetailedGeneration getBearer() {
		return NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationFromName(bearer);
	}

	public int getContenttype() {
		return contenttype;
	}

	/**
	 * Matches case-insensitively: "DO" gives INCOMING and "up" gives OUTGOING, while an empty,
	 * unknown or null value gives UNKNOWN.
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

	public int getSize() {
		return size;
	}

	public int getSocket() {
		return socket;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
