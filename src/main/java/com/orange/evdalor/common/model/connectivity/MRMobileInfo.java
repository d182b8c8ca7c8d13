/*
 * Describes the current mobile-network connection: its generation type, operator, connection state
 * and two signal readings. The nested MobileType enum lists the generation types that
 * getStringType turns into short labels. Fields are public but also have setters. setMobileType
 * replaces a null type with MOBILE_UNKNOW.
 */
package com.orange.evdalor.common.model.connectivity;

import android.net.NetworkInfo;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MRMobileInfo implements Serializable {

    public MobileType mMobileType = null;
    public String mOperator = null;
    public NetworkInfo.State mState;
    /**
     * A value of -1 for either signal strength means no reading has been set yet.
     */
    public int mGsmSignalStrength = -1;
    public int mLteSignalStrength = -1;

    /**
     * Maps each type to a display label, so MOBILE_HP gives "H+" and MOBILE_3GP gives "3G+".
     * MOBILE_UNKNOW and MOBILE_OTHER fall to default and return an empty string. A null argument
     * throws NullPointerException, because a switch on a null enum does.
     */
    public static String getStringType(MobileType pMobileType) {
        String vMySType = "";

        switch (pMobileType) {
            case MOBILE_2G:
                vMySType = "2G";
                break;
            case MOBILE_3G:
                vMySType = "3G";
                break;
            case MOBILE_3GP:
                vMySType = "3G+";
                break;
            case MOBILE_HP:
                vMySType = "H+";
                break;
            case MOBILE_4G:
                vMySType = "4G";
                break;
            case MOBILE_5G:
                vMySType = "5G";
                break;
            default:
                break;
        }

        return vMySType;
    }

    public int getGsmSignalStrength() {
        return mGsmSignalStrength;
    }

    public int getLteSignalStrength() {
        return mLteSignalStrength;
    }

    public MobileType getMobileType() {
        return mMobileType;
    }

    public String getOperator() {
        return mOperator;
    }

    public NetworkInfo.State getState() {
        return mState;
    }

    public void setGsmSignalStrength(int pGsmSignalStrength) {
        mGsmSignalStrength = pGsmSignalStrength;
    }

    public void setLteSignalStrength(int pLteSignalStrength) {
        mLteSignalStrength = pLteSignalStrength;
    }

    public void setMobileType(MobileType pMobileType) {
        // After this check, mMobileType can still be null only if it was never set, or was
        // assigned through the public field directly.
        if (pMobileType == null) {
            pMobileType = MobileType.MOBILE_UNKNOW;
        }
        mMobileType = pMobileType;
    }

    public void setOperator(String pOperator) {
        mOperator = pOperator;
    }

    public void setState(NetworkInfo.State pState) {
        mState = pState;
    }

    /**
     * The signal strengths are left out of this debug string.
     */
    @Override
    public String toString() {
        return "MRMobileInfo{" +
                "mMobileType=" + mMobileType +
                ", mOperator='" + mOperator + '\'' +
                ", mState=" + mState + '\'' +
                '}';
    }


    public enum MobileType {
        MOBILE_2G, MOBILE_3G, MOBILE_3GP, MOBILE_HP, MOBILE_4G, MOBILE_5G, MOBILE_UNKNOW, MOBILE_OTHER
    }

}
