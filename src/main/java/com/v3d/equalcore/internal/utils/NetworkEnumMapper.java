/*
 * Converts the public result enums for network, Wi-Fi, location, data, SIM, hands-free, proximity,
 * line, activity and generation state to and from integer codes, declaration-order indexes, names
 * and related enums. Each method is a stand-alone switch or lookup, so nothing is shared between
 * calls and they may run in any order. Most "to code" methods return null for a null argument and
 * a fixed fallback (-1, 0 or null) for constants they do not name. Most "from code" methods turn
 * an unknown code into a fallback constant, but locationProviderFromCode and radioBearerFromCode
 * return null. The "from index" methods read the enum's values() array by position, so they depend
 * on the order of the constants and not on the numeric codes. Network codes fall into separate
 * spaces: network type codes, radio bearer codes, bearer categories and generation codes in the
 * 100s.
 */
package com.v3d.equalcore.internal.utils;

import com.v3d.abstractgls.activity.ActivityDetection;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQLocationProvider;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQRadioBearer;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.LineType;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeVoiceKit;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;

/**
 * Holds only static methods and static nested mapper classes, with no fields, so no instance is
 * needed and no call depends on an earlier one.
 */
public class NetworkEnumMapper {

    /**
     * *************************************************************************************************
     * EQNetworkStatus -> int
     * *************************************************************************************************
     */
    /*
     * 0 UNKNOWN;
     * 1 NO_SERVICE
     * 2 EMERGENCY_ONLY
     * 3 SEARCHING
     * 4 BUSY
     * 5 HOME_NETWORK
     * 6 DENIED
     * 7 ROAMING_INTERNATIONAL
     * 8 AIRPLANE
     * 9 ROAMING_NATIONAL
     * 10 ROAMING
     * -1 any other status
     */
    public static Integer networkStatusToCode (EQNetworkStatus networkStatus){

        // A null status gives null rather than a code, so callers can tell "no value" apart from
        // the -1 that the default branch returns for any constant not named below.
        if (networkStatus != null){
            switch (networkStatus) {

                case UNKNOWN:
                    return 0;
                case NO_SERVICE:
                    return 1;
                case EMERGENCY_ONLY:
                    return 2;
                case SEARCHING:
                    return 3;
                case BUSY:
                    return 4;
                case HOME_NETWORK:
                    return 5;
                case DENIED:
                    return 6;
                case ROAMING_INTERNATIONAL:
                    return 7;
                case AIRPLANE:
                    return 8;
                case ROAMING_NATIONAL:
                    return 9;
                case ROAMING:
                    return 10;
                // Reached only by EQNetworkStatus constants that have no case here; because it
                // returns -1 rather than throwing, a constant without a case is reported as -1.
                default:
                    return -1;
            }
        }else{
            return null;
        }
    }


    /**
     * *************************************************************************************************
     * ordinal index -> EQNetworkStatus
     * *************************************************************************************************
     */
    public static EQNetworkStatus networkStatusFromIndex (int statusIndex ){

        // statusIndex is a position in values(), that is the ordinal, not a code from
        // networkStatusToCode. A negative index, or one at or beyond the number of constants,
        // throws ArrayIndexOutOfBoundsException before the switch runs.
        EQNetworkStatus networkStatus = EQNetworkStatus.values()[statusIndex];
        // Each named case returns the constant it matched, so the switch changes the result only
        // for constants it does not name, which become UNKNOWN.
        switch (networkStatus){

            case UNKNOWN:
                return EQNetworkStatus.UNKNOWN;
            case NO_SERVICE:
                return EQNetworkStatus.NO_SERVICE;
            case EMERGENCY_ONLY:
                return EQNetworkStatus.EMERGENCY_ONLY;
            case SEARCHING:
                return EQNetworkStatus.SEARCHING;
            case BUSY:
                return EQNetworkStatus.BUSY;
            case HOME_NETWORK:
                return EQNetworkStatus.HOME_NETWORK;
            case DENIED:
                return EQNetworkStatus.DENIED;
            case ROAMING_INTERNATIONAL:
                return EQNetworkStatus.ROAMING_INTERNATIONAL;
            case AIRPLANE:
                return EQNetworkStatus.AIRPLANE;
            case ROAMING_NATIONAL:
                return EQNetworkStatus.ROAMING_NATIONAL;
            case ROAMING:
                return EQNetworkStatus.ROAMING;
            default :
                return EQNetworkStatus.UNKNOWN;

        }
    }




    /**
     * *************************************************************************************************
     * EQWiFiStatus -> int
     * *************************************************************************************************
     */
    /*
     *  0 UNKNOWN;
     *  1 DISABLED
     *  2 SEARCHING
     *  3 CONNECTED
     *  4 DISCONNECTED
     *  -1 any other status
     */
    public static Integer wifiStatusToCode (EQWiFiStatus wiFiStatus ){


        // As with the network status mapping, null gives null and any constant not named below
        // gives -1, which keeps the two cases apart for the caller.
        if(wiFiStatus != null ) {
            switch (wiFiStatus) {

                case UNKNOWN:
                    return 0;
                case DISABLED:
                    return 1;
                case SEARCHING:
                    return 2;
                case CONNECTED:
                    return 3;
                case DISCONNECTED:
                    return 4;
                default:
                    return -1;
            }
        }else{

            return  null;
        }
    }


    /**
     * *************************************************************************************************
     * ordinal index -> EQWiFiStatus
     * *************************************************************************************************
     */
    public static EQWiFiStatus wifiStatusFromIndex (int statusIndex ){

        // Indexes by declaration position in values(). An out-of-range index throws
        // ArrayIndexOutOfBoundsException, and constants without a case below come back as UNKNOWN.
        EQWiFiStatus wiFiStatus = EQWiFiStatus.values()[statusIndex];
        switch (wiFiStatus){

            case UNKNOWN:
                return EQWiFiStatus.UNKNOWN;
            case DISABLED:
                return EQWiFiStatus.DISABLED;
            case SEARCHING:
                return EQWiFiStatus.SEARCHING;
            case CONNECTED:
                return EQWiFiStatus.CONNECTED;
            case DISCONNECTED:
                return EQWiFiStatus.DISCONNECTED;
            default :
                return EQWiFiStatus.UNKNOWN;

        }
    }

    /**
     * *************************************************************************************************
     * EQLocationStatus ->int
     * *************************************************************************************************
     */
    /*
    *   0 UNKNOWN;
    *   1 DISABLE_BY_USER
    *   2 DISABLE_BY_OS
    *   3 DISABLE_BY_SERVER
    *   4 SUCCESS
    *   5 ERROR
    *   8 GPS_ONLY
    *   9 NETWORK_ONLY
    *   10 BOTH
    *  -1 NOT_AVAILABLE
    */
    public static Integer locationStatusToCode (EQLocationStatus locationStatus){

        // A null status gives null. A non-null one is looked up in the switch, where unnamed
        // constants fall to -1.
        if (locationStatus != null){

            switch (locationStatus)
            {
                case UNKNOWN: return 0;
                case DISABLE_BY_USER: return 1;
                case DISABLE_BY_OS: return 2;
                case DISABLE_BY_SERVER: return 3;
                case SUCCESS: return 4;
                case ERROR: return 5;
                // No case produces 6 or 7, so the codes jump from ERROR's 5 straight to GPS_ONLY's
                // 8.
                case GPS_ONLY: return 8;
                case NETWORK_ONLY: return 9;
                case BOTH: return 10;
                // NOT_AVAILABLE has no case of its own and lands here with every other unnamed
                // constant. Because locationStatusFromCode maps -1 back to NOT_AVAILABLE, any
                // unnamed constant comes back from a round trip as NOT_AVAILABLE.
                default: return -1;

            }
        }else{
            return null;
        }
    }


    /**
     * *************************************************************************************************
     * int -> EQLocationStatus
     * *************************************************************************************************
     */
    /*
     *   -1 NOT_AVAILABLE
     *   unknown codes map to UNKNOWN
     */
    public static EQLocationStatus locationStatusFromCode (int locationStatusCode){

        // Reverses locationStatusToCode for the listed codes: for example, 9 gives NETWORK_ONLY
        // and -1 gives NOT_AVAILABLE. The gap codes 6 and 7, and any other unlisted value such as
        // 42, fall to the default and give UNKNOWN.
        switch (locationStatusCode)
        {
            case 0: return EQLocationStatus.UNKNOWN;
            case 1: return EQLocationStatus.DISABLE_BY_USER;
            case 2: return EQLocationStatus.DISABLE_BY_OS;
            case 3: return EQLocationStatus.DISABLE_BY_SERVER;
            case 4: return EQLocationStatus.SUCCESS;
            case 5: return EQLocationStatus.ERROR;
            case 8: return EQLocationStatus.GPS_ONLY;
            case 9: return EQLocationStatus.NETWORK_ONLY;
            case 10: return EQLocationStatus.BOTH;
            case -1: return EQLocationStatus.NOT_AVAILABLE;
            default: return EQLocationStatus.UNKNOWN;
        }
    }

    /**
     * *************************************************************************************************
     * int -> EQLocationProvider
     * *************************************************************************************************
     */
    public static EQLocationProvider locationProviderFromCode (int locationProviderCode)
    {
        // Codes 0 to 6 each map to one provider in switch order, for example 2 to GPS and 6 to
        // FUSED. Any other code, including -1, returns null rather than UNKNOWN, so callers must
        // check the result before using it.
        switch (locationProviderCode)
        {
            case 0: return EQLocationProvider.UNKNOWN;
            case 1: return EQLocationProvider.NETWORK;
            case 2: return EQLocationProvider.GPS;
            case 3: return EQLocationProvider.GPS_ASSISTED;
            case 4: return EQLocationProvider.USER;
            case 5: return EQLocationProvider.CELLREF;
            case 6: return EQLocationProvider.FUSED;
            default: return null;
        }
    }

    /**
     * *************************************************************************************************
     * EQDataStatus -> int
     * *************************************************************************************************
     */

    public static Integer dataStatusToCode (EQDataStatus dataStatus){

        // A null status gives null and any constant not named below gives -1. The named ones run
        // from UNKNOWN at 0 to DISABLED_BY_USER at 6.
        if (dataStatus != null){

            switch (dataStatus) {

                case UNKNOWN:
                    return 0;
                case CONNECTING:
                    return 1;
                case CONNECTED:
                    return 2;
                case SUSPENDED:
                    return 3;
                case DISCONNECTING:
                    return 4;
                case DISCONNECTED:
                    return 5;
                case DISABLED_BY_USER:
                    return 6;
                default:
                    return -1;
            }
        }else{
            return null;
        }
    }


    /**
     * *************************************************************************************************
     * EQSimStatus -> int
     * *************************************************************************************************
     */

    public static Integer simStatusToCode (EQSimStatus simStatus)
    {
        // A null status gives null. Codes run from UNKNOWN at 0 to READY at 5, and any other
        // constant gives -1.
        if (simStatus != null){

            switch (simStatus){

                case UNKNOWN: return 0;
                case ABSENT: return 1;
                case NETWORK_LOCKED: return 2;
                case PIN_REQUIRE: return 3;
                case PUK_REQUIRE: return 4;
                case READY: return 5;
                default: return -1;

            }
        }else{
            return null;
        }
    }

    /**
     * *************************************************************************************************
     * HandsFreeVoiceKit -> int
     * *************************************************************************************************
     */

    public static Integer handsFreeVoiceKitToCode (HandsFreeVoiceKit handsFreeVoiceKit)
    {
        // Unlike the status mappings above, an unnamed constant here returns null, the same result
        // as a null argument, so a null result does not say which of the two happened.
        if (handsFreeVoiceKit != null) {

            switch (handsFreeVoiceKit) {
                case UNKNOWN:
                    return 0;
                case NO_KIT:
                    return 1;
                case KIT_DETECTED:
                    return 2;
                default:
                    return null;
            }
        }else{
            return null;
        }
    }


    /**
     * *************************************************************************************************
     * HandsFreeVoiceStatus -> int
     * *************************************************************************************************
     */

    public static Integer handsFreeVoiceStatusToCode (HandsFreeVoiceStatus handsFreeVoiceStatus)
    {
        if (handsFreeVoiceStatus != null) {

            // Compared by name so this compiles whether or not the public enum declares UNKNOWN.
            if ("UNKNOWN".equals(handsFreeVoiceStatus.name())) {
                return 0;
            }
            // Because the name check runs first, a constant named UNKNOWN never reaches this
            // switch and always yields 0. Only WITHOUT_VOICE_CALL (1) and DURING_VOICE_CALL (2)
            // get codes here, and every other constant yields null.
            switch (handsFreeVoiceStatus) {
                case WITHOUT_VOICE_CALL:
                    return 1;
                case DURING_VOICE_CALL:
                    return 2;
                default:
                    return null;
            }
        }else{
            return null;
        }
    }


    /**
     * *************************************************************************************************
     * ProximityType -> int
     * *************************************************************************************************
     */

    public static Integer proximityTypeToCode (ProximityType proximityType)
    {
        // Codes follow the switch, from 0 for the first case to 2 for FAR. An unnamed constant and
        // a null argument both give null.
        if (proximityType != null) {

            switch (proximityType) {
                case UNKNOWKN:
                    return 0;
                case NEAR:
                    return 1;
                case FAR:
                    return 2;
                default:
                    return null;
            }
        }else{
            return null;
        }
    }



    /**
     * *************************************************************************************************
     * HandsFreeType -> int
     * *************************************************************************************************
     */

    public static Integer handsFreeTypeToCode (HandsFreeType handsFreeType)
    {
        if (handsFreeType != null) {

            // Compared by name so this compiles whether or not the public enum declares UNKNOWN.
            if ("UNKNOWN".equals(handsFreeType.name())) {
                return 0;
            }
            // After the name check, the remaining codes run from NONE at 1 to BLUETOOTH_A2DP at 5,
            // and any other constant gives null, just as a null argument does.
            switch (handsFreeType) {
                case NONE:
                    return 1;
                case WIRED_HEADSET:
                    return 2;
                case BLUETOOTH_HEADSET:
                    return 3;
                case SPEAKER:
                    return 4;
                case BLUETOOTH_A2DP:
                    return 5;
                default:
                    return null;
            }
        }else
        {
            return null;
        }
    }


    public static class HandsFreeTypeIndexMapper
    {
        /**
         * There is no switch, so every in-range index returns the constant at that position
         * unchanged. A negative or too-large index throws ArrayIndexOutOfBoundsException.
         */
        public static HandsFreeType handsFreeTypeFromIndex (int handsFreeTypeIndex)
        {
            return HandsFreeType.values()[handsFreeTypeIndex];
        }
    }


    /**
     * *************************************************************************************************
     * LineType <-> int
     * *************************************************************************************************
     */

    public static Integer lineTypeToCode (LineType lineType)
    {
        // A null line type gives null. Any constant without a case gives 0, the same code as
        // UNKNOWN, so the two cannot be told apart after encoding.
        if (lineType != null) {

            switch (lineType) {
                case UNKNOWN:
                    return 0;
                case ADSL:
                    return 50;
                case ADSL2:
                    return 51;
                case ADSL2PLUS:
                    return 52;
                case VDSL:
                    return 60;
                case VDSL2:
                    return 61;
                case FTTH:
                        // FTTH and FTTLA both encode to 70, and lineTypeFromCode decodes 70 as
                        // FTTH, so FTTLA comes back from a round trip as FTTH.
                        return 70;
                case FTTLA:
                    return 70;
                case XDSL:
                    // XDSL shares 50 with ADSL, and 50 decodes to ADSL, so XDSL comes back from a
                    // round trip as ADSL.
                    return 50;
                default:
                    return 0;
            }
        }else{
            return null;
        }
    }

    /**
     * Only 50 to 52, 60, 61 and 70 decode to a specific line type. The value 0, any gap value such
     * as 53, and any other value give UNKNOWN.
     */
    public static LineType lineTypeFromCode (int lineTypeCode)
    {
        switch ((lineTypeCode))
        {
            case 50: return LineType.ADSL;
            case 51: return LineType.ADSL2;
            case 52: return LineType.ADSL2PLUS;
            case 60: return LineType.VDSL;
            case 61: return LineType.VDSL2;
            case 70:
                return LineType.FTTH;
            default:
                return LineType.UNKNOWN;
        }
    }


    /**
     * *************************************************************************************************
     * ordinal index -> EQActivityType
     * *************************************************************************************************
     */

    public static class ActivityTypeIndexMapper
    {
        /**
         * typeIndex is a declaration position in values(), and an out-of-range index throws
         * ArrayIndexOutOfBoundsException. Each named case returns the constant it matched, and
         * unnamed constants become UNKNOWN.
         */
        public static EQActivityType activityTypeFromIndex (int typeIndex)
        {
            EQActivityType activityType = EQActivityType.values()[typeIndex];

            switch (activityType){

                case IN_BICYCLE: return EQActivityType.IN_BICYCLE;
                case IN_VEHICLE: return EQActivityType.IN_VEHICLE;
                case ON_FOOT: return EQActivityType.ON_FOOT;
                case RUNNING: return EQActivityType.RUNNING;
                case STILL: return EQActivityType.STILL;
                case TILTING: return EQActivityType.TILTING;
                case UNKNOWN: return EQActivityType.UNKNOWN ;
                case WALKING: return EQActivityType.WALKING;
                default: return EQActivityType.UNKNOWN;
            }

        }
    }


    /**
     * *************************************************************************************************
     * ActivityDetection.ActivityType -> EQActivityType
     * *************************************************************************************************
     */

    public static class ActivityTypeMapper {

        /**
         * Renames only one constant: the detection library's ON_BICYCLE becomes IN_BICYCLE. The
         * other cases keep their names, and unnamed types give UNKNOWN. A null type throws
         * NullPointerException, since a Java switch on a null enum reference throws.
         */
        public static EQActivityType toEqActivityType(ActivityDetection.ActivityType type){

            switch (((type))){

                case ON_BICYCLE: return EQActivityType.IN_BICYCLE;
                case IN_VEHICLE: return EQActivityType.IN_VEHICLE;
                case ON_FOOT: return EQActivityType.ON_FOOT;
                case RUNNING: return EQActivityType.RUNNING;
                case STILL: return EQActivityType.STILL;
                case TILTING: return EQActivityType.TILTING;
                case UNKNOWN: return EQActivityType.UNKNOWN ;
                case WALKING: return EQActivityType.WALKING;
                default: return EQActivityType.UNKNOWN;
            }

        }
    }




    /**
     * Converts between integer network type codes, radio bearer codes and bearer categories on one
     * side and EQNetworkType, EQRadioBearer and EQNetworkGeneration on the other.
     */
    public static class NetworkTypeMapper {

        /**
         * *************************************************************************************************
         * int -> EQNetworkType
         * *************************************************************************************************
         */

        public static EQNetworkType networkTypeFromCode(int networkTypeCode)
        {
            // WIFI is compared with the key from getKey() before the switch, because a method
            // result cannot be a case label. If that key ever equalled one of the codes below,
            // this check would return WIFI first.
            if (networkTypeCode == EQNetworkType.WIFI.getKey()) {
                return EQNetworkType.WIFI;
            }

            // For example, 13 gives LTE and 20 gives NR. The values 19, 21 to 29, 32 and above,
            // and negatives other than WIFI's key give UNSUPPORTED, while only 0 gives UNKNOWN.
            switch (networkTypeCode)
            {
                case 0:
                    return EQNetworkType.UNKNOWN;
                case 1:
                    return EQNetworkType.GPRS;
                case 2:
                    return EQNetworkType.EDGE;
                case 3:
                    return EQNetworkType.UMTS;
                case 4:
                    return EQNetworkType.CDMA;
                case 5:
                    return EQNetworkType.EVDO_0;
                case 6:
                    return EQNetworkType.EVDO_A;
                case 7:
                    return EQNetworkType._1xRTT;
                case 8:
                    return EQNetworkType.HSDPA;
                case 9:
                    return EQNetworkType.HSUPA;
                case 10:
                    return EQNetworkType.HSPA;
                case 11:
                    return EQNetworkType.IDEN;
                case 12:
                    return EQNetworkType.EVDO_B;
                case 13:
                    return EQNetworkType.LTE;
                case 14:
                    return EQNetworkType.EHRPD;
                case 15:
                    return EQNetworkType.HSPAP;
                case 16:
                    return EQNetworkType.GSM;
                case 17:
                    return EQNetworkType.TD_SCDMA;
                case 18:
                    return EQNetworkType.IWLAN;
                case 20:
                    return EQNetworkType.NR;
                case 30:
                    return EQNetworkType.DUAL_CARRIER;
                case 31:
                    return EQNetworkType.LTE_A;
                default:
                    return EQNetworkType.UNSUPPORTED;
            }
        }

        /**
         * *************************************************************************************************
         * EQRadioBearer <-> int
         * *************************************************************************************************
         */

        public static EQRadioBearer radioBearerFromCode (int radioBearer)
        {
            // Bearer codes match the network type codes for 1 to 16, 30 and 31. NR, however, is 80
            // here rather than 20, and 17 and 18 have no bearer. Any unlisted code, such as 20 or
            // -1, returns null.
            switch (radioBearer)
            {
                case 1:
                    return EQRadioBearer.GPRS;
                case 2:
                    return EQRadioBearer.EDGE;
                case 3:
                    return EQRadioBearer.UMTS;
                case 4:
                    return EQRadioBearer.CDMA;
                case 5:
                    return EQRadioBearer.EVDO_0;
                case 6:
                    return EQRadioBearer.EVDO_A;
                case 7:
                    return EQRadioBearer._1xRTT;
                case 8:
                    return EQRadioBearer.HSDPA;
                case 9:
                    return EQRadioBearer.HSUPA;
                case 10:
                    return EQRadioBearer.HSPA;
                case 11:
                    return EQRadioBearer.IDEN;
                case 12:
                    return EQRadioBearer.EVDO_B;
                case 13:
                    return EQRadioBearer.LTE;
                case 14:
                    return EQRadioBearer.EHRPD;
                case 15:
                    return EQRadioBearer.HSPAP;
                case 16:
                    return EQRadioBearer.GSM;
                case 30:
                    return EQRadioBearer.DUAL_CARRIER;
                case 31:
                    return EQRadioBearer.LTE_A;
                case 80:
                    return EQRadioBearer.NR;
                case 0:
                    return EQRadioBearer.UNKNOWN;

                default:
                    return null;
            }
        }

        /**
         * Returns a primitive int, so a null bearer and a constant without a case both become -1,
         * which radioBearerFromCode decodes to null. For example, LTE_A gives 31, which decodes
         * back to LTE_A.
         */
        public static int radioBearerToCode (EQRadioBearer radioBearer)
        {
            if (radioBearer != null){

                switch (radioBearer){

                    case GPRS:
                        return 1;
                    case EDGE:
                        return 2;
                    case UMTS:
                        return 3;
                    case CDMA:
                        return 4;
                    case EVDO_0:
                        return 5;
                    case EVDO_A:
                        return 6;
                    case _1xRTT:
                        return 7;
                    case HSDPA:
                        return 8;
                    case HSUPA:
                        return 9;
                    case HSPA:
                        return 10;
                    case IDEN:
                        return 11;
                    case EVDO_B:
                        return 12;
                    case LTE:
                        return 13;
                    case EHRPD:
                        return 14;
                    case HSPAP:
                        return 15;
                    case GSM:
                        return 16;
                    case LTE_A:
                        return 31;
                    case DUAL_CARRIER:
                        return 30;
                    case NR:
                        return 80;

                    case UNKNOWN:
                        return 0;
                    default:
                        return -1;
                }

            }else{

                return -1;
            }
        }

        /**
         * *************************************************************************************************
         * NetworkType -> EQNetworkGeneration
         * *************************************************************************************************
         */

        public static EQNetworkGeneration networkTypeToGeneration(EQNetworkType type){

            // GSM and GSM_RAT map to NORM_GSM, a generation kept separate from the NORM_2G that
            // GPRS, EDGE and TYPE_2G use. A null type throws NullPointerException at the switch.
            switch (type){

                case GSM: return EQNetworkGeneration.NORM_GSM;
                case GSM_RAT: return EQNetworkGeneration.NORM_GSM;
                case GPRS: return EQNetworkGeneration.NORM_2G;
                case EDGE: return EQNetworkGeneration.NORM_2G;
                case UMTS: return EQNetworkGeneration.NORM_3G;
                case CDMA: return EQNetworkGeneration.NORM_3G;
                case EVDO_0: return EQNetworkGeneration.NORM_3G;
                case EVDO_A: return EQNetworkGeneration.NORM_3G;
                case _1xRTT: return EQNetworkGeneration.NORM_3G;
                case HSDPA: return EQNetworkGeneration.NORM_3G;
                case HSUPA: return EQNetworkGeneration.NORM_3G;
                case HSPA: return EQNetworkGeneration.NORM_3G;
                case IDEN: return EQNetworkGeneration.NORM_3G;
                case EVDO_B: return EQNetworkGeneration.NORM_3G;
                case LTE: return EQNetworkGeneration.NORM_4G;
                case EHRPD: return EQNetworkGeneration.NORM_3G;
                case HSPAP: return EQNetworkGeneration.NORM_3G;
                case LTE_A: return EQNetworkGeneration.NORM_4G;
                case TD_SCDMA: return EQNetworkGeneration.NORM_3G;
                case NR: return EQNetworkGeneration.NORM_5G;
                case DUAL_CARRIER: return EQNetworkGeneration.NORM_3G;
                case WIFI: return EQNetworkGeneration.WIFI;
                case TYPE_2G: return EQNetworkGeneration.NORM_2G;
                case TYPE_3G: return EQNetworkGeneration.NORM_3G;
                case TYPE_4G: return EQNetworkGeneration.NORM_4G;
                case TYPE_5G: return EQNetworkGeneration.NORM_5G;
                // UNSUPPORTED, UNKNOWN and any constant not named here all give
                // EQNetworkGeneration.UNKNOWN.
                case UNSUPPORTED: return EQNetworkGeneration.UNKNOWN;
                case UNKNOWN: return EQNetworkGeneration.UNKNOWN;
                default: return EQNetworkGeneration.UNKNOWN;

            }

        }

        /**
         * *************************************************************************************************
         * radio bearer code -> bearer category
         * *************************************************************************************************
         */

        public static int radioBearerCodeToCategory(final int radioBearerCode)
        {
            // Groups the bearer codes used by radioBearerFromCode into categories 1 to 4, with 0
            // for anything else. For example, 15 (HSPAP) gives 2, 31 (LTE_A) gives 3, 80 (NR)
            // gives 4, and 17 or -1 gives 0.
            switch (radioBearerCode)
            {

                // Category 1 holds codes 1, 2, 4, 7, 11 and 16. This grouping does not follow
                // networkTypeToGeneration, which, for example, puts CDMA (code 4 here) under
                // NORM_3G.
                case 1:
                case 2:
                case 4:
                case 16:
                case 11:
                case 7:
                    return 1;

                case 5:
                case 6:
                case 12:
                case 15:
                case 8:
                case 10:
                case 14:
                case 9:
                case 3:
                    return 2;

                case 30:
                    return 2; // dual carrier

                case 13:
                    return 3; // LTE

                case 31:
                    return 3; // LTE-A

                case 80:
                    return 4; // NR

                default:
                    return 0;
            }
        }
    }

    /**
     * *************************************************************************************************
     * String / int <-> EQNetworkDetailedGeneration / EQNetworkGeneration
     * *************************************************************************************************
     */

    public static class NetworkGenerationMapper {

        /**
         * Matching ignores case but nothing else, with no trimming: "4G" and "4g" give NORM_4G,
         * while " 4g" or "4g+" give UNKNOWN. A null name gives UNKNOWN too, because
         * equalsIgnoreCase returns false for null.
         */
        public static EQNetworkDetailedGeneration networkDetailedGenerationFromName(String generationName) {

            if ("2g".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_2G;
            } else if ("2gp".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_2GP;
            } else if ("3g".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_3G;
            } else if ("3gp".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_3GP;
            } else if ("4g".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_4G;
            } else if ("4gp".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_4GP;
            } else if ("5g".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_5G;
            } else if ("wifi".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.WIFI;
            } else if ("gsm".equalsIgnoreCase(generationName)) {
                return EQNetworkDetailedGeneration.NORM_GSM;

            } else {
                return EQNetworkDetailedGeneration.UNKNOWN;
            }
        }

        //EQNetworkDetailedGeneration -> int
        public static Integer networkDetailedGenerationToCode(EQNetworkDetailedGeneration networkDetailedGeneration) {

            // Starting at 0 makes null, UNKNOWN and any constant without a case return 0, so the
            // result is never null despite the Integer type.
            Integer code = 0;

            if (networkDetailedGeneration != null) {
                switch (networkDetailedGeneration) {

                    case WIFI:
                        code = 100;
                        break;
                    case NORM_GSM:
                        code = 101;
                        break;
                    case NORM_2G:
                    // The "P" variants share their base generation's code, so NORM_2GP and NORM_2G
                    // both give 103 and the difference is lost. No case produces 102.
                    case NORM_2GP:
                        code = 103;
                        break;
                    case NORM_3G:
                    case NORM_3GP:
                        code = 104;
                        break;
                    case NORM_4G:
                    case NORM_4GP:
                        code = 105;
                        break;
                    case NORM_5G:
                        code = 106;
                        break;
                }
            }
            return code;
        }

        /**
         * *************************************************************************************************
         * network type key -> EQNetworkGeneration
         * *************************************************************************************************
         */

        public static EQNetworkGeneration networkGenerationFromKey(
                final int networkTypeKey) {

            // Scans values() in declaration order and returns the generation of the first type
            // whose key matches, so if two types shared a key the earlier one would win. If no key
            // matches, it gives UNKNOWN. The result comes from each type's own getGeneration(),
            // not from networkTypeToGeneration.
            for (EQNetworkType type : EQNetworkType.values()) {
                if (type.getKey() == networkTypeKey) {
                    return type.getGeneration();
                }
            }

            return EQNetworkGeneration.UNKNOWN;
        }

        public static EQNetworkGeneration networkGenerationFromIndex(final int networkGenerationIndex) {

            // networkGenerationIndex is a declaration position in values(), and an out-of-range
            // index throws ArrayIndexOutOfBoundsException. Named constants keep their value, and
            // any other constant becomes UNKNOWN.
            EQNetworkGeneration generation = EQNetworkGeneration.values()[networkGenerationIndex];

            switch (generation) {

                case NORM_GSM:
                    generation = EQNetworkGeneration.NORM_GSM;
                    break;
                case NORM_2G:
                    generation = EQNetworkGeneration.NORM_2G;
                    break;
                case NORM_3G:
                    generation = EQNetworkGeneration.NORM_3G;
                    break;
                case NORM_4G:
                    generation = EQNetworkGeneration.NORM_4G;
                    break;
                case NORM_5G:
                    generation = EQNetworkGeneration.NORM_5G;
                    break;
                case WIFI:
                    generation = EQNetworkGeneration.WIFI;
                    break;
                case UNKNOWN:
                    generation = EQNetworkGeneration.UNKNOWN;
                    break;
                default:
                    generation = EQNetworkGeneration.UNKNOWN;
            }

            return generation;
        }

        /**
         * *************************************************************************************************
         * EQNetworkGeneration -> EQNetworkType
         * *************************************************************************************************
         */

        public static EQNetworkType networkGenerationToNetworkType(EQNetworkGeneration networkGeneration){

            EQNetworkType networkType;

            // Each generation picks one representative type: NORM_2G gives EDGE, NORM_3G gives
            // UMTS and NORM_4G gives LTE, and each of these maps back to the same generation
            // through networkTypeToGeneration. A null generation throws NullPointerException, and
            // unnamed constants give UNSUPPORTED.
            switch (networkGeneration){

                case NORM_GSM: networkType = EQNetworkType.GSM; break;
                case NORM_2G: networkType = EQNetworkType.EDGE; break;
                case NORM_3G: networkType = EQNetworkType.UMTS; break;
                case NORM_4G: networkType = EQNetworkType.LTE; break;
                case NORM_5G: networkType = EQNetworkType.NR; break;
                case WIFI: networkType = EQNetworkType.WIFI; break;
                case UNKNOWN: networkType = EQNetworkType.UNKNOWN; break;
                default: networkType = EQNetworkType.UNSUPPORTED; break;
            }

            return networkType;
        }



        /**
         * *************************************************************************************************
         * EQNetworkGeneration -> int
         * *************************************************************************************************
         */


        public static int networkGenerationToCode(final EQNetworkGeneration networkGeneration) {
            int code = 0;

            // Uses the same 100 to 106 codes as networkDetailedGenerationToCode, so
            // networkGenerationFromCode decodes both. Unlike that method there is no null check: a
            // null generation throws NullPointerException at the switch.
            switch (networkGeneration) {

                case WIFI:
                    code = 100;
                    break;
                case NORM_GSM:
                    code = 101;
                    break;
                case NORM_2G:
                    code = 103;
                    break;
                case NORM_3G:
                    code = 104;
                    break;
                case NORM_4G:
                    code = 105;
                    break;
                case NORM_5G:
                    code = 106;
                    break;
                default:
                    // UNKNOWN and any other unnamed constant return 0 here, matching what
                    // networkDetailedGenerationToCode gives for UNKNOWN.
                    return 0;
            }

            return code;
        }

        /**
         * *************************************************************************************************
         * EQNetworkDetailedGeneration -> EQNetworkGeneration
         * *************************************************************************************************
         */

        public static EQNetworkGeneration detailedToNetworkGeneration(final EQNetworkDetailedGeneration networkDetailedGeneration) {
            // Folds each "P" variant into its base generation, so NORM_3GP gives NORM_3G. UNKNOWN
            // and any other unnamed constant give UNKNOWN, and a null argument throws
            // NullPointerException at the switch.
            switch (networkDetailedGeneration) {
                case WIFI:
                    return EQNetworkGeneration.WIFI;
                case NORM_GSM:
                    return EQNetworkGeneration.NORM_GSM;
                case NORM_2G:
                case NORM_2GP:
                    return EQNetworkGeneration.NORM_2G;
                case NORM_3G:
                case NORM_3GP:
                    return EQNetworkGeneration.NORM_3G;
                case NORM_4G:
                case NORM_4GP:
                    return EQNetworkGeneration.NORM_4G;
                case NORM_5G:
                    return EQNetworkGeneration.NORM_5G;
                default:
                    return EQNetworkGeneration.UNKNOWN;
            }
        }




        /**
         * *************************************************************************************************
         * int -> EQNetworkGeneration
         * *************************************************************************************************
         */

        public static EQNetworkGeneration networkGenerationFromCode(final int networkGenerationCode) {
            // Starting at UNKNOWN means codes with no case, such as 0, 102 or -1, return UNKNOWN.
            // For example, networkDetailedGenerationToCode(NORM_4GP) gives 105, which decodes here
            // to NORM_4G, the same result detailedToNetworkGeneration gives for NORM_4GP.
            EQNetworkGeneration networkGeneration = EQNetworkGeneration.UNKNOWN;
            switch (networkGenerationCode) {
                case 100:
                    networkGeneration = EQNetworkGeneration.WIFI;
                    break;
                case 101:
                    networkGeneration = EQNetworkGeneration.NORM_GSM;
                    break;
                case 103:
                    networkGeneration = EQNetworkGeneration.NORM_2G;
                    break;
                case 104:
                    networkGeneration = EQNetworkGeneration.NORM_3G;
                    break;
                case 105:
                    networkGeneration = EQNetworkGeneration.NORM_4G;
                    break;
                case 106:
                    networkGeneration = EQNetworkGeneration.NORM_5G;
                    break;
            }

            return networkGeneration;
        }
    }
}
