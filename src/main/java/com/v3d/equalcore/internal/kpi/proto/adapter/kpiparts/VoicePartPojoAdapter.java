/*
 * Converts a voice call KPI part to and from the Voice protocol buffer message, field by field.
 * Decoding copies identifiers, codes, phone number, phase times and session times. It sets the end
 * id, direction, call type and double-call flag only when the message yields a value, and maps
 * multi_rab and hands_free_status to enums by indexing their values() arrays with a bounds check.
 * Encoding writes every field in one builder chain from the part's proto getters. Null input gives
 * an empty part when decoding and null when encoding.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeVoiceKit;
import com.v3d.equalcore.internal.kpi.enums.EQMultiRabStatus;
import com.v3d.equalcore.internal.kpi.part.EQVoiceKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import fr.v3d.model.proto.Voice;

/**
 * Implementation of the protocol buffer adapter for the EQVoiceKpiPart
 */
public class VoicePartPojoAdapter implements KpiPartProtoAdapter<EQVoiceKpiPart, Voice> {

    public VoicePartPojoAdapter() {
    }

    @Override
    public EQVoiceKpiPart generateKpiFromProtocolBuffer(Voice voiceProtoPart) {
        // Created before the null check, so a null message yields a part holding only its
        // defaults.
        EQVoiceKpiPart lVoicePart = new EQVoiceKpiPart();
        if (voiceProtoPart != null) {

            Integer lEndId = ProtocolBufferWrapper.getValue(voiceProtoPart.terminaison_id);
            // The end id is set only when a value comes back, so an absent field leaves the part's
            // default in place.
            if (lEndId != null) {
                lVoicePart.setEndId(lEndId);
            }
            lVoicePart.setExtendedCode(ProtocolBufferWrapper.getValue(voiceProtoPart.vsc_code));
            lVoicePart.setTerminaisonCode(ProtocolBufferWrapper.getValue(voiceProtoPart.terminaison_codemsg));

            Integer lDirection = ProtocolBufferWrapper.getValue(voiceProtoPart.voice_type_id);
            // Direction follows the same rule: no value, no setter call.
            if (lDirection != null) {
                lVoicePart.setDirection(lDirection);
            }
            lVoicePart.setPhoneNumber(ProtocolBufferWrapper.getValue(voiceProtoPart.pnum));
            lVoicePart.setPhoneNumberSize(ProtocolBufferWrapper.getValue(voiceProtoPart.shortcode));

            lVoicePart.setDialingTime(ProtocolBufferWrapper.getValue(voiceProtoPart.dialing_time));
            lVoicePart.setEstablishingTime(ProtocolBufferWrapper.getValue(voiceProtoPart.establishing_time));
            lVoicePart.setRingingTime(ProtocolBufferWrapper.getValue(voiceProtoPart.ringing_time));
            lVoicePart.setConnectingTime(ProtocolBufferWrapper.getValue(voiceProtoPart.connecting_time));
            lVoicePart.setSpeechTime(ProtocolBufferWrapper.getValue(voiceProtoPart.speech_time));
            lVoicePart.setReleaseTime(ProtocolBufferWrapper.getValue(voiceProtoPart.release_time));

            //out session section
            lVoicePart.setOutSetupTime(ProtocolBufferWrapper.getValue(voiceProtoPart.setup_time));
            // VO_008 feeds the out-session connected time and VO_011 feeds the out-session remote
            // alert time; the same pairing is used when encoding.
            lVoicePart.setOutConnectedTime(ProtocolBufferWrapper.getValue(voiceProtoPart.VO_008));
            lVoicePart.setOutHangupTime(ProtocolBufferWrapper.getValue(voiceProtoPart.hangup_time));
            lVoicePart.setOutRemoteAlertTime(ProtocolBufferWrapper.getValue(voiceProtoPart.VO_011));

            //in session section
            lVoicePart.setInConnectedTime(ProtocolBufferWrapper.getValue(voiceProtoPart.VO_016));

            if (voiceProtoPart.multi_rab != null) {
                // The wire value is used directly as an index into EQMultiRabStatus.values(), so
                // the protobuf numbering has to follow the Java declaration order. A value at or
                // past the array length is ignored; for example, 4 with three constants leaves
                // multi-RAB unset.
                int lVoiceMultiRabInt = voiceProtoPart.multi_rab.value;
                if (EQMultiRabStatus.values().length > lVoiceMultiRabInt) {
                    EQMultiRabStatus lVoiceMultiRab = EQMultiRabStatus.values()[lVoiceMultiRabInt];
                    lVoicePart.setMultiRab(lVoiceMultiRab);
                }
            }


            // This writes the speech time a second time, from speech_time_ms. Because it runs
            // after the earlier speech_time call, its value is the one the part keeps when both
            // fields are present.
            lVoicePart.setSpeechTime(ProtocolBufferWrapper.getValue(voiceProtoPart.speech_time_ms));
            lVoicePart.setOutSessionTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_out_session_time));

            //out session section
            lVoicePart.setOutNetworkTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_out_network_time));
            lVoicePart.setOutNetworkReleasedTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_out_network_released_time));
            lVoicePart.setOutRemoteActivityTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_out_remote_activity_time));
            lVoicePart.setOutRemoteReleasedActivityTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_out_remote_released_activity_time));

            //in session section
            lVoicePart.setInHangupTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_in_hangup_time));
            lVoicePart.setInSessionTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_in_session_time));
            lVoicePart.setInRemoteActivityTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_in_remote_activity_time));
            lVoicePart.setInRemoteReleasedActivityTime(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_in_remote_released_activity_time));

            lVoicePart.setConnectedTimeAgg(ProtocolBufferWrapper.getValue(voiceProtoPart.voice_connected_time));

            Integer lVoiceType = ProtocolBufferWrapper.getValue(voiceProtoPart.voice_type);
            // The call type is set only when voice_type yields a value.
            if (lVoiceType != null) {
                lVoicePart.setCallType(lVoiceType);

            }

            //CSFB
            lVoicePart.setCSFallbackTime(ProtocolBufferWrapper.getValue(voiceProtoPart.csfb_time));

            //Fastreturn
            lVoicePart.setFastReturnType(ProtocolBufferWrapper.getValue(voiceProtoPart.fastreturn_time));

            if (voiceProtoPart.hands_free_status != null) {
                // Hands-free status is decoded the same way, by indexing
                // HandsFreeVoiceKit.values() with the numeric value. Values beyond the array leave
                // the detected handset unset.
                int lVoiceHandsFreeInt = voiceProtoPart.hands_free_status.value;
                if (HandsFreeVoiceKit.values().length > lVoiceHandsFreeInt) {
                    HandsFreeVoiceKit lHandsFree = HandsFreeVoiceKit.values()[lVoiceHandsFreeInt];
                    lVoicePart.setHasDetectedHandset(lHandsFree);
                }

            }

            // The integer flag is converted to a Boolean by the wrapper, and the setter is skipped
            // when that gives null, so the part's default stays.
            Boolean lDoubleCallDetected = ProtocolBufferWrapper.getBooleanValueFromInteger(voiceProtoPart.double_call_detected);
            if (lDoubleCallDetected != null) {
                lVoicePart.setDoubleCallDetected(lDoubleCallDetected);
            }
        }

        return lVoicePart;
    }

    @Override
    public Voice generateProtocolBufferFromKpi(EQVoiceKpiPart kpiPart) {
        if (kpiPart != null) {
            Voice.Builder voiveProtoPart = new Voice.Builder();

            // Multi-RAB is sent as the enum ordinal, which matches the index the decoder uses.
            // Both speech_time and speech_time_ms are filled from the same getter. Hands-free
            // status goes through NetworkEnumMapper, and the double-call boolean is turned into an
            // int32.
            voiveProtoPart.terminaison_id(ProtocolBufferWrapper.getValue(kpiPart.getProtoEndId()))
                    .vsc_code(ProtocolBufferWrapper.getValue(kpiPart.getProtoExtendedCode()))
                    .terminaison_codemsg(ProtocolBufferWrapper.getValue(kpiPart.getProtoTerminaisonCode()))
                    .voice_type_id(ProtocolBufferWrapper.getValue(kpiPart.getProtoDirection()))
                    .pnum(ProtocolBufferWrapper.getValue(kpiPart.getProtoPhoneNumber()))
                    .shortcode(ProtocolBufferWrapper.getValue(kpiPart.getProtoPhoneNumberSize()))
                    .dialing_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoDialingTime()))
                    .establishing_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoEstablishingTime()))
                    .ringing_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoRingingTime()))
                    .connecting_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoConnectingTime()))
                    .speech_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoSpeechTime()))
                    .release_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoReleaseTime()))
                    .setup_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutSetupTime()))
                    .VO_008(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutConnectedTime()))
                    .hangup_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutHangupTime()))
                    .VO_011(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutRemoteAlertTime()))
                    .VO_016(ProtocolBufferWrapper.getValue(kpiPart.getProtoInConnectedTime()))
                    .multi_rab(ProtocolBufferWrapper.getValue(Integer.valueOf(kpiPart.getProtoMultiRab().ordinal())))
                    .speech_time_ms(ProtocolBufferWrapper.getValue(kpiPart.getProtoSpeechTime()))
                    .voice_out_session_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutSessionTime()))
                    .voice_out_network_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutNetworkTime()))
                    .voice_out_network_released_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutNetworkReleasedTime()))
                    .voice_out_remote_activity_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutRemoteActivityTime()))
                    .voice_out_remote_released_activity_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoOutRemoteReleasedActivityTime()))
                    .voice_in_hangup_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoInHangupTime()))
                    .voice_in_session_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoInSessionTime()))
                    .voice_in_remote_activity_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoInRemoteActivityTime()))
                    .voice_in_remote_released_activity_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoInRemoteReleasedActivityTime()))
                    .voice_connected_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoConnectedTimeAgg()))
                    .voice_type(ProtocolBufferWrapper.getValue(Integer.valueOf(kpiPart.getProtoCallType())))
                    .csfb_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoCSFallbackTime()))
                    .fastreturn_time(ProtocolBufferWrapper.getValue(kpiPart.getProtoFastReturnType()))
                    .hands_free_status(ProtocolBufferWrapper.getValue(NetworkEnumMapper.handsFreeVoiceKitToCode(kpiPart.getHasDetectedHandset())))
                    .double_call_detected(ProtocolBufferWrapper.getInt32Value(kpiPart.isDoubleCallDetected()));

            return voiveProtoPart.build();

        }

        // A null part produces no message.
        return null;

    }
}
