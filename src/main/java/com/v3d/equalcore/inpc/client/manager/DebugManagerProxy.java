/*
 * Exposes log control and the sending of the spooler and logs by forwarding every call unchanged
 * to a debug endpoint given at construction, callbacks included; it keeps no other state.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQDebugManager;
import com.v3d.equalcore.external.manager.debug.EQDataSpoolerListener;
import com.v3d.equalcore.external.manager.debug.EQLogListener;
import com.v3d.equalcore.inpc.client.endpoint.DebugEndpoint;

/**
 * EQDebugManager implementation 
 */
public class DebugManagerProxy implements EQDebugManager, Availability {

	/**
	 * Debug Manager AIDL stuf
	 */
	public DebugEndpoint mDebugManagerAIDLProxy;

	/**
	 * Constructor 
	 */
	public DebugManagerProxy(DebugEndpoint debugManagerAIDLProxy) {
		mDebugManagerAIDLProxy = debugManagerAIDLProxy;
    }

	@Override
	public void clearLogs() {
		mDebugManagerAIDLProxy.clearLogs();
	}

	@Override
	public void deactivateProtection() {
		// Forwarded with no argument and no return value, so the caller gets no confirmation back
		// from this layer.
		mDebugManagerAIDLProxy.deactivateProtection();
	}

	@Override
	public long getLogSize() {
		return mDebugManagerAIDLProxy.getLogSize();
	}

	@Override
	public int getLogsLevel() {
		return mDebugManagerAIDLProxy.getLogsLevel();
	}

	@Override
	public boolean isLogEnabled() {
		return mDebugManagerAIDLProxy.isLogEnabled();
	}

	@Override
	public void sendDataSpooler(EQDataSpoolerListener askCallback) {
		// The callback is handed to the endpoint as is; this class never invokes it itself.
		mDebugManagerAIDLProxy.sendDataSpooler(askCallback);
	}

	@Override
	public void sendLogs(EQLogListener askCallback) {
		// Same pass-through as the spooler call, with an EQLogListener instead.
		mDebugManagerAIDLProxy.sendLogs(askCallback);
	}

    @Override
    public boolean isAvailable() {
        // Returns true without asking the endpoint.
        return true;
    }
}
