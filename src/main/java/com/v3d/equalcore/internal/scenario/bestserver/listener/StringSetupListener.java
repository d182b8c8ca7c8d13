package com.v3d.equalcore.internal.scenario.bestserver.listener;

/**
 * Listener notified of the setup result for a URL given as text
 */

public interface StringSetupListener
{
	/**
	 * Notify that the setup is done for a URL.
	 * @param strUrl URL correctly setup
	 */
	void notifySuccess(String strUrl, long threadDuration);
	
	/**
	 * Notify that the setup is in error
	 * @param errorCode error code
	 * @param errorString Error description 
	 */
	void notifyError(int errorCode, String errorString);
}
