/*
 * Wraps a received message as a KPI record that ORMLite stores in the comlink_kpi table. Its
 * message fields (title, content, dates, read status) live in a linked EQComlinkKpiPart, and the
 * EQMessage getters read them from that part. Instances come from four sources: the service-mode
 * constructor, conversion from any EQMessage, the copy constructor behind clone, or the nested
 * Builder. The Builder can copy every base KPI field plus the part and id, and newBuilder(kpi)
 * pre-fills it from an existing record. Parceling goes through EQMessageImp in both directions, so
 * the receiving side rebuilds a message object rather than this KPI.
 */
package com.v3d.equalcore.internal.kpi.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageImp;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;
import java.util.Date;

/**
 * Instances are persisted by ORMLite; the columns declared here are the generated id and the
 * foreign key to the comlink part row.
 */
@DatabaseTable(tableName = "comlink_kpi")
public class EQComlinkKpi extends EQKpiBase implements EQMessage, Parcelable, Cloneable
{

    /**
     * Static CREATOR to support Parcelable interface.
     */
    public static final Creator<EQMessageImp> CREATOR = EQMessageImp.CREATOR;

    /**
     * Constant used to serialize the object.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The KPI id
     */
    @DatabaseField(columnName = "comlink_id", generatedId = true)
    public int mId;

    /**
     * The comlink KPI part which holds the message infos
     */
    @DatabaseField(columnName = "comlink_kpipart", columnDefinition = "integer references comlink_kpipart (comlink_part_id) on delete cascade", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public EQComlinkKpiPart mComlinkKpiPart;

    /**
     * Create a new builder to create a EQComlinkKpi
     *
     * @return The created builder
     */
    public static Builder newBuilder()
    {
        return new Builder();
    }

    @Override
    public String formatKpi()
    {
        // Produces the same semicolon-separated line as toString.
        return toString();
    }

    /**
     * Get the KPI parts
     *
     * @return A composite which contain comlink KPI parts
     */
    public EQComlinkKpiPart getComlinkKpiPart()
    {
        return mComlinkKpiPart;
    }

    @Override
    public String getContent()
    {
        // This and the other EQMessage getters delegate to the part, so they throw
        // NullPointerException when it is null, for example after the deprecated no-argument
        // constructor.
        return mComlinkKpiPart.getContent();
    }

    @Override
    public Date getEndDate()
    {
        // The message's end date is the part's expiration date, and its start date is the
        // reception date.
        return mComlinkKpiPart.getExpirationDate();
    }

    @Override
    public int getId()
    {
        return mId;
    }

    @Override
    public int getMessageId()
    {
        return mComlinkKpiPart.getMessageID();
    }

    @Override
    public Date getStartDate()
    {
        return mComlinkKpiPart.getReceptionDate();
    }

    @Override
    public EQMessageStatus getStatus()
    {
        EQMessageStatus status = null;
        // Stored read status codes: 0 new, 1 not read, 2 read, 3 deleted
        switch(mComlinkKpiPart.getReadStatus())
        {
            case 3:
                status = EQMessageStatus.MESSAGE_DELETED_STATUS;
                break;

            case 0:
                status = EQMessageStatus.MESSAGE_NEW_STATUS;
                break;

            case 1:
                status = EQMessageStatus.MESSAGE_NOT_READ_STATUS;
                break;

            case 2:
                status = EQMessageStatus.MESSAGE_READ_STATUS;
                break;

            default:break;
        }

        return status;
    }

    @Override
    public String getTitle()
    {
        return mComlinkKpiPart.getTitle();
    }

    /**
     * Set the comlink KPI part
     *
     * @param comlinkKpiPart The comlink KPI part to set
     */
    public void setComlinkKpiPart(final EQComlinkKpiPart comlinkKpiPart)
    {
        mComlinkKpiPart = comlinkKpiPart;
    }

    @Override
    public String toString()
    {
        // Fields are joined with ';'. The session id is divided by 1000 when present, so 5000
        // prints as 5; a null id prints as "null". The part is appended through its own toString.
        return (getSessionId() != null ? getSessionId() / 1000 : null) +
                ";" + getKpiVersion() +
                ";" + getServiceName() +
                ";" + getTimezone() +
                ";" + getComlinkKpiPart();
    }

    @Override
    public long getDuration()
    {
        // Always 0, whatever the dates in the part.
        return 0;
    }

    @Override
    public String getFormattedKpi()
    {
        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Serializes through an EQMessageImp built from this object, which matches the
        // EQMessageImp CREATOR above.
        EQMessageImp imp = new EQMessageImp(this);
        imp.writeToParcel(dest, flags);
    }

    /**
     * No-argument constructor, as ORMLite requires to create objects when reading rows. It leaves
     * mComlinkKpiPart null until the foreign field is loaded or set.
     */
    @Deprecated
    public EQComlinkKpi()
    {
    }

    /**
     * Starts an empty KPI for the COMLINK service in the given mode, with a fresh part so the
     * delegating getters work at once.
     */
    public EQComlinkKpi(EQServiceMode iMode) {
        super(EQService.COMLINK, iMode);
        mComlinkKpiPart = new EQComlinkKpiPart();
    }

    /**
     * Copies the message's fields into a new part. It does not call the service/mode superclass
     * constructor, so base KPI fields are left to the base class's defaults.
     */
    public EQComlinkKpi(EQMessage iMessage)
    {
        mComlinkKpiPart = new EQComlinkKpiPart();
        mComlinkKpiPart.setMessageID(iMessage.getMessageId());
        mComlinkKpiPart.setTitle(iMessage.getTitle());
        mComlinkKpiPart.setContent(iMessage.getContent());
        mComlinkKpiPart.setReceptionDate(iMessage.getStartDate());
        mComlinkKpiPart.setExpirationDate(iMessage.getEndDate());

        // A missing status is stored as -1, which getStatus maps back to null. Otherwise the
        // status enum's ordinal is stored.
        if(iMessage.getStatus() == null)
        {
            mComlinkKpiPart.setReadStatus(-1);
        }

        else
        {
            mComlinkKpiPart.setReadStatus(iMessage.getStatus().ordinal());
        }
    }

    public static Builder newBuilder(EQComlinkKpi kpi)
    {
        // Pre-fills a builder with the base KPI fields, id and part of kpi. The builder holds the
        // same part references that kpi holds, unlike clone, which makes a new comlink part.
        Builder b = new Builder();

        b.setActivity(kpi.mActivity)
                .setRadioInfoStart(kpi.mRadioInfoStart)
                .setRadioInfoEnd(kpi.mRadioInfoEnd)
                .setWifiInfoStart(kpi.mWifiInfoStart)
                .setWifiInfoEnd(kpi.mWifiInfoEnd)
                .setTechnologyStart(kpi.mTechnologyStart)
                .setTechnologyEnd(kpi.mTechnologyEnd)
                .setSessionId(kpi.mSessionId)
                .setScenarioId(kpi.mScenarioId)
                .setBatteryInfoStart(kpi.mBatteryInfoStart)
                .setBatteryInfoEnd(kpi.mBatteryInfoEnd)
                .setSimInfos(kpi.mSimInfos)
                .setGpsInfos(kpi.mGpsInfos)
                .setCustomKpiPart(kpi.mCustomKpiPart)
                .setKpiVersion(kpi.mKpiVersion)
                .setService(kpi.mService)
                .setServiceName(kpi.mServiceName)
                .setTimezoneId(kpi.mTimezoneId)
                .setMode(kpi.mMode)
                .setConnectionId(kpi.mConnectionId)
                .setIteration(kpi.mIteration)
                .setCampaignId(kpi.mCampaignId)
                .setGroupId(kpi.mGroupId)
                .setEventId(kpi.mEventId)
                .setRawData(kpi.mRawData)
                .setSent(kpi.mSent)
                .setDeviceInformationKpiPart(kpi.mDeviceInformationKpiPart)
                .setId(kpi.mId)
                .setComlinkKpiPart(kpi.mComlinkKpiPart);

        return b;
    }

    @Override
    public EQComlinkKpi clone()
    {
        // Delegates to the copy constructor rather than Object.clone.
        return new EQComlinkKpi(this);
    }

    public EQComlinkKpi(EQComlinkKpi kpi){
        // The base copy is left to the superclass. The comlink part is rebuilt through
        // EQComlinkKpiPart's copy constructor, so later changes made through the clone's part
        // reference do not touch the source's part reference.
        super(kpi);
        mId = kpi.mId;
        mComlinkKpiPart = new EQComlinkKpiPart(kpi.mComlinkKpiPart);
    }

    private EQComlinkKpi(Builder iBuilder)
    {
        // Transfers every builder field. Most go through the base setters, but version, service
        // name, timezone, connection id and raw data are assigned directly to the inherited
        // fields.
        setActivity(iBuilder.mActivity);
        setRadioInfoStart(iBuilder.mRadioInfoStart);
        setRadioInfoEnd(iBuilder.mRadioInfoEnd);
        setWifiInfoStart(iBuilder.mWifiInfoStart);
        setWifiInfoEnd(iBuilder.mWifiInfoEnd);
        setTechnologyStart(iBuilder.mTechnologyStart);
        setTechnologyEnd(iBuilder.mTechnologyEnd);
        setSessionId(iBuilder.mSessionId);
        setScenarioId(iBuilder.mScenarioId);
        setBatteryInfoStart(iBuilder.mBatteryInfoStart);
        setBatteryInfoEnd(iBuilder.mBatteryInfoEnd);
        setSimInfos(iBuilder.mSimInfos);
        setGpsInfos(iBuilder.mGpsInfos);
        setCustomKpiPart(iBuilder.mCustomKpiPart);
        mKpiVersion = iBuilder.mKpiVersion;
        setService(iBuilder.mService);
        mServiceName = iBuilder.mServiceName;
        mTimezoneId = iBuilder.mTimezoneId;
        setMode(iBuilder.mMode);
        mConnectionId = iBuilder.mConnectionId;
        setIteration(iBuilder.mIteration);
        setCampaignId(iBuilder.mCampaignId);
        setGroupId(iBuilder.mGroupId);
        setEventId(iBuilder.mEventId);
        mRawData = iBuilder.mRawData;
        setSent(iBuilder.mSent);
        setDeviceInformationKpiPart(iBuilder.mDeviceInformationKpiPart);
        mId = iBuilder.mId;
        // A null part from the builder is accepted here, but the record then fails the non-null
        // foreign column when saved, and the message getters throw.
        setComlinkKpiPart(iBuilder.mComlinkKpiPart);
    }

    /**
     * Mutable, chainable holder of every constructor input. Each setter stores its argument and
     * returns the builder, so a call repeated later overwrites the earlier value.
     */
    public static final class Builder
    {

        public EQActivityKpiPart mActivity;
        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;
        public Long mSessionId;
        public Long mScenarioId;
        public EQBatteryKpiPart mBatteryInfoStart;
        public EQBatteryKpiPart mBatteryInfoEnd;
        public EQSimKpiPart mSimInfos;
        public EQGpsKpiPart mGpsInfos;
        public EQCustomKpiPart mCustomKpiPart;
        public String mKpiVersion;
        public EQService mService;
        public String mServiceName;
        public String mTimezoneId;
        public EQServiceMode mMode;
        public Integer mConnectionId;
        public Integer mIteration;
        public Integer mCampaignId;
        /**
         * Primitive, so an unset group id reaches the KPI as 0, not null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        /**
         * Defaults to false when setSent is never called.
         */
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        /**
         * Primitive and defaulting to 0, so a KPI built without setId has id 0.
         */
        public int mId;
        public EQComlinkKpiPart mComlinkKpiPart;

        public Builder setActivity(EQActivityKpiPart iPart)
        {
            mActivity = iPart;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart iPart)
        {
            mRadioInfoStart = iPart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart iPart)
        {
            mRadioInfoEnd = iPart;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart iPart)
        {
            mWifiInfoStart = iPart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart iPart)
        {
            mWifiInfoEnd = iPart;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart iPart)
        {
            mTechnologyStart = iPart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart iPart)
        {
            mTechnologyEnd = iPart;
            return this;
        }

        public Builder setSessionId(Long id)
        {
            mSessionId = id;
            return this;
        }

        public Builder setScenarioId(Long id)
        {
            mScenarioId = id;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart iPart)
        {
            mBatteryInfoStart = iPart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart iPart)
        {
            mBatteryInfoEnd = iPart;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart iParts)
        {
            mSimInfos = iParts;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart iPart)
        {
            mGpsInfos = iPart;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart iPart)
        {
            mCustomKpiPart = iPart;
            return this;
        }

        public Builder setKpiVersion(String version)
        {
            mKpiVersion = version;
            return this;
        }

        public Builder setService(EQService serv)
        {
            mService = serv;
            return this;
        }

        public Builder setServiceName(String servName)
        {
            mServiceName = servName;
            return this;
        }

        public Builder setTimezoneId(String id)
        {
            mTimezoneId = id;
            return this;
        }

        public Builder setMode(EQServiceMode mode)
        {
            mMode = mode;
            return this;
        }

        public Builder setConnectionId(Integer id)
        {
            mConnectionId = id;
            return this;
        }

        public Builder setIteration(Integer iteration)
        {
            mIteration = iteration;
            return this;
        }

        public Builder setCampaignId(Integer id)
        {
            mCampaignId = id;
            return this;
        }

        public Builder setGroupId(int id)
        {
            mGroupId = id;
            return this;
        }

        public Builder setEventId(EQKpiEvents id)
        {
            mEventId = id;
            return this;
        }

        public Builder setRawData(Collection<EQRawDataBase> raw)
        {
            mRawData = raw;
            return this;
        }

        public Builder setSent(boolean f)
        {
            mSent = f;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart part)
        {
            mDeviceInformationKpiPart = part;
            return this;
        }

        public Builder setId(Integer id)
        {
            // A null id is ignored, so the previous value (0 by default) is kept instead of
            // throwing on unboxing.
            if(id != null)
            {

                mId = id;

            }
            return this;
        }

        public Builder setComlinkKpiPart(EQComlinkKpiPart iPart)
        {
            mComlinkKpiPart = iPart;
            return this;
        }

        /**
         * Create new EQComlinkKpi from current builder
         *
         * @return The created EQComlinkKpi
         */
        public EQComlinkKpi build()
        {
            // Each call creates a new KPI from the builder's current values, so one builder can
            // produce several records.
            return new EQComlinkKpi(this);
        }
    }
}
