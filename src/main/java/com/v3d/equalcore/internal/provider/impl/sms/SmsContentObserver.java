package com.v3d.equalcore.internal.provider.impl.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches content://sms/: each new row, or row whose type changed (outbox, sent, failed...),
 * becomes a DATABASE event for the SMS provider.
 */
public class SmsContentObserver extends ContentObserver {

    private static final String TAG = "V3D-EQ-SMS-SLM";
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final int MAX_ROWS = 10;

    private final Context context;
    private final SmsEventHandler handler;
    private final ProviderService providerService;
    private final KpiAnonymousFilter anonymousFilter;
    private final SmsColumns columns = new SmsColumns();
    private final Set<SmsMessage2> seen = new HashSet<>();
    private final long startTime = System.currentTimeMillis();

    public SmsContentObserver(Context context, SmsEventHandler handler, ProviderService providerService, KpiAnonymousFilter anonymousFilter) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.handler = handler;
        this.providerService = providerService;
        this.anonymousFilter = anonymousFilter;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(SMS_URI, null, columns.getDateColumn() + " >= ?",
                    new String[]{String.valueOf(startTime)}, columns.getIdColumn() + " DESC");
        } catch (RuntimeException e) {
            EQLog.w(TAG, "Can't read the SMS database: " + e);
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            int rows = 0;
            while (cursor.moveToNext() && rows++ < MAX_ROWS) {
                SmsMessage2 message = read(cursor);
                if (message.getSmsId() == null || message.getType() == null || !seen.add(message)) {
                    continue;
                }
                EQSmsEvent event = toEvent(message);
                if (event != null) {
                    handler.postEvent(event);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private EQSmsEvent toEvent(SmsMessage2 message) {
        int type = message.getType();
        EQSmsEvent.State state;
        EQDirection direction = EQDirection.OUTGOING;
        if (type == columns.getInboxType()) {
            state = EQSmsEvent.State.TRANSFERED;
            direction = EQDirection.INCOMING;
        } else if (type == columns.getSentType()) {
            state = EQSmsEvent.State.TRANSFERED;
        } else if (type == columns.getOutboxType()) {
            state = EQSmsEvent.State.TRANSFERING;
        } else if (type == columns.getQueuedType()) {
            state = EQSmsEvent.State.WAITING;
        } else if (type == columns.getFailedType()) {
            state = EQSmsEvent.State.FAILED;
        } else {
            return null;
        }
        String number = message.getAddress();
        if (anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)) {
            number = StringUtils.maskString(number);
        }
        return new EQSmsEvent(EQSmsEvent.Provider.DATABASE, message.getSmsId(), message.date != null ? message.date : System.currentTimeMillis(),
                number, StringUtils.maskString(message.getBody()), state, direction, message.errorCode,
                message.getSubId() != null ? message.getSubId().intValue() : 0, context, providerService, anonymousFilter);
    }

    private SmsMessage2 read(Cursor c) {
        return new SmsMessage2(getInt(c, columns.getIdColumn()), getInt(c, columns.getThreadIdColumn()), getString(c, columns.getAddressColumn()),
                getInt(c, columns.getPersonColumn()), getLong(c, columns.getDateColumn()), getInt(c, columns.getProtocolColumn()),
                getBool(c, columns.getReadColumn()), getInt(c, columns.getStatusColumn()), getInt(c, columns.getTypeColumn()),
                getBool(c, columns.getReplyPathPresentColumn()), getString(c, columns.getSubjectColumn()), getString(c, columns.getBodyColumn()),
                getBool(c, columns.getLockedColumn()), getInt(c, columns.getErrorCodeColumn()), getLong(c, columns.getSubIdColumn()));
    }

    private static Integer getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getInt(i);
    }

    private static Long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getLong(i);
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static Boolean getBool(Cursor c, String column) {
        Integer value = getInt(c, column);
        return value == null ? null : value != 0;
    }
}
