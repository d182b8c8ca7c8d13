/*
 * Models a ticket KPI record that ORMLite persists in the "ticket_kpi" table, with its ticket and
 * memory parts stored as rows in other tables that this row references. The public constructor
 * starts a new ticket by giving the ticket part a generated id, the issue time and status 1. The
 * Builder path instead copies every base-class field and both parts from its own fields, and
 * newBuilder(original) seeds those fields from an existing KPI so a copy can be changed and
 * rebuilt. getFormattedKpi joins the ticket time, the memory part and the address into one
 * semicolon-separated string.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQMemoryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

@DatabaseTable(tableName = "ticket_kpi")
public class EQTicketKpi extends EQKpiBase {

    public static final long serialVersionUID = 1L;

    /**
     * DataBase ID autoincremented
     */
    @DatabaseField(generatedId = true, columnName = "ticket_id")
    public int mId;

    /**
     * Holds the Java default 0 until ORMLite assigns the generated id when the row is created, or
     * until the Builder copies an id in.
     */
    @Override
    public int getId()
    {
        return mId;
    }

    /**
     * foreignAutoCreate inserts the part row when this row is created, and foreignAutoRefresh
     * loads the part back on query. The SQL cascade deletes this ticket row when its referenced
     * ticket_kpipart row is deleted. The initializer gives instances made by the constructors a
     * part, but the Builder path replaces it with whatever was set, which can be null even though
     * the column is NOT NULL.
     */
    @DatabaseField(columnName = "ticket_kpipart", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references ticket_kpipart (ticket_part_id) on delete cascade")
    public EQTicketKpiPart mTicketKpiPart = new EQTicketKpiPart();
    public EQTicketKpiPart getTicketKpiPart() {
        return mTicketKpiPart;
    }

    /**
     * Same foreign-row rules as the ticket part: created with this row, refreshed on read, and
     * this row is deleted when the referenced memory_kpipart row is deleted.
     */
    @DatabaseField(columnName = "memory_kpipart", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references memory_kpipart (memory_part_id) on delete cascade")
    public EQMemoryKpiPart mMemoryKpiPart = new EQMemoryKpiPart();

    public EQMemoryKpiPart getMemoryKpiPart() {
        return mMemoryKpiPart;
    }

    /**
     * Required by ORMLite to instantiate rows on query, and it keeps the field initializers' empty
     * parts.
     */
    public EQTicketKpi() {
    }

    /**
     * The ticket id is the client name followed by whole seconds since the epoch. For example,
     * "abc" at 5432100 ms gives "abc5432". A null client name is appended as the text "null", and
     * two tickets for the same client in the same second get the same id.
     */
    public EQTicketKpi(EQServiceMode mode, String clientName) {
        super(EQService.TICKET, mode);

        //Create the ticketId from the client name and the seconds since 1970
        long issueTimestamp = System.currentTimeMillis();
        // Integer division drops the milliseconds, so the id has second precision while the issue
        // timestamp below keeps the full millisecond value.
        long displayTimestamp = issueTimestamp/1000;
        String ticketId = new StringBuilder().append(clientName).append(displayTimestamp).toString();

        mTicketKpiPart.setTicketId(ticketId);
        mTicketKpiPart.setIssueTimestamp(issueTimestamp);
        mTicketKpiPart.setTicketStatus(1);
    }

    /**
     * Returns "time;memory;address". For example, a time of "T", memory text "M" and address "A"
     * give "T;M;A". When the ticket part is null, the time and address stay empty and the result
     * is ";M;".
     */
    @Override
    public String getFormattedKpi()
    {
        String address = "";
        String time = "";

        EQTicketKpiPart ticketKpiPart = getTicketKpiPart();
        // The Builder can leave the ticket part null, so it is checked before use.
        if (null != ticketKpiPart)
        {
            //Format ticket part
            time = ticketKpiPart.formatKpi();

            //Address
            address = ticketKpiPart.getAddress();
        }

        //Format memory
        String memory = String.valueOf(mMemoryKpiPart);

        //concatenate time & memory & address
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(";");
        builder.append(memory).append(";");
        // A null address from the part is appended by StringBuilder as the text "null".
        builder.append(address);

        //Result
        return builder.toString();
    }

    /**
     * Every field is taken from the builder, so any builder field that was never set overwrites
     * the base value with null, 0 or false. This includes the two parts, so a builder with no
     * parts yields a KPI with null parts rather than the empty ones the other constructors create.
     */
    private EQTicketKpi(Builder builder)
    {
        super();

        setActivity(builder.mActivity);
        setRadioInfoStart(builder.mRadioInfoStart);
        setRadioInfoEnd(builder.mRadioInfoEnd);
        setWifiInfoStart(builder.mWifiInfoStart);
        setWifiInfoEnd(builder.mWifiInfoEnd);
        setTechnologyStart(builder.mTechnologyStart);
        setTechnologyEnd(builder.mTechnologyEnd);
        setSessionId(builder.mSessionId);
        setScenarioId(builder.mScenarioId);
        setBatteryInfoStart(builder.mBatteryInfoStart);
        setBatteryInfoEnd(builder.mBatteryInfoEnd);

        setSimInfos(builder.mSimInfos);
        setGpsInfos(builder.mGpsInfos);
        setCustomKpiPart(builder.mCustomKpiPart);
        mKpiVersion = builder.mKpiVersion;
        setService(builder.mService);
        mServiceName = builder.mServiceName;
        mTimezoneId = builder.mTimezoneId;
        setMode(builder.mMode);
        mConnectionId = builder.mConnectionId;
        setIteration(builder.mIteration);
        setCampaignId(builder.mCampaignId);
        setGroupId(builder.mGroupId);
        setEventId(builder.mEventId);
        mRawData = builder.mRawData;
        setSent(builder.mSent);
        setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);

        // Copying the id lets a KPI rebuilt through newBuilder(original) keep the database row
        // identity of the original.
        mId = builder.mId;
        mTicketKpiPart = builder.mTicketKpiPart;
        mMemoryKpiPart = builder.mMemoryKpiPart;
    }

    //---------------- BUILDER -----------------------
    public static Builder newBuilder()
    {
        // Starts from an empty builder with null references, 0 ints and false.
        return new Builder();
    }

    /**
     * Copies references only, so the built KPI shares the part objects and the raw-data collection
     * with the original, and changing a part through one is seen by the other. Passing null throws
     * NullPointerException on the first field read.
     */
    public static Builder newBuilder(EQTicketKpi originalKpi)
    {
        Builder builder = new Builder();
        builder.mActivity = originalKpi.mActivity;
        builder.mRadioInfoStart = originalKpi.mRadioInfoStart;
        builder.mRadioInfoEnd = originalKpi.mRadioInfoEnd;
        builder.mWifiInfoStart = originalKpi.mWifiInfoStart;
        builder.mWifiInfoEnd = originalKpi.mWifiInfoEnd;
        builder.mTechnologyStart = originalKpi.mTechnologyStart;
        builder.mTechnologyEnd = originalKpi.mTechnologyEnd;
        builder.mSessionId = originalKpi.mSessionId;
        builder.mScenarioId = originalKpi.mScenarioId;
        builder.mBatteryInfoStart = originalKpi.mBatteryInfoStart;
        builder.mBatteryInfoEnd = originalKpi.mBatteryInfoEnd;

        builder.mSimInfos = originalKpi.mSimInfos;
        builder.mGpsInfos = originalKpi.mGpsInfos;
        builder.mCustomKpiPart = originalKpi.mCustomKpiPart;
        builder.mKpiVersion = originalKpi.mKpiVersion;
        builder.mService = originalKpi.mService;
        builder.mServiceName = originalKpi.mServiceName;
        builder.mTimezoneId = originalKpi.mTimezoneId;
        builder.mMode = originalKpi.mMode ;
        builder.mConnectionId = originalKpi.mConnectionId ;
        builder.mIteration = originalKpi.mIteration ;
        builder.mCampaignId = originalKpi.mCampaignId ;
        builder.mGroupId = originalKpi.mGroupId ;
        builder.mEventId = originalKpi.mEventId ;
        builder.mRawData = originalKpi.mRawData;
        builder.mSent = originalKpi.mSent;
        builder.mDeviceInformationKpiPart = originalKpi.mDeviceInformationKpiPart;

        builder.mId = originalKpi.mId;
        builder.mTicketKpiPart = originalKpi.mTicketKpiPart;
        builder.mMemoryKpiPart = originalKpi.mMemoryKpiPart;

        return builder;
    }

    @Override
    public long getDuration() {
        // Always reports zero duration for a ticket.
        return 0;
    }

    /**
     * Mutable holder whose setters each assign one field and return the same builder for chaining.
     * Its fields are public, so they can also be assigned directly, as newBuilder(original) does.
     * Each call to build creates a new EQTicketKpi, and every KPI built from one builder shares
     * the same referenced objects.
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

        public EQTicketKpiPart mTicketKpiPart;
        public EQMemoryKpiPart mMemoryKpiPart;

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
        /**
         * The boxed Integer and Long fields stay null when unset, unlike the primitive group id,
         * sent flag and id below, which default to 0 or false.
         */
        public Integer mConnectionId;
        public Integer mIteration;
        public Integer mCampaignId;
        /**
         * As a primitive, an unset group id reaches the KPI as 0 rather than null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        /**
         * Left at 0 unless set here or copied by newBuilder(original), which matches the value of
         * a KPI that has not yet been given a generated id.
         */
        public int mId;

        public Builder setActivity(EQActivityKpiPart activity)
        {
            mActivity = activity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart)
        {
            mRadioInfoStart = radioInfoStart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd)
        {
            mRadioInfoEnd = radioInfoEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart)
        {
            mWifiInfoStart = wifiInfoStart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd)
        {
            mWifiInfoEnd = wifiInfoEnd;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart)
        {
            mTechnologyStart = technologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd)
        {
            mTechnologyEnd = technologyEnd;
            return this;
        }

        /**
         * The stored part becomes the KPI's ticket part as is, and getFormattedKpi reads its time
         * and address.
         */
        public Builder setTicketKpiPart(EQTicketKpiPart ticketKpiPart)
        {
            mTicketKpiPart = ticketKpiPart;
            return this;
        }

        public Builder setMemoryKpiPart(EQMemoryKpiPart memoryKpiPart)
        {
            mMemoryKpiPart = memoryKpiPart;
            return this;
        }

        public Builder setSessionId(Long sessionId)
        {
            mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId)
        {
            mScenarioId = scenarioId;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart)
        {
            mBatteryInfoStart = batteryInfoStart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd)
        {
            mBatteryInfoEnd = batteryInfoEnd;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart simInfos)
        {
            mSimInfos = simInfos;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart gpsInfos)
        {
            mGpsInfos = gpsInfos;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart)
        {
            mCustomKpiPart = customKpiPart;
            return this;
        }

        public Builder setKpiVersion(String kpiVersion)
        {
            mKpiVersion = kpiVersion;
            return this;
        }

        public Builder setService(EQService service)
        {
            mService = service;
            return this;
        }

        public Builder setServiceName(String serviceName)
        {
            mServiceName = serviceName;
            return this;
        }

        public Builder setTimezoneId(String timezoneId)
        {
            mTimezoneId = timezoneId;
            return this;
        }

        public Builder setMode(EQServiceMode mode)
        {
            mMode = mode;
            return this;
        }

        public Builder setConnectionId(Integer connectionId)
        {
            mConnectionId = connectionId;
            return this;
        }

        public Builder setIteration(Integer iteration)
        {
            mIteration = iteration;
            return this;
        }

        public Builder setCampaignId(Integer campaignId)
        {
            mCampaignId = campaignId;
            return this;
        }

        public Builder setGroupId(int groupId)
        {
            mGroupId = groupId;
            return this;
        }

        public Builder setEventId(EQKpiEvents eventId)
        {
            mEventId = eventId;
            return this;
        }

        /**
         * Keeps the given collection itself, not a copy, so later changes to it show in the built
         * KPI.
         */
        public Builder setRawData(Collection<EQRawDataBase> rawData)
        {
            mRawData = rawData;
            return this;
        }

        public Builder setSent(boolean sent)
        {
            mSent = sent;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart)
        {
            mDeviceInformationKpiPart = deviceInformationKpiPart;
            return this;
        }

        public Builder setId(int id)
        {
            mId = id;
            return this;
        }

        /**
         * Delegates to the private constructor, which applies every builder field to the new
         * instance.
         */
        public EQTicketKpi build()
        {
            return new EQTicketKpi(this);
        }
    }
}
