package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeVoiceKit;
import com.v3d.equalcore.internal.kpi.enums.EQMultiRabStatus;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * Class which encapsulate all voice call data.
 * 
 */
@DatabaseTable(tableName = EQVoiceKpiPart.TABLE_NAME)
public class EQVoiceKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    /**
     * Table name
     */
    public static final String TABLE_NAME = "voice_kpipart";

    /**
     * Id field
     */
    public static final String FIELD_ID = "voice_part_id";

    /**
     * declare if no call type detected
     */
    public static final int CALL_TYPE_NA = -1;

    /**
     * declare if detected call type is a circuit call without IMS
     */
    public static final int CALL_TYPE_CIRCUIT_CALL_WITHOUT_IMS = 1;

    /**
     * declare if detected call type is a circuit call with IMS
     */
    public static final int CALL_TYPE_CIRCUIT_CALL_WITH_IMS = 2;

    /**
     * declare if detected call type is over PURE LTE call
     */
    public static final int CALL_TYPE_PURE_LTE = 3;

    /**
     * declare if detected call type is a SRVCC LTE call
     */
    public static final int CALL_TYPE_SRVCC_LTE = 4;

    /**
     * declare if detected call type is a PURE VOWIFI call
     */
    public static final int CALL_TYPE_PURE_VOWIFI = 5;

    /**
     * declare if detected call type is a VoWifi call with CC handover
     */
    public static final int CALL_TYPE_VOWIFI_WITH_CC_HANDOVER = 6;


    /**
     * End ID is not detected
     */
    public static final int END_ID_UNKNOWN = 0;

    /**
     * End ID call succes
     */
    public static final int END_ID_SUCCES = 1;

    /**
     * End ID call failed during CAF
     */
    public static final int END_ID_CAF = 2;

    /**
     * End ID call drop
     */
    public static final int END_ID_DROP = 3;

    /**
     * End ID call connected 
     */
    public static final int END_ID_CONNECTED = 4;

    /**
     * End ID call not connected
     */
    public static final int END_ID_NOT_CONNECTED = 5;

    /**
     * End ID voice call canceled
     */
    public static final int END_ID_CANCEL = 6;
    
    /**
     * EndID voice call timeout
     */
    public static final int END_ID_TIMEOUT = 7;

    
    /**
     * Direction is incoming
     */
    public static final int DIRECTION_INCOMING = 1;

    /**
     * Direction is outgoing
     */
    public static final int DIRECTION_OUTGOING = 2;

    /**
     * ORMLite assigns this generated ID when the row is created. Before that, mId keeps the int
     * default of 0.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    public int mId;

    /**
     * Call end identifier
     */
    @DatabaseField(columnName = "voice_end_id")
    public Integer mEndId = null;

    /**
     * Extended code
     */
    @DatabaseField(columnName = "voice_extended_code")
    public Integer mExtendedCode = null;

    /**
     * Terminaison code
     */
    @DatabaseField(columnName = "voice_terminaison_code")
    public String mTerminaisonCode = null;

    /**
     * Call direction, incoming or outgoing
     */
    @DatabaseField(columnName = "voice_direction")
    public Integer mDirection = null;

    /**
     * Phone number
     */
    @DatabaseField(columnName = "voice_phone_number")
    public String mPhoneNumber = null;

    /**
     * Phone number size
     */
    @DatabaseField(columnName = "voice_phone_number_size")
    public Integer mPhoneNumberSize = null;

    /**
     * Dialling time
     */
    @DatabaseField(columnName = "voice_dialing_time")
    public Long mDialingTime = null;

    /**
     * Establishing Time
     */
    @DatabaseField(columnName = "voice_establishing_time")
    public Long mEstablishingTime = null;

    /**
     * Ringing time
     */
    @DatabaseField(columnName = "voice_ringing_time")
    public Long mRingingTime = null;

    /**
     * Connecting time
     */
    @DatabaseField(columnName = "voice_connection_time")
    public Long mConnectingTime = null;

    /**
     * Speech time
     */
    @DatabaseField(columnName = "voice_speech_time")
    public Long mSpeechTime = null;

    /**
     * Release time
     */
    @DatabaseField(columnName = "voice_release_time")
    public Long mReleaseTime = null;

    /**
     * Outgoing call: setup time
     */
    @DatabaseField(columnName = "voice_out_setup_time")	
    public Long mOutSetupTime = null;

    /**
     * Outgoing call: connected time
     */
    @DatabaseField(columnName = "voice_out_connected_time")
    public Long mOutConnectedTime = null;

    /**
     * Outgoing call: hang up time
     */
    @DatabaseField(columnName = "voice_out_hangup_time")
    public Long mOutHangupTime = null;

    /**
     * Outgoing call: remote alert time
     */
    @DatabaseField(columnName = "voice_out_remote_alert_time")
    public Long mOutRemoteAlertTime = null;
    
    /**
     * Incoming call: connected time
     */
    @DatabaseField(columnName = "voice_in_connected_time")
    public Long mInConnectedTime = null;

    /**
     * Incoming call: hang up time
     */
    @DatabaseField(columnName = "voice_in_hangup_time")
    public Long mInHangupTime = null;

    /**
     * Incoming call: session time
     */
    @DatabaseField(columnName = "voice_in_session_time")
    public Long mInSessionTime = null;

    /**
     * Outgoing call: remote activity time
     */
    @DatabaseField(columnName = "voice_out_remote_activity_time")
    public Long mOutRemoteActivityTime = null;

    /**
     * Outgoing call: remote released activity time
     */
    @DatabaseField(columnName = "voice_out_remote_released_activity_time")
    public Long mOutRemoteReleasedActivityTime = null;

    /**
     * Incoming call: remote activity time
     */
    @DatabaseField(columnName = "voice_in_remote_activity_time")
    public Long mInRemoteActivityTime = null;

    /**
     * Incoming call: remote released activity time
     */
    @DatabaseField(columnName = "voice_in_remote_released_activity_time")
    public Long mInRemoteReleasedActivityTime = null;

    /**
     * Outgoing call: session time
     */
    @DatabaseField(columnName = "voice_out_session_time")
    public Long mOutSessionTime = null;

    /**
     * Outgoing call: network time
     */
    @DatabaseField(columnName = "voice_out_network_time")
    public Long mOutNetworkTime = null;

    /**
     * Outgoing call: network released time
     */
    @DatabaseField(columnName = "voice_out_network_released_time")
    public Long mOutNetworkReleasedTime = null;


    /**
     * Connected time
     */
    @DatabaseField(columnName = "voice_connected_time")
    public Long mConnectedTimeAgg = null;

    /**
     * Multi-RAB capability status
     */
    @DatabaseField(columnName = "voice_multi_rab", dataType=DataType.ENUM_INTEGER)
    public EQMultiRabStatus mMultiRab = EQMultiRabStatus.NO_DATA_DETECTED;

    /**
     * Phone number used for SSM
     */
    public String mPhoneNumberForSSM = "-1";

    /**
     * Call type
     */
    public int mCallType = CALL_TYPE_NA;

    /**
     * CS Fallback time
     */
    public Long mCSFallbackTime = null;
    
    /**
     * Double call flag
     * 
     */
    public boolean isDoubleCallDetected = false;
    
    /**
     * Fast Return Type
     */
    public Long mFastReturnType = null;

    /**
     * Radio when the call is taken by the user
     */
    public EQRadioKpiPart mRadioWhenTakeTheCall;

    /**
     * First radio after hang up
     */
    public EQRadioKpiPart mFirstRadioAfterHangup;

    /**
     * Hands-free kit detected for the call
     */
    @DatabaseField(columnName = "voice_handset_detected", dataType=DataType.ENUM_INTEGER)
    public HandsFreeVoiceKit hasDetectedHandset = HandsFreeVoiceKit.UNKNOWN;
    
    /**
     * Is double call detected
     * @return boolean double call flag
     */
    public boolean isDoubleCallDetected() {
        return isDoubleCallDetected;
    }
    
    /**
     * Set double call detected value 
     * @param isDoubleCallDetected boolean double call flag
     */
    public void setDoubleCallDetected(boolean isDoubleCallDetected) {
        // The flag is not a table column. It only reaches the output as part of the
        // terminaison-code column in toString.
        this.isDoubleCallDetected = isDoubleCallDetected;
    }

    /**
     * @return call type (see CALL_TYPE_* constants)
     */
    public int getCallType() {
        return mCallType;
    }

    /**
     * @return CS Fallback time
     */
    public Long getCSFallbackTime() {
        return mCSFallbackTime;
    }

    /**
     * Get phone number used for SSM
     */
    public String getPhoneNumberForSSM() {
        return mPhoneNumberForSSM;
    }

    /**
     * @param callType call type (see CALL_TYPE_* constants)
     */
    public void setCallType(final int callType) {
        // The call type has no @DatabaseField and is not stored in the table, but toString writes
        // it. Values should be one of the CALL_TYPE_* constants.
        mCallType = callType;
    }

    /**
     * Set phone number
     * @param phoneNumber Phone number
     */
    public void setPhoneNumber(final String phoneNumber) {
        // This does not update mPhoneNumberSize. Callers must set the size separately if both are
        // to stay consistent.
        mPhoneNumber = phoneNumber;
    }

    /**
     * Set phone number used for SSM
     * @param phoneNumberForSSM Phone number used for SSM
     */
    public void setPhoneNumberForSSM(final String phoneNumberForSSM) {
        // mPhoneNumberForSSM starts as the string "-1", not null. It has no @DatabaseField, so a
        // row read back from the table keeps that default.
        mPhoneNumberForSSM = phoneNumberForSSM;
    }

    /**
     * Set phone number size
     * @param phoneNumberSize Phone number size
     */
    public void setPhoneNumberSize(final Integer phoneNumberSize) {
        mPhoneNumberSize = phoneNumberSize;
    }


    /**
     * Getter for DB Id
     * @return Id Id in database
     */
    @Override
    public int getId() {
        // This returns 0 until the part has been inserted and given a generated ID.
        return mId;
    }

    /**
     * Setter for call state identifier (see defined constants)
     * @param state Call state identifier
     */
    public void setEndId(final int state) {
        // A primitive is boxed into mEndId, so this setter cannot clear the field. Only direct
        // field access can set it back to null.
        this.mEndId = state;
    }

    /**
     * Getter for Call State
     * @return Call State
     */
    public int getEndId() {
        // An unset end ID reads as END_ID_UNKNOWN (0). The setter takes an int, so once an end ID
        // is set it cannot be cleared back to null.
        if(mEndId == null){
            return END_ID_UNKNOWN;
        }
        return mEndId;
    }

    /**
     * @param extenedCode Extended code
     */
    public void setExtendedCode(final Integer extenedCode) {
        this.mExtendedCode = extenedCode;
    }

    /**
     * @return Extended code
     */
    public Integer getExtendedCode() {
        return mExtendedCode;
    }

    /**
     * @return Terminaison code
     */
    public String getTerminaisonCode() {
        return mTerminaisonCode;
    }

    /**
     * Set the call direction
     * @param direction Call direction
     */
    public void setDirection(final int direction) {
        // The parameter is a primitive, so the direction cannot be cleared through this setter.
        this.mDirection = direction;
    }

    /**
     * Get the call direction
     * @return Call direction
     */
    public Integer getDirection() {
        // An unset direction reads as 0, which is neither DIRECTION_INCOMING nor
        // DIRECTION_OUTGOING. Callers must treat 0 as "no direction".
        if (mDirection == null) {
            return 0;
        }
        return mDirection;
    }

    /**
     * Get phone number
     * @return Phone number, or "\N" when unset
     */
    public String getPhoneNumber() {
        if(mPhoneNumber != null){
            return mPhoneNumber;
        }
        // When unset, this returns the two characters backslash and N, not null and not an empty
        // string. getProtoPhoneNumber returns null instead.
        return "\\N";
    }

    /**
     * @return Phone Number size
     */
    public Integer getPhoneNumberSize() {
        // The size is stored independently of mPhoneNumber and is not derived from its length. An
        // unset size reads as 0.
        if(mPhoneNumberSize == null){
            return 0;
        }
        return mPhoneNumberSize;
    }

    /**
     * Set terminaison code
     * @param terminaisonCode Terminaison code
     */
    public void setTerminaisonCode(final String terminaisonCode) {
        this.mTerminaisonCode = terminaisonCode;
    }

    /**
     * Get Dialling time
     * @return Dialling time
     */
    public Long getDialingTime() {
        // This getter and the other null-only getters map just null to 0. A negative stored value
        // is returned unchanged.
        if(mDialingTime != null){
            return mDialingTime;
        }
        return 0L;
    }

    /**
     * Set the Dialling time
     * @param dialingTime Dialling time
     */
    public void setDialingTime(final Long dialingTime) {
        this.mDialingTime = dialingTime;
    }

    /**
     * Get Establishing Time
     * @return Establishing time
     */
    public Long getEstablishingTime() {
        if(mEstablishingTime != null){
            return mEstablishingTime;
        }
        return 0L;
    }

    /**
     * Set the establishing time
     * @param establishingTime Establishing time
     */
    public void setEstablishingTime(final Long establishingTime) {
        this.mEstablishingTime = establishingTime;
    }

    /**
     * Get Ringing time
     * @return Ringing time
     */
    public Long getRingingTime() {
        if(mRingingTime != null){
            return mRingingTime;
        }
        return 0L;
    }

    /**
     * Set Ringing time
     * @param ringingTime Ringing time
     */
    public void setRingingTime(final Long ringingTime) {
        this.mRingingTime = ringingTime;
    }

    /**
     * Get Connecting Time
     * @return Connecting Time
     */
    public Long getConnectingTime() {
        if(mConnectingTime != null){
            return mConnectingTime;
        }
        return 0L;
    }

    /**
     * Set Connecting Time
     * @param connectingTime  Connecting Time
     */
    public void setConnectingTime(final Long connectingTime) {
        this.mConnectingTime = connectingTime;
    }

    /**
     * @return speech time
     */
    public Long getSpeechTime() {
        // This getter and the other getters with a "> 0" test turn both null and non-positive
        // values into 0. For example, a stored -5 reads as 0 here, while getProtoSpeechTime still
        // returns -5.
        if(mSpeechTime != null && mSpeechTime > 0){
            return mSpeechTime;
        }
        return 0L;
    }

    /**
     * Set speech time
     * @param speechTime speech time
     */
    public void setSpeechTime(final Long speechTime) {
        this.mSpeechTime = speechTime;
    }

    /**
     * Get Release time
     * @return Release time
     */
    public Long getReleaseTime() {
        if(mReleaseTime != null){
            return mReleaseTime;
        }
        return 0L;
    }

    /**
     * Set Release time
     * @param releaseTime Release time
     */
    public void setReleaseTime(final Long releaseTime) {
        this.mReleaseTime = releaseTime;
    }

    /**
     * This returns 0 when unset and does not filter negative values, unlike
     * getOutRemoteActivityTime.
     */
    public Long getOutSetupTime() {
        if(mOutSetupTime != null){
            return mOutSetupTime;
        }
        return 0L;
    }

    public void setOutSetupTime(final Long outSetupTime) {
        this.mOutSetupTime = outSetupTime;
    }

    public Long getOutConnectedTime() {
        if(mOutConnectedTime != null){
            return mOutConnectedTime;
        }
        return 0L;
    }

    public void setOutConnectedTime(final Long outConnectedTime) {
        this.mOutConnectedTime = outConnectedTime;
    }

    public Long getOutHangupTime() {
        if(mOutHangupTime != null){
            return mOutHangupTime;
        }
        return 0L;
    }

    public void setOutHangupTime(final Long outHangupTime) {
        this.mOutHangupTime = outHangupTime;
    }

    public Long getOutRemoteAlertTime() {
        if(mOutRemoteAlertTime != null){
            return mOutRemoteAlertTime;
        }
        return 0L;
    }

    public void setOutRemoteAlertTime(final Long outRemoteAlertTime) {
        this.mOutRemoteAlertTime = outRemoteAlertTime;
    }

    public Long getOutRemoteActivityTime() {
        // A non-positive remote activity time is reported as 0, the same as when unset.
        if(mOutRemoteActivityTime != null && mOutRemoteActivityTime > 0){
            return mOutRemoteActivityTime;
        }
        return 0L;
    }

    public void setOutRemoteActivityTime(final Long outRemoteActivityTime) {
        this.mOutRemoteActivityTime = outRemoteActivityTime;
    }

    /**
     * @return the mOutSessionTime
     */
    public Long getOutSessionTime() {
        if(mOutSessionTime != null && mOutSessionTime > 0){
            return mOutSessionTime;
        }
        return 0L;
    }

    /**
     * @param outSessionTime the mOutSessionTime to set
     */
    public void setOutSessionTime(final Long outSessionTime) {
        this.mOutSessionTime = outSessionTime;
    }

    /**
     * @return the mOutNetworkTime
     */
    public Long getOutNetworkTime() {
        if(mOutNetworkTime != null && mOutNetworkTime > 0){
            return mOutNetworkTime;
        }
        return 0L;
    }

    public void setOutNetworkTime(final Long outNetworkTime) {
        this.mOutNetworkTime = outNetworkTime;
    }

    /**
     * @return the mOutNetworkReleasedTime
     */
    public Long getOutNetworkReleasedTime() {
        if(mOutNetworkReleasedTime != null && mOutNetworkReleasedTime > 0){
            return mOutNetworkReleasedTime;
        }
        return 0L;
    }

    public void setOutNetworkReleasedTime(final Long outNetworkReleasedTime) {
        this.mOutNetworkReleasedTime = outNetworkReleasedTime;
    }

    /**
     * @return the mOutRemoteReleasedActivityTime
     */
    public Long getOutRemoteReleasedActivityTime() {
        if(mOutRemoteReleasedActivityTime != null && mOutRemoteReleasedActivityTime > 0){
            return mOutRemoteReleasedActivityTime;
        }
        return 0L;
    }

    /**
     * @param outRemoteReleasedActivityTime the mOutRemoteReleasedActivityTime to set
     */
    public void setOutRemoteReleasedActivityTime(final Long outRemoteReleasedActivityTime) {
        this.mOutRemoteReleasedActivityTime = outRemoteReleasedActivityTime;
    }

    public Long getInConnectedTime() {
        if(mInConnectedTime != null){
            return mInConnectedTime;
        }
        return 0L;
    }

    public void setInConnectedTime(final Long inConnectedTime) {
        this.mInConnectedTime = inConnectedTime;
    }

    public Long getInHangupTime() {
        // Unlike getInConnectedTime, a non-positive incoming hang-up time is reported as 0.
        if(mInHangupTime != null && mInHangupTime > 0){
            return mInHangupTime;
        }
        return 0L;
    }

    public void setInHangupTime(final Long inHangupTime) {
        this.mInHangupTime = inHangupTime;
    }

    public Long getInSessionTime() {
        if(mInSessionTime != null && mInSessionTime > 0){
            return mInSessionTime;
        }
        return 0L;
    }

    public void setInSessionTime(final Long inSessionTime) {
        this.mInSessionTime = inSessionTime;
    }

    public Long getInRemoteActivityTime() {
        if(mInRemoteActivityTime != null && mInRemoteActivityTime > 0){
            return mInRemoteActivityTime;
        }
        return 0L;
    }

    public void setInRemoteActivityTime(final Long inRemoteActivityTime) {
        this.mInRemoteActivityTime = inRemoteActivityTime;
    }

    public Long getInRemoteReleasedActivityTime() {
        if(mInRemoteReleasedActivityTime != null && mInRemoteReleasedActivityTime > 0){
            return mInRemoteReleasedActivityTime;
        }
        return 0L;
    }

    public void setInRemoteReleasedActivityTime(final Long inRemoteReleasedActivityTime) {
        this.mInRemoteReleasedActivityTime = inRemoteReleasedActivityTime;
    }

    public Long getConnectedTimeAgg() {
        // The aggregated connected time is clamped the same way: null or non-positive gives 0.
        if(mConnectedTimeAgg != null && mConnectedTimeAgg > 0){
            return mConnectedTimeAgg;
        }
        return 0L;
    }

    public void setConnectedTimeAgg(final Long connectedTimeAgg) {
        this.mConnectedTimeAgg = connectedTimeAgg;
    }

    /**
     * @param fallbackTime CS Fallback time
     */
    public void setCSFallbackTime(final Long fallbackTime) {
        // The CS fallback time is not a table column, so it survives only on the in-memory object.
        // toString writes it as the second-to-last column.
        mCSFallbackTime = fallbackTime;

    }

    /**
     * Set Return Type
     * @param returnType Return Type
     */
    public void setFastReturnType(final Long returnType) {
        // The fast return type is not a table column. It is written as the final column of
        // toString.
        mFastReturnType = returnType;

    }

    /**
     * @return Fast Return Type
     */
    public Long getFastReturnType() {
        // This may return null: no default is applied, unlike the time getters.
        return mFastReturnType;

    }

    /**
     * Get Multi-RAB capability
     * @return Multi-RAB
     */
    public EQMultiRabStatus getMultiRab() {
        return mMultiRab;
    }

    /**
     * Set Multi-RAB capability status
     * @param multiRab Multi-RAB capability
     */
    public void setMultiRab(final EQMultiRabStatus multiRab) {
        // Passing null here makes toString throw, because the multi-RAB key is read unguarded
        // there.
        mMultiRab = multiRab;
    }

    /**
     * Set the radio status when the call is taken by the user
     * @param currentRadio Current radio at call time
     */
    public void setRadioWhenTakeTheCall(final EQRadioKpiPart currentRadio) {
        // This radio part is held by reference only. It is neither persisted by this class nor
        // written in toString.
        mRadioWhenTakeTheCall = currentRadio;
    }

    /**
     * @return First radio after a hang up
     */
    public EQRadioKpiPart getFirstRadioAfterHangup() {
        return mFirstRadioAfterHangup;
    }

    /**
     * Set the first radio after hang up
     * @param firstRadioAfterHangup First radio after hang up
     */
    public void setFirstRadioAfterHangup(final EQRadioKpiPart firstRadioAfterHangup) {
        // This radio part is held by reference only. It is neither persisted by this class nor
        // written in toString.
        this.mFirstRadioAfterHangup = firstRadioAfterHangup;
    }

    /**
     * @return Radio when the call is taken by the user
     */
    public EQRadioKpiPart getRadioWhenTakeTheCall() {
        return mRadioWhenTakeTheCall;
    }

    /**
     * @param hasDetectedHandset hands-free kit detected for this call
     */
    public void setHasDetectedHandset(final HandsFreeVoiceKit hasDetectedHandset) {
        // The hands-free kit is stored as its enum integer in the voice_handset_detected column.
        // It is not written by toString.
        this.hasDetectedHandset = hasDetectedHandset;
    }

    /**
     * @return Hands-free kit detected for this call
     */
    public HandsFreeVoiceKit getHasDetectedHandset() {
        return hasDetectedHandset;
    }


    /******************* SSM Methods *******************/

    /**
     * SSM PROTO call state
     * @return Call state
     */
    public Integer getProtoEndId() {
        // The SSM PROTO getters return the raw fields, with no defaults. They can return null,
        // which keeps an unset value apart from a real 0. The plain getters cannot make that
        // distinction.
        return mEndId;
    }

    /**
     * SSM PROTO extended code
     * @return Extended code
     */
    public Integer getProtoExtendedCode() {
        return mExtendedCode;
    }

    /**
     * SSM PROTO terminaison code
     * @return Terminaison code
     */
    public String getProtoTerminaisonCode() {
        return mTerminaisonCode;
    }

    /**
     * SSM PROTO call direction
     * @return Call direction
     */
    public Integer getProtoDirection() {
        return mDirection;
    }

    /**
     * SSM PROTO phone number
     * @return Phone number
     */
    public String getProtoPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * SSM PROTO Phone number size
     * @return Phone number size
     */
    public Integer getProtoPhoneNumberSize() {
        return mPhoneNumberSize;
    }

    /**
     * SSM PROTO dialling time
     * @return Dialling time
     */
    public Long getProtoDialingTime() {
        return mDialingTime;
    }

    /**
     * SSM PROTO establishing time
     * @return Establishing time
     */
    public Long getProtoEstablishingTime() {
        return mEstablishingTime;
    }

    /**
     * SSM PROTO ringing time
     * @return Ringing time
     */
    public Long getProtoRingingTime() {
        return mRingingTime;
    }

    /**
     * SSM PROTO connecting time
     * @return Connecting time
     */
    public Long getProtoConnectingTime() {
        return mConnectingTime;
    }

    /**
     * SSM PROTO speech time
     * @return Speech time
     */
    public Long getProtoSpeechTime() {
        return mSpeechTime;
    }

    /**
     * SSM PROTO release time
     * @return Release time
     */
    public Long getProtoReleaseTime() {
        return mReleaseTime;
    }

    /**
     * SSM PROTO call type
     * @return Call type
     */
    public int getProtoCallType() {
        // The call type is primitive, so this is never null. It is -1 when no call type was
        // detected.
        return mCallType;
    }

    /**
     * SSM PROTO fallback time
     * @return Fallback time
     */
    public Long getProtoCSFallbackTime() {
        return mCSFallbackTime;
    }

    /**
     * SSM PROTO multi-RAB status
     * @return Multi-RAB status
     */
    public EQMultiRabStatus getProtoMultiRab() {
        // This returns the enum as stored, including DATA_DISABLED_BY_USER, which toString blanks.
        return mMultiRab;
    }

    /**
     * SSM PROTO return type
     * @return Return type
     */
    public Long getProtoFastReturnType() {
        return mFastReturnType;
    }

    /**
     * SSM PROTO outgoing call setup time
     * @return Outgoing call setup time
     */
    public Long getProtoOutSetupTime() {
        return mOutSetupTime;
    }

    /**
     * SSM PROTO outgoing call connected time
     * @return Outgoing call connected time
     */
    public Long getProtoOutConnectedTime() {
        return mOutConnectedTime;
    }

    /**
     * SSM PROTO outgoing call hangup time
     * @return Outgoing call hangup time
     */
    public Long getProtoOutHangupTime() {
        return mOutHangupTime;
    }

    /**
     * SSM PROTO outgoing call remote alert time
     * @return Outgoing call remote alert time
     */
    public Long getProtoOutRemoteAlertTime() {
        return mOutRemoteAlertTime;
    }

    /**
     * SSM PROTO incoming call connected time
     * @return Incoming call connected time
     */
    public Long getProtoInConnectedTime() {
        return mInConnectedTime;
    }

    /**
     * SSM PROTO incoming call hangup time
     * @return Incoming call hangup time
     */
    public Long getProtoInHangupTime() {
        return mInHangupTime;
    }

    /**
     * SSM PROTO outgoing call session time
     * @return Outgoing call session time
     */
    public Long getProtoOutSessionTime() {
        return mOutSessionTime;
    }

    /**
     * SSM PROTO outgoing call remote activity time
     * @return Outgoing call remote activity time
     */
    public Long getProtoOutRemoteActivityTime() {
        return mOutRemoteActivityTime;
    }

    /**
     * SSM PROTO outgoing call network released time
     * @return Outgoing call network released time
     */
    public Long getProtoOutNetworkReleasedTime() {
        return mOutNetworkReleasedTime;
    }

    /**
     * SSM PROTO outgoing call network time
     * @return Outgoing call network time
     */
    public Long getProtoOutNetworkTime() {
        return mOutNetworkTime;
    }

    /**
     * SSM PROTO outgoing call remote released activity time
     * @return Outgoing call remote released activity time
     */
    public Long getProtoOutRemoteReleasedActivityTime() {
        return mOutRemoteReleasedActivityTime;
    }

    /**
     * SSM PROTO incoming call session time
     * @return incoming call session time
     */
    public Long getProtoInSessionTime() {
        return mInSessionTime;
    }

    /**
     * SSM PROTO incoming call remote activity time
     * @return incoming call remote activity time
     */
    public Long getProtoInRemoteActivityTime() {
        return mInRemoteActivityTime;
    }

    /**
     * SSM PROTO incoming call remote released activity time 
     * @return incoming call remote released activity time  
     */
    public Long getProtoInRemoteReleasedActivityTime() {
        return mInRemoteReleasedActivityTime;
    }

    /**
     * SSM PROTO connected Time 
     * @return connected Time  
     */
    public Long getProtoConnectedTimeAgg() {
        // This returns null when unset, whereas getConnectedTimeAgg returns 0 in that case.
        return mConnectedTimeAgg;
    }

    @Override
    public String formatKpi() {
        // The KPI output is exactly toString. Any change to toString changes the reported record
        // format.
        return this.toString();
    }

    @Override
    public String toString() {
        // The fields are separated by ";" in a fixed order that any reader of this record relies
        // on. Extended code, terminaison code, call type and fast return type are appended by hand
        // rather than through FieldAppender. Each needs its own separator, except the last one.
        final StringBuilder stringBuilder = new StringBuilder();
        StringUtils.appendInteger(mEndId, stringBuilder, ";");
        stringBuilder.append(StringUtils.toNullableString(mExtendedCode));
        stringBuilder.append(";");
        // This single column holds both the terminaison code and the double-call flag. String
        // concatenation turns a null code into the text "null", so it reads "null, false" and is
        // never empty. A code of "X" with a double call reads "X, true".
        stringBuilder.append(StringUtils.toNullableString((Object) (mTerminaisonCode + ", " + isDoubleCallDetected)));
        stringBuilder.append(";");
        StringUtils.appendInteger(mDirection, stringBuilder, ";");
        StringUtils.appendString(mPhoneNumber, stringBuilder, ";");
        StringUtils.appendInteger(mPhoneNumberSize, stringBuilder, ";");
        StringUtils.appendLong(mDialingTime, stringBuilder, ";");
        StringUtils.appendLong(mEstablishingTime, stringBuilder, ";");
        StringUtils.appendLong(mRingingTime, stringBuilder, ";");
        StringUtils.appendLong(mConnectingTime, stringBuilder, ";");
        StringUtils.appendLong(mSpeechTime, stringBuilder, ";");
        StringUtils.appendLong(mReleaseTime, stringBuilder, ";");
        StringUtils.appendLong(mOutSetupTime, stringBuilder, ";");
        StringUtils.appendLong(mOutConnectedTime, stringBuilder, ";");
        StringUtils.appendLong(mOutHangupTime, stringBuilder, ";");
        StringUtils.appendLong(mOutRemoteAlertTime, stringBuilder, ";");
        StringUtils.appendLong(mInConnectedTime, stringBuilder, ";");
        // Multi-RAB is written as empty when data is disabled by the user
        Integer mMultiRabValue = (mMultiRab.getKey() == EQMultiRabStatus.DATA_DISABLED_BY_USER.getKey()) ? null : Integer.valueOf(mMultiRab.getKey());
        StringUtils.appendInteger(mMultiRabValue, stringBuilder, ";");
        // The columns are positional. Removing, adding or reordering an append here moves every
        // later column, so leave this second speech time column as it is.
        StringUtils.appendLong(mSpeechTime, stringBuilder, ";");
        StringUtils.appendLong(mOutSessionTime, stringBuilder, ";");
        StringUtils.appendLong(mOutNetworkTime, stringBuilder, ";");
        StringUtils.appendLong(mOutNetworkReleasedTime, stringBuilder, ";");
        StringUtils.appendLong(mOutRemoteActivityTime, stringBuilder, ";");
        StringUtils.appendLong(mOutRemoteReleasedActivityTime, stringBuilder, ";");
        StringUtils.appendLong(mInHangupTime, stringBuilder, ";");
        StringUtils.appendLong(mInSessionTime, stringBuilder, ";");
        StringUtils.appendLong(mInRemoteActivityTime, stringBuilder, ";");
        StringUtils.appendLong(mInRemoteReleasedActivityTime, stringBuilder, ";");
        StringUtils.appendLong(mConnectedTimeAgg, stringBuilder, ";");
        // The call type is a primitive, so this column is never blank. A call type that was not
        // detected is written as -1 (CALL_TYPE_NA).
        stringBuilder.append(StringUtils.toNullableString(Integer.valueOf(mCallType)));
        stringBuilder.append(";");
        StringUtils.appendLong(mCSFallbackTime, stringBuilder, ";");
        // This is the last column and has no trailing separator. Any new field must add a ";"
        // before it.
        stringBuilder.append(StringUtils.toNullableString(mFastReturnType));
        return stringBuilder.toString();
    }
}
