package com.v3d.equalcore.external.manager.message;

/**
 * Ordinals are stored and parcelled; keep constant order. mKey currently matches ordinal.
 */
public enum EQMessageStatus {
    MESSAGE_NEW_STATUS(0),
    MESSAGE_NOT_READ_STATUS(1),
    MESSAGE_READ_STATUS(2),
    MESSAGE_DELETED_STATUS(3);

    public int mKey;

    private EQMessageStatus(int pKey) {
        mKey = pKey;
    }

    public int getKey() {
        return mKey;
    }
}
