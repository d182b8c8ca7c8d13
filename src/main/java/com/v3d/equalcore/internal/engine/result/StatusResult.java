/*
 * Pairs an integer status code with an engine snapshot in final fields, read through plain
 * getters.
 */
package com.v3d.equalcore.internal.engine.result;

import com.v3d.equalcore.internal.engine.EngineSnapshot;

public class StatusResult {

    public final int code;
	public final EngineSnapshot result;

	public StatusResult(int code, EngineSnapshot result) {
		this.code = code;
		this.result = result;
	}

	public EngineSnapshot getResult() {
		return this.result;
	}

	public int getCode() {
	    return this.code;
	}

}
