/*
 * On every change notification, refreshes two MMS caches: one for the inbox and one shared by all
 * other message boxes. Both caches get the same context, anonymous filter and listener, so they
 * report to the same target.
 */
package com.v3d.equalcore.internal.provider.mms;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.mms.sync.BaseMmsCache;
import com.v3d.equalcore.internal.provider.mms.sync.InboxCache;
import com.v3d.equalcore.internal.provider.mms.sync.OutboxCache;

public class MmsContentObserver extends ContentObserver {

	/**
	 * Inbox observer
	 */
	public final InboxCache inboxObserver;
	
	/**
	 * Other mbox observer
	 */
	public final OutboxCache otherBoxObserver;

	/**
	 * Constructor
	 * @param context current context
	 * @param anFilter anonymous filter
	 * @param pushTarget recorder
	 */
	public MmsContentObserver(Context context, KpiAnonymousFilter anFilter, MmsEventListener pushTarget) {
		// A no-argument Handler binds to the constructing thread's Looper, so this must be
		// constructed on a thread that has one.
		super(new Handler());
		inboxObserver = new InboxCache(context, anFilter, pushTarget);
		otherBoxObserver = new OutboxCache(context, anFilter, pushTarget);
	}

	@Override
	public void onChange(boolean selfChange) {
		// The old single-argument callback goes through the two-argument form, so both do the same
		// refresh.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// The Uri is ignored, and the loop refreshes the shared cache once for each MessageBox
		// value other than Inbox.
		for (MessageBox messageBox : MessageBox.values()) {
			BaseMmsCache observer;
			switch(messageBox) {
				case Inbox: observer = inboxObserver; break;
				default: observer = otherBoxObserver;
			}
			observer.refresh();
		}
	}
}
