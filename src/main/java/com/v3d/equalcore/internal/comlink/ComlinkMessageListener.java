package com.v3d.equalcore.internal.comlink;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.util.List;

/**
 * Comlink listener
 *
 */

public interface ComlinkMessageListener {
	/**
	 * this function is called when comlink messages are loaded
	 */
	void onMessagesReceived(List<EQMessage> pMessagesList);

	/**
	 * this function is called when there are no new messages
	 */
	void onNoNewMessages();

	/**
	 * this function is called when there a functional error
	 */
	void onFunctionalError(EQFunctionalException pE);

	/**
	 * this function is called when there is a technical error
	 */
	void onTechnicalError(EQTechnicalException pE);

}
