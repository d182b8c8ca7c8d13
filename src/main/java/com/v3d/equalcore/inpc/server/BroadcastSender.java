package com.v3d.equalcore.inpc.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;

/**
 * To send explicit broadcast to application 
 */
public class BroadcastSender {

	private static final String BROADCAST_TAG = "V3D-EQ-BROADCAST";
	public final Class receiverClass;
	
	public BroadcastSender(EqualoneConfig pConfig){
		Class tmp = null;
		try {
			// If the class is not found, the error is only logged and receiverClass stays null.
			// Every later send then does nothing, and construction still succeeds.
			tmp = Class.forName(pConfig.getBroadcastReceiverClassName());
		} catch (ClassNotFoundException e) {
            EQLog.w(BROADCAST_TAG, e.toString());
		}
		receiverClass = tmp;
	}
	
	/**
	 * Construct the intent for the broadcast
	 * @param pContext	 The context
	 * @param pAction	 The action to broadcast
	 * @param pData 	 The bundle to join - Can be null
	 * @return		Intent to broadcast 
	 */
	private Intent buildIntent(Context pContext, String pAction, Bundle pData) {
		// A null intent tells sendBroadcastWithExtras to skip sending, so a missing receiver class
		// or context is silently ignored.
		if (receiverClass == null || pContext == null){
			return null;
		}
		// The intent is explicit: it targets the configured receiver class in this context's
		// package.
		Intent broadcast = new Intent(pContext, receiverClass);

		broadcast.setAction(pAction);

		if (pData != null) {
			broadcast.putExtras(pData);
		}

		return broadcast;
	}

	/**
	 * Send the broadcast without extras data 
	 * @param pContext The contexte
	 * @param pAction The intent action
	 */
	public void sendBroadcast(Context pContext, String pAction){
		sendBroadcastWithExtras(pContext, pAction, null);
	}
	
	
	/**
	 * Send the broadcast with extras data 
	 * @param pContext The contexte
	 * @param pAction The intent action
	 * @param pData
	 */
	public void sendBroadcastWithExtras(Context pContext, String pAction, Bundle pData){
		Intent intent = buildIntent(pContext, pAction, pData);
		if (intent != null){
			EQLog.i(BROADCAST_TAG, "sendBroadcast : " + pAction);
			pContext.sendBroadcast(intent);
		}
	}
}
