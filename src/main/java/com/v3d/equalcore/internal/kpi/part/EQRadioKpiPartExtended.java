/*
 * Holds one sample of extended radio measurements (PSC, RNC, served signal and quality, APN, CQI,
 * SNR, PCI, eNodeB, CI) and moves it three ways: OrmLite persists the annotated fields as one row
 * of its table, Android parceling writes and reads every field, and formatKpi renders them as a
 * semicolon-separated line. Values start as null, callers fill them through the setters, and reset
 * returns them to null. Parceling depends on writeToParcel and the private Parcel constructor
 * handling the fields in exactly the same order.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Extended radio kpi part.
 *
 * Extends {@link com.v3d.equalcore.internal.kpi.part.KpiPart}
 */
@DatabaseTable(tableName = EQRadioKpiPartExtended.TABLE_NAME)
public class EQRadioKpiPartExtended extends KpiPart implements Parcelable {
    /** Serial version UID. */
    public static final long serialVersionUID = 1L;

    /** Table name. */
    public static final String TABLE_NAME = "new_radio_kpipart";

    /** Id of table. */
    public static final String FIELD_ID = "new_radio_part_id";

    /** The PSC. */
    @DatabaseField(columnName = "new_radio_psc")
    public Integer mPsc = null;

    /** The RNC. */
    @DatabaseField(columnName = "new_radio_rnc")
    public Integer mRnc = null;

    /** The Served signal. */
    @DatabaseField(columnName = "new_radio_served_signal")
    public Float mServedSignal = null;

    /** The Served quality. */
    @DatabaseField(columnName = "new_radio_served_quality")
    public Float mServedQuality = null;

    /** The APN used. */
    @DatabaseField(columnName = "new_radio_apn")
    public String mApn = null;

    /** The Cqi, not stored in database. */
    public Integer mCqi = null;

    /** The SNR. */
    @DatabaseField(columnName = "new_radio_snr")
    public Float mSnr = null;

    /** The Pci. */
    @DatabaseField(columnName = "new_radio_pci")
    public Integer mPci = null;

    /** The ENodeB. */
    @DatabaseField(columnName = "new_radio_enodeb")
    public Integer mEnodeB = null;

    /** The CI. */
    @DatabaseField(columnName = "new_radio_ltecid")
    public Integer mCI = null;

    /** OrmLite id field. */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    public int mId;

    /**
     * Default constructor.
     */
    public EQRadioKpiPartExtended() {
        // Used by OrmLite and other callers; every measurement stays null until set.
        super();
    }

    /**
     * Copy constructor.
     *
     * @param radioKpiPart Radio KPI part to copy
     */
    public EQRadioKpiPartExtended(EQRadioKpiPartExtended radioKpiPart) {
        // Copies the ten measurement fields, including mCqi, which has no column. mId is not
        // copied and keeps its default of 0.
        this.mPsc = radioKpiPart.mPsc;
        this.mRnc = radioKpiPart.mRnc;
        this.mServedSignal = radioKpiPart.mServedSignal;
        this.mServedQuality = radioKpiPart.mServedQuality;
        this.mApn = radioKpiPart.mApn;
        this.mCqi = radioKpiPart.mCqi;
        this.mSnr = radioKpiPart.mSnr;
        this.mPci = radioKpiPart.mPci;
        this.mEnodeB = radioKpiPart.mEnodeB;
        this.mCI = radioKpiPart.mCI;
    }

    /**
     * Parcelable constructor.
     *
     * @param in The parcel
     */
    private EQRadioKpiPartExtended(Parcel in) {
        // Reads fields in the exact order writeToParcel writes them: the id, then PSC, RNC,
        // signal, quality, APN, CQI, SNR, PCI, eNodeB and CI. Reordering either side shifts every
        // later value into the wrong field.
        mId = in.readInt();
        // readValue returns null when writeValue stored a null, so unset boxed values stay unset
        // across the parcel.
        mPsc = (Integer) in.readValue(Integer.class.getClassLoader());
        mRnc = (Integer) in.readValue(Integer.class.getClassLoader());
        mServedSignal = (Float) in.readValue(Float.class.getClassLoader());
        mServedQuality = (Float) in.readValue(Float.class.getClassLoader());
        // The APN uses the string reader/writer pair rather than readValue, matching writeString
        // on the write side.
        mApn = in.readString();
        mCqi = (Integer) in.readValue(Integer.class.getClassLoader());
        mSnr = (Float) in.readValue(Float.class.getClassLoader());
        mPci = (Integer) in.readValue(Integer.class.getClassLoader());
        mEnodeB = (Integer) in.readValue(Integer.class.getClassLoader());
        mCI = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Each value has a plain getter and a Proto-prefixed getter that return the same field
     * unchanged, including null.
     */
    public Integer getPsc() {
        return mPsc;
    }

    public Integer getProtoPsc() {
        return mPsc;
    }

    public Integer getRnc() {
        return mRnc;
    }

    public Integer getProtoRnc() {
        return mRnc;
    }

    public Float getServedSignal() {
        return mServedSignal;
    }

    public Float getProtoServedSignal() {
        return mServedSignal;
    }

    public Float getServedQuality() {
        return mServedQuality;
    }

    public Float getProtoServedQuality() {
        return mServedQuality;
    }

    public String getApn() {
        return mApn;
    }

    public String getProtoApn() {
        return mApn;
    }

    public Integer getCqi() {
        return mCqi;
    }

    public Float getSnr() {
        return mSnr;
    }

    public Float getProtoSnr() {
        return mSnr;
    }

    public Integer getProtoCqi() {
        return mCqi;
    }

    public Integer getPci() {
        return mPci;
    }

    public Integer getProtoPci() {
        return mPci;
    }

    public Integer getProtoEnodeB() {
        return mEnodeB;
    }

    public Integer getEnodeB() {
        return mEnodeB;
    }


    public Integer getProtoCI() {
        return mCI;
    }

    public Integer getCI() {
        return mCI;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Reset all radio values.
     */
    public void reset() {
        // Clears all ten measurement fields, including the unpersisted mCqi, but leaves mId, so
        // the object keeps its row identity.
        mPsc = null;
        mRnc = null;
        mServedQuality = null;
        mServedSignal = null;
        mCqi = null;
        mApn = null;
        mSnr = null;
        mPci = null;
        mEnodeB = null;
        mCI = null;
    }

    public void setCI(Integer ci) {
        this.mCI = ci;
    }

    public void setApn(String apn) {
        this.mApn = apn;
    }

    /**
     * mCqi has no DatabaseField, so a value set here is parceled, copied and formatted but not
     * stored in the table.
     */
    public void setCqi(Integer cqi) {
        this.mCqi = cqi;
    }

    public void setEnodeB(Integer enodeB) {
        this.mEnodeB = enodeB;
    }

    public void setPci(Integer pci) {
        this.mPci = pci;
    }

    public void setPsc(Integer psc) {
        this.mPsc = psc;
    }

    public void setRnc(Integer rnc) {
        this.mRnc = rnc;
    }

    public void setServedQuality(Float servedQuality) {
        this.mServedQuality = servedQuality;
    }

    public void setServedSignal(Float servedSignal) {
        this.mServedSignal = servedSignal;
    }

    public void setSnr(Float snr) {
        this.mSnr = snr;
    }

    /**
     * Shares the toString layout, so changing toString also changes the formatted KPI output.
     */
    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        // Ten values joined by nine semicolons in a fixed order:
        // PSC;RNC;signal;quality;APN;CQI;SNR;PCI;eNodeB;CI. Each value goes through
        // StringUtils.toNullableString so null fields are handled there. The cast on mApn makes
        // Java choose the Object-typed overload for the string.
        return StringUtils.toNullableString(getPsc()) + ";"
                + StringUtils.toNullableString(getRnc()) + ";"
                + StringUtils.toNullableString(getServedSignal()) + ";"
                + StringUtils.toNullableString(getServedQuality()) + ";"
                + StringUtils.toNullableString((Object) mApn) + ";"
                + StringUtils.toNullableString(getCqi()) + ";"
                + StringUtils.toNullableString(getSnr()) + ";"
                + StringUtils.toNullableString(getPci()) + ";"
                + StringUtils.toNullableString(getEnodeB()) + ";"
                + StringUtils.toNullableString(getCI());
    }

    /**
     * Create part from parcel.
     */
    public static final Parcelable.Creator<EQRadioKpiPartExtended> CREATOR = new Parcelable.Creator<EQRadioKpiPartExtended>() {
        // Android calls this to rebuild an instance from a parcel produced by writeToParcel.
        @Override
        public EQRadioKpiPartExtended createFromParcel(Parcel in) {
            return new EQRadioKpiPartExtended(in);
        }

        @Override
        public EQRadioKpiPartExtended[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new EQRadioKpiPartExtended[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first as a primitive int. The nullable fields use writeValue, which records
        // a type marker so that null round-trips. The order here must match the Parcel
        // constructor.
        dest.writeInt(mId);
        dest.writeValue(mPsc);
        dest.writeValue(mRnc);
        dest.writeValue(mServedSignal);
        dest.writeValue(mServedQuality);
        // writeString accepts null, and the matching readString returns null, so an unset APN
        // stays unset.
        dest.writeString(mApn);
        dest.writeValue(mCqi);
        dest.writeValue(mSnr);
        dest.writeValue(mPci);
        dest.writeValue(mEnodeB);
        dest.writeValue(mCI);
    }

}
