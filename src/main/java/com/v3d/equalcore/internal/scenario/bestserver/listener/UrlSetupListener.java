package com.v3d.equalcore.internal.scenario.bestserver.listener;

import java.net.URL;

/**
 * Listener notified of the result of the best server selection
 */

public interface UrlSetupListener
{
	/**
	 * Notify that the HTTP setup is done for a specific URL.
	 * @param sURL URL correctly setup
	 * @param duration Time stamp in milliseconds taken before the HTTP request was sent
	 */
	void notifySetupDone(URL sURL, long duration);
	
	/**
	 * Notify that Best Server is in error
	 * @param errorCode error code
	 * @param errorString Error description 
	 */
	void notifyError(int errorCode, String errorString);
}
