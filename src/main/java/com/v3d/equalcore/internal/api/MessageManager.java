/*
 * Declares message operations: marking an EQMessage as read and fetching messages through a
 * ComlinkMessageListener. Both declare IllegalArgumentException, which is unchecked.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.internal.comlink.ComlinkMessageListener;

public interface MessageManager extends Component{
	/**
	 * Sets a message as read
	 */
	void setReadMessage(EQMessage message)
			throws IllegalArgumentException;
	
	void fetchMessages(ComlinkMessageListener listener)
			throws IllegalArgumentException;
}
