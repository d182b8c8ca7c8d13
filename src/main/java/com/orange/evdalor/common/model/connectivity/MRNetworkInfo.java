/*
 * Groups the mobile and Wi-Fi details of one connectivity snapshot with the active network type
 * and the airplane-mode flag. getCurrentBearer combines the active type with the mobile type to
 * yield a coarse bearer label. Both nested infos start as null, and the active type starts as
 * NONE.
 */
package com.orange.evdalor.common.model.connectivity;

import java.io.Serializable;

public class MRNetworkInfo implements Serializable {

    public MRMobileInfo mMRMobileInfo = null;
    public MRWifiInfo mMRWifiInfo = null;
    public ActiveNetworkType mNtkType = ActiveNetworkType.NONE;
    public boolean mAirPlaneMode = false;

    public boolean isAirPlaneMode() {
        return mAirPlaneMode;
    }

    public void setAirPlaneMode(boolean pAirPlaneMode) {
        mAirPlaneMode = pAirPlaneMode;
    }

    public ActiveNetworkType getActiveNetworkType() {
        return mNtkType;
    }

    public void setActiveNetworkType(ActiveNetworkType pNtkType) {
        mNtkType = pNtkType;
    }

    public MRMobileInfo getMRMobileInfo() {
        return mMRMobileInfo;
    }

    public void setMRMobileInfo(MRMobileInfo pMobileInfo) {
        mMRMobileInfo = pMobileInfo;
    }

    public MRWifiInfo getMRWifiInfo() {
        return mMRWifiInfo;
    }

    public void setMRWifiInfo(MRWifiInfo pWifiInfo) {
        mMRWifiInfo = pWifiInfo;
    }

    /**
     * The result starts at "DEFAULT" and stays there for NONE, for MOBILE with no info or no type,
     * and for MOBILE_UNKNOW or MOBILE_OTHER, which have no case. A null active type throws
     * NullPointerException at this switch.
     */
    public String getCurrentBearer() {
        String vCurrentBearer = "DEFAULT";
        switch (getActiveNetworkType()) {
            case WIFI:
                vCurrentBearer = "WIFI";
                break;
            case MOBILE:
                MRMobileInfo vNtkInfo = getMRMobileInfo();
                if (vNtkInfo == null || vNtkInfo.getMobileType() == null) {
                    return vCurrentBearer;
                }
                // A mobile type that was never set defaults to null and is handled above.
                switch (vNtkInfo.getMobileType()) {
                    case MOBILE_2G:
                        vCurrentBearer = "2G";
                        break;
                    // The three 3G-family types share one label, so a MOBILE_HP connection reports
                    // "3G" here, while MRMobileInfo.getStringType gives "H+".
                    case MOBILE_3G:
                    case MOBILE_3GP:
                    case MOBILE_HP:
                        vCurrentBearer = "3G";
                        break;
                    case MOBILE_4G:
                        vCurrentBearer = "4G";
                        break;
                    case MOBILE_5G:
                        vCurrentBearer = "5G";
                        break;
                }
                break;
            case NONE:
                break;
        }
        return vCurrentBearer;
    }

    /**
     * The nested infos are added through their own toString with no separator. A missing one
     * prints as "null".
     */
    @Override
    public String toString() {
        return "MRNetworkInfo{" +
                mMRMobileInfo +
                mMRWifiInfo +
                ", mNtkType=" + mNtkType +
                ", mAirPlaneMode=" + mAirPlaneMode +
                '}';
    }


    public enum ActiveNetworkType {
        WIFI, MOBILE, NONE
    }

}
