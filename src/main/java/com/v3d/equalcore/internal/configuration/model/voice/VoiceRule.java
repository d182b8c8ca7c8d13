/*
 * Holds one configured voice rule: an integer type that picks a check in evaluate, a map of string
 * parameters read through typed getters, and a VoiceStatusEvaluator that some checks hand off to.
 * evaluate switches on type and returns a status of 1, 2 or 3, as listed in the class comment.
 * Most branches read the KPI's end technology, its radio at the end and after hangup, ping results
 * or direction lists. The signal thresholds and CALL_DURATION_MAX come from this rule's own
 * params, but CAF_MAX_QUALIFY_TIME comes from the voiceRule argument. Cases 9, 10 and 13 merge two
 * event sample lists into one timestamp-sorted list and ask a VoiceOverDataFilter about it.
 */
package com.v3d.equalcore.internal.configuration.model.voice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.impl.voice.VoicePingMonitor;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataFilter;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Voice rule used to qualify or unqualify a given voice call.
 * Statuses: 1 for success, 2 for unqualified, 3 for cancel.
 */
public class VoiceRule {

    /**
     * Selects the branch in evaluate: 1, 2, 3, 4, 6, 8, 9, 10 and 13 have their own checks and any
     * other value returns 1; checkCallDirectionLists acts only when this is 5.
     */
    public final int type;
    /**
     * Raw string values, for example under "4G_RSSI_LEVEL" or "CALL_DURATION_MAX". Numeric values
     * are parsed again on each getIntParam call.
     */
    public final HashMap<String, String> params;
    public final VoiceStatusEvaluator evaluator;

    public VoiceRule(int type, HashMap<String, String> params, VoiceStatusEvaluator evaluator)
    {
        this.type = type;
        this.params = params;
        this.evaluator = evaluator;
    }

    //Param getters
    public int getType() {
        return type;
    }

    /**
     * A missing key also yields null, because Integer.valueOf of a null string throws
     * NumberFormatException; for example "-95" gives -95, while "abc" or an absent key gives null.
     */
    public Integer getIntParam(String key)
    {
        try {
            return Integer.valueOf(params.get(key));
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }

    public String getStringParam(String key)
    {
        return params.get(key);
    }

    /**
     * Weak if the call ended on 4G at or below the threshold, or if the first radio after hangup
     * is at or below it whatever its generation. Readings go through getRssiValue, so a radio with
     * neither RSSI nor served signal counts as 0 and is weak only for a threshold of 0 or more.
     */
    public boolean isWeak4g(EQVoiceKpi voiceKpi)
    {
        if (getIntParam("4G_RSSI_LEVEL") == null) { return false; }
        return ((voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_4G) && (getRssiValue(voiceKpi.getRadioInfoEnd()) <= getIntParam("4G_RSSI_LEVEL"))) ||
                ((voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup() != null) && (getRssiValue(voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup()) <= getIntParam("4G_RSSI_LEVEL")));
    }

    /**
     * Same shape as isWeak4g, but it compares getRssiDbm directly with no fallback, and the
     * after-hangup branch again ignores generation.
     */
    public boolean isWeak3g(EQVoiceKpi voiceKpi)
    {
        if (getIntParam("3G_RSSI_LEVEL") == null) { return false; }
        return ((voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_3G) && (voiceKpi.getRadioInfoEnd().getRssiDbm() <= getIntParam("3G_RSSI_LEVEL"))) ||
                ((voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup() != null) && (voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup().getRssiDbm() <= getIntParam("3G_RSSI_LEVEL")));
    }

    /**
     * Unlike the 3G and 4G checks, the 2G generation test guards both comparisons, so a weak radio
     * after hangup only counts when the call ended on 2G.
     */
    public boolean isWeak2g(EQVoiceKpi voiceKpi)
    {
        if (getIntParam("2G_RSSI_LEVEL") == null) { return false; }
        return (voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_2G) && ((voiceKpi.getRadioInfoEnd().getRssiDbm() <= getIntParam("2G_RSSI_LEVEL")) ||
                ((voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup() != null) && (voiceKpi.getVoiceKpiPart().getFirstRadioAfterHangup().getRssiDbm() <= getIntParam("2G_RSSI_LEVEL"))));
    }

    /**
     * Acts only for a type 5 rule on an outgoing call. It returns 2 when the 3G list has none of
     * 1, 2 or 3 and the 4G list has neither 1 nor 2; for example, 3G [4] and 4G [] give 2. Every
     * other case gives 1.
     */
    public int checkCallDirectionLists(EQVoiceKpi voiceKpi,
                                       ArrayList<Integer> directionList3G,
                                       ArrayList<Integer> directionList4G)
    {
        if(type == 5 && voiceKpi.getCallDirection() == EQDirection.OUTGOING.getKey()) {
            boolean is3G = directionList3G.contains(3) || directionList3G.contains(2) || directionList3G.contains(1);
            boolean is4G = directionList4G.contains(2) || directionList4G.contains(1);

            if (!is3G && !is4G) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * In cases 2, 3 and 4, a triggered check returns 3 straight away when infiniteMaxTime is
     * false. Otherwise evaluateMaxQualifyTime decides, returning 2 for an outgoing call with no
     * connected time within the voiceRule's CAF_MAX_QUALIFY_TIME and 3 otherwise.
     */
    public int evaluate(VoiceRule voiceRule, EQVoiceKpi voiceKpi, VoicePingMonitor voicePingMonitor, ArrayList<Integer> directions, boolean infiniteMaxTime,ArrayList<VoiceCallEventWrapper> wifiToCircuitSamples,ArrayList <VoiceCallEventWrapper> callEventSamples){

        switch (type){
            case 1: // mix of ecoverage and no connected time
            {
                // Stays null when voiceRule is null or its value does not parse, and
                // evaluateEarlyCall then applies no time limit.
                Integer CAF_MAX_QUALIFY_TIME = null;
                if(voiceRule != null)
                {
                        CAF_MAX_QUALIFY_TIME = voiceRule.getIntParam("CAF_MAX_QUALIFY_TIME");
                }
                int startStatus = evaluator.evaluateEarlyCall(voiceKpi, CAF_MAX_QUALIFY_TIME);
                int endStatus = evaluator.evaluateEndCoverage(voiceKpi, voiceRule, infiniteMaxTime);
                EQLog.v("V3D-EQ-VOICE-SLM","Start Netstate status = "+startStatus+" + End coverage status = "+endStatus);
                // An unqualified start takes precedence; otherwise the end-coverage result
                // decides, so a start of 1 and an end of 3 give 3.
                if(startStatus == 2)
                {
                    return 2;
                }
                else
                {
                    return endStatus;
                }
            }
            case 2: // 3G interface, or 4G with ping successes and recent failures
                // Without a monitor this case always returns 1. A 3G end triggers it on its own,
                // while a 4G end also needs both a ping success and recent failures.
                if (null != voicePingMonitor) {
                    if ((voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_3G) ||
                            ((voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_4G) && (voicePingMonitor.hasSuccess() && voicePingMonitor.hasRecentFailures()))) {
                        if(!infiniteMaxTime)
                        {
                            return 3;
                        }
                        else
                        {
                            return evaluator.evaluateMaxQualifyTime(voiceKpi, voiceRule);
                        }
                    }
                }
                return 1;
            case 3: // check the network quality
                // Checks 2G first, then 3G, then 4G, and stops at the first weak result; a rule
                // lacking one of the thresholds just skips that generation.
                if(isWeak2g(voiceKpi) || isWeak3g(voiceKpi) || isWeak4g(voiceKpi))
                {
                    if(!infiniteMaxTime)
                    {
                        return 3;
                    }
                    else
                    {
                        return evaluator.evaluateMaxQualifyTime(voiceKpi, voiceRule);
                    }
                }
                else
                {
                    return 1;
                }
            case 4: // check if there were no coverage after hangup
            {
                if (null != voiceKpi) {
                    // Only the first direction is inspected, and only a first entry equal to
                    // Integer.MAX_VALUE triggers the check; a null or empty list returns 1.
                    if ((null != directions) && (directions.size() > 0)) {
                        if(directions.get(0) == Integer.MAX_VALUE)
                        {
                            if(!infiniteMaxTime)
                            {
                                return 3;
                            }
                            else
                            {
                                return evaluator.evaluateMaxQualifyTime(voiceKpi, voiceRule);
                            }
                        }
                    }
                }
                return 1;
            }
            case 6: // no connected time, call ended on 4G and outgoing connected time below CALL_DURATION_MAX
                if (null != voiceKpi) {
                    // Needs no aggregated connected time and a 4G end. The outgoing connected time
                    // must then lie strictly between 0 and CALL_DURATION_MAX, so with a maximum of
                    // 10 a time of 5 gives 2, while 0 or 10 gives 1.
                    if ((voiceKpi.getVoiceKpiPart().getConnectedTimeAgg() <= 0) && (voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.NORM_4G)) {
                        Long time = voiceKpi.getVoiceKpiPart().getOutConnectedTime();
                        if ((time > 0) && (time < getIntParam("CALL_DURATION_MAX").intValue())) {
                            return 2;
                        }
                    }
                }
                return 1;
            case 8: // check the end network type is unknown and the start network type is known
                // Always returns 1; what matters is the side effect, which rewrites the KPI's end
                // technology and end radio technology to GPRS. Any rule evaluated after this one
                // on the same KPI sees the rewritten values.
                if(voiceKpi.getRadioInfoEnd().isUnderCoverage() && voiceKpi.getTechnologyEnd().getTechnologyBearer().getGeneration() == EQNetworkGeneration.UNKNOWN && voiceKpi.getTechnologyStart().getTechnologyBearer().getGeneration() != EQNetworkGeneration.UNKNOWN) {
                    EQLog.i("V3D-EQ-VOICE-SLM", "Force 2G network in radio end");
                    voiceKpi.getTechnologyEnd().setTechnologyBearer(EQNetworkType.GPRS);
                    voiceKpi.getRadioInfoEnd().setTechnology(EQNetworkType.GPRS);
                }
                return 1;
            case 9:
                // Cases 9, 10 and 13 share this merge. Case 9 cancels on a Wi-Fi-then-circuit call
                // alone, case 10 also needs an SSID change, and case 13 also needs VoLTE disabled.
                ArrayList<VoiceCallEventWrapper> voiceOverDataSampleValids=mergeSamples(wifiToCircuitSamples,callEventSamples);
                if (new VoiceOverDataFilter().hasWifiThenCircuitCall(voiceOverDataSampleValids)){
                    return 3;
                }else{
                    return 1;
                }

            case 10:
                ArrayList<VoiceCallEventWrapper> filterSupported=mergeSamples(wifiToCircuitSamples,callEventSamples);
                VoiceOverDataFilter voiceOverDataFilterSupported=new VoiceOverDataFilter();
                if(voiceOverDataFilterSupported.hasWifiThenCircuitCall(filterSupported)&&
                        voiceOverDataFilterSupported.hasSsidChange(filterSupported)){

                    return 3;
                }else{
                    return 1;
                }

            case 13:
                ArrayList<VoiceCallEventWrapper> filterVoLTE=mergeSamples(wifiToCircuitSamples,callEventSamples);
                VoiceOverDataFilter voiceOverDataFilterVoLTE=new VoiceOverDataFilter();
                if(voiceOverDataFilterVoLTE.hasWifiThenCircuitCall(filterVoLTE)&&
                        voiceOverDataFilterVoLTE.hasVoLteDisabled(filterVoLTE)){

                    return 3;
                }else{
                    return 1;
                }
            default:
                return 1;
        }
    }

    /**
     * Merging both samples into one and sorting them by timestamp.
     * @param wifiToCircuitSamples
     * @param callEventSamples
     * @return The merged and sorted samples
     */
    private ArrayList<VoiceCallEventWrapper> mergeSamples(ArrayList<VoiceCallEventWrapper> wifiToCircuitSamples,ArrayList <VoiceCallEventWrapper> callEventSamples){
        // Either list may be null and is then treated as empty; the inputs are only read, and a
        // new list is returned.
        ArrayList<VoiceCallEventWrapper> samplesMerged=new ArrayList<>();
        if(wifiToCircuitSamples!=null){
            samplesMerged.addAll(wifiToCircuitSamples);
        }
        if(callEventSamples!=null){
            samplesMerged.addAll(callEventSamples);
        }
        return sortSamples(samplesMerged);
    }

    /**
     * Sorting samples by timestamp.
     * @param samplesMerged
     * @return A sorted copy of the samples
     */
    private ArrayList<VoiceCallEventWrapper> sortSamples(ArrayList<VoiceCallEventWrapper> samplesMerged){
        ArrayList<VoiceCallEventWrapper> samplesSorted=new ArrayList<>(samplesMerged);
        Collections.sort(samplesSorted, new Comparator<VoiceCallEventWrapper>() {
            @Override
            public int compare(VoiceCallEventWrapper lhs, VoiceCallEventWrapper rhs) {
                // Orders samples by ascending timestamp. Collections.sort is stable, so samples
                // with equal timestamps keep Wi-Fi-to-circuit samples ahead of call event samples.
                return (int) (lhs.getTimestamp() - rhs.getTimestamp());
            }
        });
        return samplesSorted;
    }

    /**
     * Equal when the types match and both param maps hold the same keys and values; the evaluator
     * is not compared, and a null argument gives false.
     */
    public boolean matches(VoiceRule voiceRule){
        if(voiceRule != null && this.type == voiceRule.type)
        {
            return params.equals(voiceRule.params);
        }
        else
        {
            return false;
        }
    }

    /**
     * Retrieves RSSI value from a radio KPI.
     * @param radioKpi
     * @return The RSSI, else the served signal, else 0
     */
    private int getRssiValue(EQRadioKpiPart radioKpi) {
        // Prefers the proto RSSI in dBm, falls back to the served signal cut to an int, and stays
        // 0 when neither is present.
        int res = 0;

        if(radioKpi.getProtoRssiDbm() != null)
        {
            res = radioKpi.getProtoRssiDbm();
        }
        else
        {
            if(radioKpi.getProtoServedSignal() != null)
            {
                res = radioKpi.getProtoServedSignal().intValue();
            }
        }

        return res;
    }
}
