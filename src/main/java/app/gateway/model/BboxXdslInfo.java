/*
 * Holds one snapshot of the xDSL line state: the modulation, the sync count, and six matching
 * figures each for the downstream and upstream directions. All are set once in the constructor.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxXdslInfo implements APIData {
    public final String mModulation;
    public final int mSyncCount;
    public final int mDownInterleaveDelay;
    public final int mDownNoise;
    public final int mDownGinp;
    public final int mDownPower;
    public final int mDownBitrate;
    public final int mDownAttenuation;
    public final int mUpInterleaveDelay;
    public final int mUpNoise;
    public final int mUpGinp;
    public final int mUpPower;
    public final int mUpBitrate;
    public final int mUpAttenuation;

    /**
     * Thirteen of the fourteen parameters are plain ints, so the compiler cannot catch a swapped
     * pair. After modulation and sync count, the down group comes first and then the up group.
     * Each group is in the order interleave delay, noise, ginp, power, bitrate, attenuation.
     * Because the fields are primitive, no figure can be null, so a missing value has to be turned
     * into some int before this call.
     */
    public BboxXdslInfo(String modulation,
                        int syncCount,
                        int downInterleaveDelay,
                        int downNoise,
                        int downGinp,
                        int downPower,
                        int downBitrate,
                        int downAttenuation,
                        int upInterleaveDelay,
                        int upNoise,
                        int upGinp,
                        int upPower,
                        int upBitrate,
                        int upAttenuation) {
        mModulation = modulation;
        mSyncCount = syncCount;
        mDownInterleaveDelay = downInterleaveDelay;
        mDownNoise = downNoise;
        mDownGinp = downGinp;
        mDownPower = downPower;
        mDownBitrate = downBitrate;
        mDownAttenuation = downAttenuation;
        mUpInterleaveDelay = upInterleaveDelay;
        mUpNoise = upNoise;
        mUpGinp = upGinp;
        mUpPower = upPower;
        mUpBitrate = upBitrate;
        mUpAttenuation = upAttenuation;
    }

    @Override
    public String toString() {
        return "BboxXdslInfo{" +
                "mModulation='" + mModulation + '\'' +
                ", mSyncCount=" + mSyncCount +
                ", mDownInterleaveDelay=" + mDownInterleaveDelay +
                ", mDownNoise=" + mDownNoise +
                ", mDownGinp=" + mDownGinp +
                ", mDownPower=" + mDownPower +
                ", mDownBitrate=" + mDownBitrate +
                ", mDownAttenuation=" + mDownAttenuation +
                ", mUpInterleaveDelay=" + mUpInterleaveDelay +
                ", mUpNoise=" + mUpNoise +
                ", mUpGinp=" + mUpGinp +
                ", mUpPower=" + mUpPower +
                ", mUpBitrate=" + mUpBitrate +
                ", mUpAttenuation=" + mUpAttenuation +
                '}';
    }
}
