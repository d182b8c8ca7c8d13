/*
 * Exposes message fetching and read marking as a manager: fetches go to the comlink2 loader, read
 * marks go to a MessageStatusSender, and the start and stop methods do nothing.
 */
package com.v3d.equalcore.internal.comlink;

import android.content.Context;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.MessageManager;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;

/**
 * Comlink manager
 *
 */
public class ComlinkMessageManager extends AbstractManager<RoamingConfig> implements MessageManager {

    public final com.v3d.equalcore.internal.comlink2.ComlinkMessageManager messageLoader;
    public final MessageStatusSender messageStatusSender;

	/**
	 * Basic constructor for ComlinkManager
	 *
	 * @param context
	 *            is the application context
	 * @param pConfig
	 *            is the configuration
	 */
    public ComlinkMessageManager(Context context,
                                 RoamingConfig pConfig,
                                 com.v3d.equalcore.internal.comlink2.ComlinkMessageManager messageLoader,
                                 ManagerRegistry kpiContext) {
		super(context, pConfig);

        this.messageLoader = messageLoader;
        // The status sender is built from the DatabaseManager singleton's message store, so that
        // singleton and its cache manager must be ready before this constructor runs.
        messageStatusSender = new MessageStatusSender(DatabaseManager.getInstance().getCacheManager().getMessageStore(), kpiContext);
	}

	@Override
	public void fetchMessages(ComlinkMessageListener listener) throws IllegalArgumentException {
        // It always passes true, and the listener receives the outcome.
        messageLoader.fetchMessages(true,  listener);
	}

	@Override
	public void setReadMessage(EQMessage message) throws IllegalArgumentException {
		// Marks the stored copy of the message as read and posts a read receipt; the sender skips
		// message ids that are not in the store.
		messageStatusSender.markMessageRead(message);
	}

	/**
	 * Nothing runs in the background, so there is nothing to start or stop; all work happens
	 * inside fetchMessages and setReadMessage calls.
	 */
	@Override
	public void start() {

	}

	@Override
	public void stop(EQKpiEvents pEvents) {

	}

    @Override
    public String getName() {
        return "MESSAGE";
    }

}
