package com.v3d.equalcore.message.aidl;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.message.EQMessage;

/** Result of a message refresh. */
interface MessageListener {
    void onMessagesReceived(in List<EQMessage> messages);
    void onNoNewMessages();
    void onError(in EQError error);
}
