package com.v3d.equalcore.external.manager.message;

import com.v3d.equalcore.external.exception.EQError;

import java.util.List;

/** Result of a message refresh. */
public interface EQMessageListener {
    void onMessagesReceived(List<EQMessage> messages);

    void onNoNewMessages();

    void onFailed(EQError error);
}
