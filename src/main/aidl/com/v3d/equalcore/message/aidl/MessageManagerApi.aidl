package com.v3d.equalcore.message.aidl;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.message.aidl.MessageListener;

/** Messages (MESSAGE_MANAGER). */
interface MessageManagerApi {
    void registerListener(MessageListener listener);
    void setReadMessage(in EQMessage message);
}
