/*
 * Holds what is known about one voice call: id, state, number, direction and timestamp, plus
 * whether it came from the call log and whether it has ended. Fields are public and are also
 * exposed through getters, and callId can be changed after construction.
 */
package com.v3d.equalcore.internal.provider.impl.voice.utils;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;

public class VoiceCallInfo {
    public long timestamp;
    public int callId;
    public VoiceCallState state;
    public String number;
    public EQDirection direction;
    public boolean fromLog = false;
    public boolean ended = false;

    /**
     * This form leaves ended false.
     */
    public VoiceCallInfo(long pTimestamp, int pCallId, VoiceCallState pState, String pNumber, EQDirection pDirection, boolean isFromLog){
        this(pTimestamp, pCallId, pState, pNumber, pDirection, isFromLog, false);
    }


    public VoiceCallInfo(long pTimestamp, int pCallId, VoiceCallState pState, String pNumber, EQDirection pDirection, boolean isFromLog, boolean isEnded){
        timestamp = pTimestamp;
        callId = pCallId;
        state = pState;
        number = pNumber;
        direction = pDirection;
        fromLog = isFromLog;
        ended = isEnded;
    }

    public int getCallId(){
        return callId;
    }

    public EQDirection getDirection(){
        return direction;
    }

    public String getNumber(){
        return number;
    }

    public VoiceCallState getState(){
        return state;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public void setCallId(int pCallId){
        callId = pCallId;
    }

    @Override
    public boolean equals(Object obj){
        // An Integer argument matches on callId alone, so an info with callId 3 equals
        // Integer.valueOf(3). Any other argument falls back to identity, and hashCode is not
        // overridden to match.
        if(obj instanceof Integer){
            return ((Integer)obj).intValue() == callId;
        }
        return super.equals(obj);
    }

    public boolean isFromLog() {
        return fromLog;
    }

    public boolean isEnded() {
        return ended;
    }

    @Override
    public String toString(){
        // The ended flag is not included in this text.
        return "callId="+callId+",timestamp="+timestamp+",state="+state+",number="+number+",direction="+direction+",fromLog="+fromLog;
    }

}
