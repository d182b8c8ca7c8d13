/*
 * Exposes the user message store: a broadcast action and extra for new messages, reading all
 * messages or those with a given status, marking one read, deleting one or all, and refreshing
 * through a listener.
 */
package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageListener;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import java.util.ArrayList;

/**
 * Interface to get messages to display to the user<br/>
 *
 */
public interface EQMessageManager extends EQManagerInterface {

    String ACTION_NEW_MESSAGES = "com.v3d.equalone.ACTION_NEW_MESSAGES";

    String EXTRA_MESSAGES = "com.v3d.eqcore.equalone.EXTRA_MESSAGES";

    void deleteAllMessages();

    /**
     * IllegalArgumentException is unchecked, so declaring it here and below documents rejected
     * arguments without forcing callers to catch it.
     */
    void refresh(EQMessageListener listener) throws IllegalArgumentException;

    ArrayList<EQMessage> getMessages();

    ArrayList<EQMessage> getMessages(EQMessageStatus pMessageStatus) throws IllegalArgumentException;

    void setReadMessage(EQMessage pMessage) throws IllegalArgumentException;

    void delete(EQMessage aMessage) throws IllegalArgumentException;
}
