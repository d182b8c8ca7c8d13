/*
 * Callbacks with empty bodies, so a subclass overrides only the message events it needs.
 */
package com.v3d.equalcore.internal.provider.mms;

import com.v3d.equalcore.internal.provider.impl.mms.message.InboxMessage;
import com.v3d.equalcore.internal.provider.impl.mms.message.MmsMessage;
import com.v3d.equalcore.internal.provider.impl.mms.message.OutboxMessage;

public class MmsEventListener {
	public void onMessageEnd(InboxMessage message) {}
	public void onMessageStart(MmsMessage message) {}
	public void onMessageUpdate(OutboxMessage message) {}
}
