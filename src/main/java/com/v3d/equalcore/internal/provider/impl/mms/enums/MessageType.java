package com.v3d.equalcore.internal.provider.impl.mms.enums;

/**
 * Kinds of messages, with their content provider authority.
 */
public enum MessageType {
    MMS("mms");

    private final String path;

    MessageType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
