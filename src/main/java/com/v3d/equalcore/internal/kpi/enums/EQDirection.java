package com.v3d.equalcore.internal.kpi.enums;

/**
 * User direction during a call
 * <p>Values are
 * <ul>
 * <li>UNKNOWN</li>
 * <li>OUTGOING</li>
 * <li>INCOMING</li>
 * </ul></p>
 *
 */
public enum EQDirection {

    /**
     * The key and data key are swapped between OUTGOING and INCOMING. OUTGOING has key 2 and data
     * key 1; INCOMING has key 1 and data key 2.
     */
    UNKNOWN(0, 0, "unknown"),
    /**
     * Sent
     */
    OUTGOING(2, 1, "outgoing"),
    /**
     * Received
     */
    INCOMING(1, 2, "incoming");


    /**
     * Key associated
     */
    public int mKey;
    /**
     * Data key associated
     */
    public int mDataKey;
    /**
     * Label associated
     */
    public String mLabel;
    /**
     * Constructor
     * @param key
     * @param dataKey
     * @param label
     */
    EQDirection(int key, int dataKey, String label)
    {
        mKey = key;
        mDataKey = dataKey;
        mLabel = label;
    }


    /**
     * Get data key
     * @return dataKey
     */
    public int getDataKey() {
        return mDataKey;
    }

    /**
     * Get key
     * @return key
     */
    public int getKey() {
        return mKey;
    }

    /**
     * Get label
     * @return label
     */
    public String getLabel() {
        return mLabel;
    }
}
