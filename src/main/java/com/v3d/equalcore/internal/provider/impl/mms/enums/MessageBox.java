package com.v3d.equalcore.internal.provider.impl.mms.enums;

/**
 * MMS boxes watched by the MMS provider, with their content provider path.
 */
public enum MessageBox {
    Inbox("inbox"), Outbox("outbox"), Sent("sent");

    private final String path;

    MessageBox(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
