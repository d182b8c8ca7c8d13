/*
 * Supplies fixed column names and numeric message type codes for reading SMS rows, so callers take
 * the strings and numbers from one place. Each getter returns a constant. All of them except the
 * id getter first call a private guard, and the sub_id getter uses a guard of its own.
 */
package com.v3d.equalcore.internal.provider.impl.sms;

/**
 * Column names and message type codes of the SMS content provider.
 */
public class SmsColumns {

    public String getAddressColumn() {
        ensureSupported();
        return "address";
    }

    public String getBodyColumn() {
        ensureSupported();
        return "body";
    }

    public String getDateColumn() {
        ensureSupported();
        return "date";
    }

    public String getErrorCodeColumn() {
        ensureSupported();
        return "error_code";
    }

    /**
     * The id column is the only getter that runs no guard before returning.
     */
    public String getIdColumn() {
        return "_id";
    }

    public String getLockedColumn() {
        ensureSupported();
        return "locked";
    }

    /**
     * The six type getters map as inbox 1, sent 2, draft 3, outbox 4, failed 5 and queued 6, and
     * no two share a code.
     */
    public int getDraftType() {
        ensureSupported();
        return 3;
    }

    public int getFailedType() {
        ensureSupported();
        return 5;
    }

    public int getInboxType() {
        ensureSupported();
        return 1;
    }

    public int getOutboxType() {
        ensureSupported();
        return 4;
    }

    public int getQueuedType() {
        ensureSupported();
        return 6;
    }

    public int getSentType() {
        ensureSupported();
        return 2;
    }

    public String getPersonColumn() {
        ensureSupported();
        return "person";
    }

    public String getProtocolColumn() {
        ensureSupported();
        return "protocol";
    }

    public String getReadColumn() {
        ensureSupported();
        return "read";
    }

    public String getReplyPathPresentColumn() {
        ensureSupported();
        return "reply_path_present";
    }

    public String getStatusColumn() {
        ensureSupported();
        return "status";
    }

    public String getSubjectColumn() {
        ensureSupported();
        return "subject";
    }

    /**
     * sub_id goes through its own guard, separate from the one that the other columns share.
     */
    public String getSubIdColumn() {
        ensureSubIdSupported();
        return "sub_id";
    }

    public String getThreadIdColumn() {
        ensureSupported();
        return "thread_id";
    }

    public String getTypeColumn() {
        ensureSupported();
        return "type";
    }

    /**
     * Both guards return true, and the getters discard the result, so no getter here throws or
     * changes its answer.
     */
    private boolean ensureSupported() {
        return true;
    }

    private boolean ensureSubIdSupported() {
        return true;
    }

}
