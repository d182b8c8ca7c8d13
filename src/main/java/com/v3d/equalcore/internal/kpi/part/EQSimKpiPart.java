package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.kpi.naming.SimDatabaseNaming;

/**
 * SIM information KPI part.
 *
 * Stores information relative to sim card :
 * {@link com.v3d.equalcore.external.manager.result.enums.EQSimStatus} of SIM
 * Mcc (Mobile Country Code)
 * Mnc (Mobile Network Code)
 * Label of operator
 * Imsi : International Mobile Subscriber Identity
 * Msisdn : Mobile Station International Subscriber Directory Number
 * Slot identifier
 * User preferences
 *
 * Extends : {@link com.v3d.equalcore.internal.kpi.part.KpiPart}
 * Implements : {@link com.v3d.equalcore.external.manager.result.data.common.EQSim}
 * {@link com.v3d.equalcore.internal.kpi.naming.SimDatabaseNaming}
 */
@DatabaseTable(tableName = "sim_kpipart")
public class EQSimKpiPart extends KpiPart implements EQSim, SimDatabaseNaming{
    /** Serial version UID. */
    public static final long serialVersionUID = 1L;

    /** Id : used by ormlite as id. */
    @DatabaseField(generatedId = true, columnName = "sim_part_id")
    public int mId;

    /**
     * Status of the SIM.
     */
    @DatabaseField(columnName = "sim_state")
    public EQSimStatus mStatus = EQSimStatus.UNKNOWN;

    /** Mcc (Mobile Country Code). */
    @DatabaseField(columnName = "sim_mcc")
    public Integer mMcc = null;

    /** Mnc (Mobile Network Code). */
    @DatabaseField(columnName = "sim_mnc")
    public Integer mMnc = null;

    /** Operator label. */
    @DatabaseField(columnName = "sim_operator_label")
    public String mOperatorLabel = null;

    /** International Mobile Subscriber Identity. */
    @DatabaseField(columnName = "sim_imsi")
    public String mImsi = null;

    /** Mobile Station International Subscriber Directory Number, "Phone number" of SIM. */
    @DatabaseField(columnName = "sim_msisdn")
    public String mMsisdn = null;

    /**
     * Slot number.
     */
    @DatabaseField(columnName = "sim_slot_number")
    public Integer mSlotNumber = null;

    /** Subscription id of the SIM. */
    @DatabaseField(columnName = "sim_subscription_id")
    public Integer mSubscriptionId = null;

    /** User preference : Data. */
    @DatabaseField(columnName = "sim_user_preference_data")
    public Boolean mUserPreferenceData = null;

    /** User preference : Voice. */
    @DatabaseField(columnName = "sim_user_preference_voice")
    public Boolean mUserPreferenceVoice = null;

    /** User preference : Message. */
    @DatabaseField(columnName = "sim_user_preference_message")
    public Boolean mUserPreferenceMessage = null;

    /** Key of KPI. */
    public Integer mKey = null;

    /**
     * Default constructor.
     */
    public EQSimKpiPart() {
    }

    /**
     * Copy constructor.
     */
    public EQSimKpiPart(EQSimKpiPart eqSimKpiPart) {
        // Every field except mId is copied, so the copy starts with id 0. mKey and
        // mSubscriptionId, which have no formatted getter, are copied too.
        this.mStatus = eqSimKpiPart.mStatus;
        this.mMcc = eqSimKpiPart.mMcc;
        this.mMnc = eqSimKpiPart.mMnc;
        this.mOperatorLabel = eqSimKpiPart.mOperatorLabel;
        this.mImsi = eqSimKpiPart.mImsi;
        this.mMsisdn = eqSimKpiPart.mMsisdn;
        this.mKey = eqSimKpiPart.mKey;
        this.mSubscriptionId = eqSimKpiPart.mSubscriptionId;
        this.mSlotNumber = eqSimKpiPart.mSlotNumber;
        this.mUserPreferenceData = eqSimKpiPart.mUserPreferenceData;
        this.mUserPreferenceVoice = eqSimKpiPart.mUserPreferenceVoice;
        this.mUserPreferenceMessage = eqSimKpiPart.mUserPreferenceMessage;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public EQSimStatus getStatus() {
        return mStatus;
    }

    /**
     * @return MCC, or 0 if not set
     */
    public int getMcc() {
        return mMcc != null?mMcc:0;
    }

    /**
     * @return MNC, or 0 if not set
     */
    public int getMnc() {
        return mMnc != null?mMnc:0;
    }

    /**
     * @return operator label, or "\N" if not set
     */
    public String getOperatorLabel() {
        return mOperatorLabel != null?mOperatorLabel:"\\N";
    }

    /**
     * This returns null when unset, while getMsisdn and getOperatorLabel substitute "\N".
     */
    public String getImsi() {
        return mImsi;
    }

    /**
     * @return MSISDN, or "\N" if not set
     */
    public String getMsisdn() {
        return mMsisdn != null?mMsisdn:"\\N";
    }

    public Integer getSlotNumber(){
        return mSlotNumber;
    }

    @Override
    public Integer getSubscriptionId() {
        return mSubscriptionId;
    }

    public Boolean getProtoUserPreferenceData() {
        return mUserPreferenceData;
    }

    public Boolean getProtoUserPreferenceVoice() {
        return mUserPreferenceVoice;
    }

    public Boolean getProtoUserPreferenceMessage() {
        return mUserPreferenceMessage;
    }

    /**
     * Get key of KPI.
     *
     * @return Return key of KPI.
     */
    public int getKey() {
        // mKey starts null and is unboxed here, so call this only after setKey has stored a
        // non-null key.
        return mKey;
    }

    public EQSimStatus getProtoStatus() {
        // Do not return field if unknown
        if (mStatus != null && !mStatus.equals(EQSimStatus.UNKNOWN)) {
            return mStatus;
        }

        return null;
    }

    /**
     * The Proto getters return the raw nullable value. getMcc and getMnc return 0 instead.
     */
    public Integer getProtoMcc() {
        return mMcc;
    }

    public Integer getProtoMnc() {
        return mMnc;
    }

    public String getProtoOperatorLabel() {
        return mOperatorLabel;
    }

    public String getProtoImsi() {
        return mImsi;
    }

    public String getProtoMsisdn() {
        return mMsisdn;
    }


    /**
     * Set SIM status.
     *
     * @param status : sim status.
     */
    public void setStatus(EQSimStatus status) {
        // A null argument becomes UNKNOWN, so this setter never leaves mStatus null. Only the
        // Parcel constructor can do that.
        if (status != null) {
            this.mStatus = status;
        } else {
            this.mStatus = EQSimStatus.UNKNOWN;
        }
    }


    /**
     * Init status with sim status ordinal.
     *
     * @param ordinal : ordinal of sim state.
     */
    public void setSimStatusFromOrdinal(int ordinal) {
        // Only the upper bound is checked. An ordinal at or past the number of constants gives
        // UNKNOWN, but a negative ordinal makes the array index throw
        // ArrayIndexOutOfBoundsException.
        if (ordinal < EQSimStatus.values().length) {
            this.mStatus = EQSimStatus.values()[ordinal];
        } else {
            this.mStatus = EQSimStatus.UNKNOWN;
        }
    }

    /**
     * Set MCC.
     *
     * @param mcc MCC
     */
    public void setMcc(Integer mcc) {
        this.mMcc = mcc;
    }

    /**
     * Set MNC.
     *
     * @param mnc MNC
     */
    public void setMnc(Integer mnc) {
        this.mMnc = mnc;
    }

    /**
     * Set operator label.
     *
     * @param operatorLabel OPerator label
     */
    public void setOperatorLabel(String operatorLabel) {
        this.mOperatorLabel = operatorLabel;
    }

    /**
     * Set IMSI.
     *
     * @param imsi IMSI
     */
    public void setImsi(String imsi) {
        mImsi = imsi;
    }

    /**
     * Set MSISDN
     *
     * @param msisdn MSISDN
     */
    public void setMsisdn(String msisdn) {
        mMsisdn = msisdn;
    }

    /**
     * Set subscription id.
     *
     * @param subscriptionId : subscription id
     */
    public void setSubscriptionId(Integer subscriptionId) { mSubscriptionId = subscriptionId; }

    /**
     * Set the slot identifier.
     *
     * @param slotNumber Slot identifier.
     */
    public void setSlotNumber(Integer slotNumber){
        mSlotNumber=slotNumber;
    }

    /**
     * Set userPreferenceData status.
     *
     * @param userPreferenceData : userPreferenceData status
     */
    public void setUserPreferenceData(Boolean userPreferenceData) {
        mUserPreferenceData = userPreferenceData;
    }

    /**
     * Set userPreferenceVoice status.
     *
     * @param userPreferenceVoice : userPreferenceVoice status
     */
    public void setUserPreferenceVoice(Boolean userPreferenceVoice) {
        mUserPreferenceVoice = userPreferenceVoice;
    }

    /**
     * Set userPreferenceMessage status.
     *
     * @param userPreferenceMessage : userPreferenceMessage status
     */
    public void setUserPreferenceMessage(Boolean userPreferenceMessage) {
        mUserPreferenceMessage = userPreferenceMessage;
    }

    /**
     * Set key of KPI.
     *
     * @param key : key of KPI.
     */
    public void setKey(Integer key) {
        // mKey has no DatabaseField and is not persisted. Only the copy constructor and the parcel
        // carry it.
        this.mKey = key;
    }

    /**
     * Get the SIM formatted as its string representation.
     */
    @Override
    public String formatKpi() {
        // The formatted KPI is the full toString text, including mImsi and mMsisdn.
        return toString();
    }

    public EQSimKpiPart(Parcel in) {
        // The read order must match writeToParcel exactly. The strings use readString, and the
        // boxed values use readValue.
        this.mId = in.readInt();
        int statusOrdinal = in.readInt();
        // -1 encodes a null status, the counterpart of writeToParcel. Any other value is read as
        // an ordinal, so reordering the EQSimStatus constants changes which status is restored.
        this.mStatus = statusOrdinal != -1 ? EQSimStatus.values()[statusOrdinal] : null;
        this.mMcc = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mMnc = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mOperatorLabel = in.readString();
        this.mImsi = in.readString();
        this.mMsisdn = in.readString();
        this.mSlotNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mSubscriptionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mUserPreferenceData = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mUserPreferenceVoice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mUserPreferenceMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mKey = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        // The status is sent as its ordinal, with -1 standing for null. For example, UNKNOWN goes
        // out as UNKNOWN.ordinal().
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
        dest.writeValue(this.mMcc);
        dest.writeValue(this.mMnc);
        dest.writeString(this.mOperatorLabel);
        dest.writeString(this.mImsi);
        dest.writeString(this.mMsisdn);
        dest.writeValue(this.mSlotNumber);
        dest.writeValue(this.mSubscriptionId);
        dest.writeValue(this.mUserPreferenceData);
        dest.writeValue(this.mUserPreferenceVoice);
        dest.writeValue(this.mUserPreferenceMessage);
        dest.writeValue(this.mKey);
    }

    /**
     * Android looks up this static field when unmarshalling. It is the one shared with EQSim, so
     * it is typed Parcelable.Creator<EQSim>.
     */
    public static final Parcelable.Creator<EQSim> CREATOR = EQSim.CREATOR;


    @Override
    public String toString() {
        // formatKpi returns this text, so its field names and layout are part of that output.
        return "EQSimKpiPart{" +
                "mId=" + mId +
                ", mStatus=" + mStatus +
                ", mMcc=" + mMcc +
                ", mMnc=" + mMnc +
                ", mOperatorLabel='" + mOperatorLabel + '\'' +
                ", mImsi='" + mImsi + '\'' +
                ", mMsisdn='" + mMsisdn + '\'' +
                ", mSlotNumber=" + mSlotNumber +
                ", mSubscriptionId=" + mSubscriptionId +
                ", mUserPreferenceData=" + mUserPreferenceData +
                ", mUserPreferenceVoice=" + mUserPreferenceVoice +
                ", mUserPreferenceMessage=" + mUserPreferenceMessage +
                ", mKey=" + mKey +
                '}';
    }




}
