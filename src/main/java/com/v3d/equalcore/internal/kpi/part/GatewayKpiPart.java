/*
 * Holds one snapshot of gateway measurements as a flat record that ORMLite stores as a row of the
 * gateway_kpipart table and that Android can pass between components as a Parcel. Every
 * measurement field is a boxed number, a String or an enum, so null marks a value that was never
 * set, and that null survives both the database and the Parcel round trip. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order, because a Parcel carries no
 * field names. copy and the copy constructor duplicate the measurements but not the generated row
 * id, and formatKpi reuses toString as the text form.
 */
package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQGateway;
import com.v3d.equalcore.external.manager.result.enums.LineType;

/**
 * The table name comes from the TABLE_NAME constant, so code that builds queries by hand can use
 * the same string the annotation uses; changing the constant's value moves ORMLite to a different
 * table.
 */
@DatabaseTable(tableName = GatewayKpiPart.TABLE_NAME)
public class GatewayKpiPart extends KpiPart implements EQGateway
{
    public static final String TABLE_NAME = "gateway_kpipart";
    /**
     * Column name of the generated primary key, kept as a constant so it can be referenced outside
     * the annotation.
     */
    public static final String FIELD_ID = "gateway_part_id";

    /**
     * Assigned by the database on insert; it stays 0 for objects built with the no-arg, Parcel or
     * copy constructors until ORMLite creates the row, because none of those code paths set it.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    public int mId;

    @DatabaseField(columnName = "cpe_serial_number")
    public String mSerialNumber;

    @DatabaseField(columnName = "cpe_model")
    public String mCPEModel;

    @DatabaseField(columnName = "firmware_version")
    public String mCPEFirmwareVersion;

    /**
     * ENUM_INTEGER stores the constant's ordinal, and writeToParcel also sends the ordinal, so
     * reordering or inserting constants in LineType changes how existing rows and in-flight
     * parcels are read back.
     */
    @DatabaseField(columnName = "fixed_line_technology", dataType = DataType.ENUM_INTEGER)
    public LineType mLineType;

    /**
     * Numeric measurements use wrapper types so null can mean "no value" rather than 0; code that
     * unboxes a getter result into a primitive throws NullPointerException when the value was
     * never set.
     */
    @DatabaseField(columnName = "rx_bandwidth")
    public Long mRxBandwidth;

    @DatabaseField(columnName = "tx_bandwidth")
    public Long mTxBandwidth;

    @DatabaseField(columnName = "rx_load")
    public Double mRxLoadInPercent;

    @DatabaseField(columnName = "tx_load")
    public Double mTxLoadInPercent;

    @DatabaseField(columnName = "rx_line_speed")
    public Long mRxLineSpeed;

    @DatabaseField(columnName = "tx_line_speed")
    public Long mTxLineSpeed;

    @DatabaseField(columnName = "rx_packets_errors")
    public Long mRxPacketsErrors;

    @DatabaseField(columnName = "tx_packets_errors")
    public Long mTxPacketsErrors;

    @DatabaseField(columnName = "rx_packets_discards")
    public Long mRxPacketsDiscards;

    @DatabaseField(columnName = "tx_packets_discards")
    public Long mTxPacketsDiscards;

    @DatabaseField(columnName = "primary_dns_server")
    public String mPrimaryDnsServer;

    @DatabaseField(columnName = "secondary_dns_server")
    public String mSecondaryDnsServer;

    @DatabaseField(columnName = "memory_load")
    public Double mMemoryLoad;

    @DatabaseField(columnName = "agent_up_time")
    public Integer mAgentUptime;

    @DatabaseField(columnName = "reboot_number")
    public Integer mRebootNumber;

    @DatabaseField(columnName = "agent_rssi")
    public Integer mAgentRssi;

    @DatabaseField(columnName = "agent_phy_rate")
    public Integer mAgentRate;

    @DatabaseField(columnName = "agent_mcs")
    public Integer mAgentMcs;

    @DatabaseField(columnName = "agent_band")
    public String mAgentBand;

    @DatabaseField(columnName = "ip_address")
    public String mIpAddress;

    @DatabaseField(columnName = "cpu_load")
    public Double mCpuLoad;

    @DatabaseField(columnName = "local_crc")
    public Long mLocalCRC;

    @DatabaseField(columnName = "remote_crc")
    public Long mRemoteCRC;

    @DatabaseField(columnName = "local_hec")
    public Long mLocalHEC;

    @DatabaseField(columnName = "remote_hec")
    public Long mRemoteHEC;

    @DatabaseField(columnName = "active_devices_number")
    public Integer mActiveDevices;

    @DatabaseField(columnName = "wifi_devices_number")
    public Integer mWiFiDevices;

    @DatabaseField(columnName = "5ghz_devices_number")
    public Integer m5GHzDevices;

    @DatabaseField(columnName = "ethernet_devices_number")
    public Integer mEthernetDevices;

    @DatabaseField(columnName = "plc_devices_number")
    public Integer mPLCDevices;

    /**
     * These four counters and the band counters above are stored exactly as given; nothing in this
     * class checks that they add up to mActiveDevices or to each other.
     */
    @DatabaseField(columnName = "24ghz_devices_low_rssi_number")
    public Integer m24GHzBelowRSSI;
    @DatabaseField(columnName = "24ghz_devices_above_rssi_low_phy_rate")
    public Integer m24GHzAboveRSSIAndLowPHYRate;
    @DatabaseField(columnName = "5ghz_devices_low_rssi")
    public Integer m5GHzBelowRSSI;
    @DatabaseField(columnName = "5ghz_devices_above_rssi_low_phy_rate")
    public Integer m5GHzAboveRSSIAndLowPHYRate;

    @DatabaseField(columnName = "api_failed_calls_number")
    public Integer mNumberOfAPIFailedCalls;

    /**
     * ORMLite needs a no-argument constructor to build objects when reading rows; every
     * measurement starts as null and mId as 0.
     */
    public GatewayKpiPart()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving one
     * read without the matching write shifts every later field, which leads to wrong values or a
     * ClassCastException on the casts below.
     */
    public GatewayKpiPart(Parcel in)
    {
        mSerialNumber = in.readString();
        mCPEModel = in.readString();
        mCPEFirmwareVersion = in.readString();

        // writeToParcel sends -1 for a null line type, otherwise the ordinal; for example a null
        // mLineType is written as -1 and restored as null, while ordinal 2 is restored as
        // LineType.values()[2].
        int tmpLineType = in.readInt();
        // An ordinal that is not -1 and not below values().length, such as one from a sender whose
        // LineType has more constants, throws ArrayIndexOutOfBoundsException here.
        mLineType = tmpLineType == -1 ? null : LineType.values()[tmpLineType];

        // readValue returns null when writeValue was given null, so unset measurements stay null
        // after unparcelling; the class loader argument only matters for types outside the
        // platform, not for Long, Double or Integer.
        mRxBandwidth = (Long) in.readValue(Long.class.getClassLoader());
        mTxBandwidth = (Long) in.readValue(Long.class.getClassLoader());
        mRxLoadInPercent = (Double) in.readValue(Double.class.getClassLoader());
        mTxLoadInPercent = (Double) in.readValue(Double.class.getClassLoader());
        mRxLineSpeed = (Long) in.readValue(Long.class.getClassLoader());
        mTxLineSpeed = (Long) in.readValue(Long.class.getClassLoader());
        mRxPacketsErrors = (Long) in.readValue(Long.class.getClassLoader());
        mTxPacketsErrors = (Long) in.readValue(Long.class.getClassLoader());
        mRxPacketsDiscards = (Long) in.readValue(Long.class.getClassLoader());
        mTxPacketsDiscards = (Long) in.readValue(Long.class.getClassLoader());
        // readString gives back null when writeString wrote null, so unset strings round-trip as
        // null.
        mPrimaryDnsServer = in.readString();
        mSecondaryDnsServer = in.readString();
        mMemoryLoad = (Double) in.readValue(Double.class.getClassLoader());
        mAgentUptime = (Integer) in.readValue(Integer.class.getClassLoader());
        mRebootNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        mAgentRssi = (Integer) in.readValue(Integer.class.getClassLoader());
        mAgentRate = (Integer) in.readValue(Integer.class.getClassLoader());
        mAgentMcs = (Integer) in.readValue(Integer.class.getClassLoader());
        mAgentBand = in.readString();
        mIpAddress = in.readString();
        mCpuLoad = (Double) in.readValue(Double.class.getClassLoader());

        // Error counters come after mCpuLoad in both the read and the write order, so new fields
        // must be placed at the same position in both methods.
        mLocalCRC = (Long) in.readValue(Long.class.getClassLoader());
        mRemoteCRC = (Long) in.readValue(Long.class.getClassLoader());
        mLocalHEC = (Long) in.readValue(Long.class.getClassLoader());
        mRemoteHEC = (Long) in.readValue(Long.class.getClassLoader());

        mActiveDevices = (Integer) in.readValue(Integer.class.getClassLoader());
        mWiFiDevices = (Integer) in.readValue(Integer.class.getClassLoader());
        m5GHzDevices = (Integer) in.readValue(Integer.class.getClassLoader());
        mEthernetDevices = (Integer) in.readValue(Integer.class.getClassLoader());
        mPLCDevices = (Integer) in.readValue(Integer.class.getClassLoader());

        m24GHzBelowRSSI = (Integer) in.readValue(Integer.class.getClassLoader());
        m24GHzAboveRSSIAndLowPHYRate  = (Integer) in.readValue(Integer.class.getClassLoader());
        m5GHzBelowRSSI = (Integer) in.readValue(Integer.class.getClassLoader());
        m5GHzAboveRSSIAndLowPHYRate = (Integer) in.readValue(Integer.class.getClassLoader());

        mNumberOfAPIFailedCalls = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    /**
     * Returns the database-generated id, which is 0 until ORMLite has inserted the row.
     */
    @Override
    public int getId()
    {
        return mId;
    }

    /**
     * Getters return the stored field as is, so a value that was never set reaches the caller as
     * null rather than a default.
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Setters assign without any check; null, empty strings and negative numbers are all stored
     * unchanged.
     */
    public void setSerialNumber(String serialNumber)
    {
        mSerialNumber = serialNumber;
    }

    public String getCPEModel() {
        return mCPEModel;
    }

    public void setCPEModel(String CPEModel)
    {
        mCPEModel = CPEModel;
    }

    public String getCPEFirmwareVersion() {
        return mCPEFirmwareVersion;
    }

    public void setCPEFirmwareVersion(String CPEFirmwareVersion)
    {
        mCPEFirmwareVersion = CPEFirmwareVersion;
    }

    /**
     * May return null when no line type was set, either directly or through a -1 read from a
     * Parcel.
     */
    public LineType getLineType() {
        return mLineType;
    }

    public void setLineType(LineType lineType)
    {
        mLineType = lineType;
    }

    public Long getRxBandwidth() {
        return mRxBandwidth;
    }

    public void setRxBandwidth(Long rxBandwidth)
    {
        mRxBandwidth = rxBandwidth;
    }

    public Long getTxBandwidth() {
        return mTxBandwidth;
    }

    public void setTxBandwidth(Long txBandwidth)
    {
        mTxBandwidth = txBandwidth;
    }

    /**
     * The value is returned exactly as stored; nothing in this class scales it or limits it to a
     * percentage range.
     */
    public Double getRxLoadInPercent() {
        return mRxLoadInPercent;
    }

    public void setRxLoadInPercent(Double rxLoadInPercent)
    {
        mRxLoadInPercent = rxLoadInPercent;
    }

    public Double getTxLoadInPercent() {
        return mTxLoadInPercent;
    }

    public void setTxLoadInPercent(Double txLoadInPercent)
    {
        mTxLoadInPercent = txLoadInPercent;
    }

    public Long getRxLineSpeed() {
        return mRxLineSpeed;
    }

    public void setRxLineSpeed(Long rxLineSpeed)
    {
        mRxLineSpeed = rxLineSpeed;
    }

    public Long getTxLineSpeed() {
        return mTxLineSpeed;
    }

    public void setTxLineSpeed(Long txLineSpeed)
    {
        mTxLineSpeed = txLineSpeed;
    }

    public Long getRxPacketsErrors() {
        return mRxPacketsErrors;
    }

    public void setRxPacketsErrors(Long rxPacketsErrors)
    {
        mRxPacketsErrors = rxPacketsErrors;
    }

    public Long getTxPacketsErrors() {
        return mTxPacketsErrors;
    }

    public void setTxPacketsErrors(Long txPacketsErrors)
    {
        mTxPacketsErrors = txPacketsErrors;
    }

    public Long getRxPacketsDiscards() {
        return mRxPacketsDiscards;
    }

    public void setRxPacketsDiscards(Long rxPacketsDiscards)
    {
        mRxPacketsDiscards = rxPacketsDiscards;
    }

    public Long getTxPacketsDiscards() {
        return mTxPacketsDiscards;
    }

    public void setTxPacketsDiscards(Long txPacketsDiscards)
    {
        mTxPacketsDiscards = txPacketsDiscards;
    }

    public String getPrimaryDnsServer() {
        return mPrimaryDnsServer;
    }

    public void setPrimaryDnsServer(String primaryDnsServer)
    {
        mPrimaryDnsServer = primaryDnsServer;
    }

    public String getSecondaryDnsServer() {
        return mSecondaryDnsServer;
    }

    public void setSecondaryDnsServer(String secondaryDnsServer)
    {
        mSecondaryDnsServer = secondaryDnsServer;
    }

    public Double getMemoryLoad() {
        return mMemoryLoad;
    }

    public void setMemoryLoad(Double memoryLoad)
    {
        mMemoryLoad = memoryLoad;
    }

    public Integer getAgentUptime() {
        return mAgentUptime;
    }

    public void setAgentUptime(Integer agentUptime)
    {
        mAgentUptime = agentUptime;
    }

    public Integer getRebootNumber() {
        return mRebootNumber;
    }

    public void setRebootNumber(Integer rebootNumber)
    {
        mRebootNumber = rebootNumber;
    }

    /**
     * Pairs with setAgentRssi even though the capitalisation differs; both read and write
     * mAgentRssi.
     */
    public Integer getAgentRSSI() {
        return mAgentRssi;
    }

    public void setAgentRssi(Integer agentRssi)
    {
        mAgentRssi = agentRssi;
    }

    public Integer getAgentRate() {
        return mAgentRate;
    }

    public void setAgentRate(Integer agentRate)
    {
        mAgentRate = agentRate;
    }

    /**
     * Pairs with setAgentMcs despite the different capitalisation; both use mAgentMcs.
     */
    public Integer getAgentMCS() {
        return mAgentMcs;
    }

    public void setAgentMcs(Integer agentMcs)
    {
        mAgentMcs = agentMcs;
    }

    public String getAgentBand() {
        return mAgentBand;
    }

    public void setAgentBand(String agentBand)
    {
        mAgentBand = agentBand;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        mIpAddress = ipAddress;
    }

    public Double getCpuLoad() {
        return mCpuLoad;
    }

    public void setCpuLoad(Double cpuLoad)
    {
        mCpuLoad = cpuLoad;
    }

    public Long getLocalCRC() {
        return mLocalCRC;
    }

    public void setLocalCRC(Long localCRC)
    {
        mLocalCRC = localCRC;
    }

    public Long getRemoteCRC() {
        return mRemoteCRC;
    }

    public void setRemoteCRC(Long remoteCRC)
    {
        mRemoteCRC = remoteCRC;
    }

    public Long getLocalHEC() {
        return mLocalHEC;
    }

    public void setLocalHEC(Long localHEC)
    {
        mLocalHEC = localHEC;
    }

    public Long getRemoteHEC() {
        return mRemoteHEC;
    }

    public void setRemoteHEC(Long remoteHEC)
    {
        mRemoteHEC = remoteHEC;
    }

    public Integer getActiveDevices() {
        return mActiveDevices;
    }

    public void setActiveDevices(Integer activeDevices)
    {
        mActiveDevices = activeDevices;
    }

    public Integer getWiFiDevices() {
        return mWiFiDevices;
    }

    public void setWiFiDevices(Integer wiFiDevices)
    {
        mWiFiDevices = wiFiDevices;
    }

    /**
     * The getter and setter names start with a digit after get/set, matching the field
     * m5GHzDevices.
     */
    public Integer get5GHzDevices() {
        return m5GHzDevices;
    }

    public void set5GHzDevices(Integer devices5GHz)
    {
        m5GHzDevices = devices5GHz;
    }

    public Integer getEthernetDevices() {
        return mEthernetDevices;
    }

    public void setEthernetDevices(Integer ethernetDevices)
    {
        mEthernetDevices = ethernetDevices;
    }

    public Integer getPLCDevices() {
        return mPLCDevices;
    }

    public void setPLCDevices(Integer plcDevices)
    {
        mPLCDevices = plcDevices;
    }

    public Integer get24GHzBelowRSSI() {
        return m24GHzBelowRSSI;
    }

    public void set24GHzBelowRSSI(Integer devicesCount)
    {
        m24GHzBelowRSSI = devicesCount;
    }

    public Integer get24GHzAboveRSSIAndLowPHYRate() {
        return m24GHzAboveRSSIAndLowPHYRate;
    }

    public void set24GHzAboveRSSIAndLowPHYRate(Integer devicesCount)
    {
        m24GHzAboveRSSIAndLowPHYRate = devicesCount;
    }

    public Integer get5GHzBelowRSSI() {
        return m5GHzBelowRSSI;
    }

    public void set5GHzBelowRSSI(Integer devicesCount)
    {
        m5GHzBelowRSSI = devicesCount;
    }

    public Integer get5GHzAboveRSSIAndLowPHYRate() {
        return m5GHzAboveRSSIAndLowPHYRate;
    }

    public void set5GHzAboveRSSIAndLowPHYRate(Integer devicesCount)
    {
        m5GHzAboveRSSIAndLowPHYRate = devicesCount;
    }

    /**
     * Returns the same field as getFailedAPICalls, so both getters always agree; both are filled
     * through setNumberOfAPIFailedCalls.
     */
    public Integer getGatewaynumberOfAPIFailedCalls() {
        return mNumberOfAPIFailedCalls;
    }

    public Integer getFailedAPICalls() {
        return mNumberOfAPIFailedCalls;
    }

    /**
     * The only setter for mNumberOfAPIFailedCalls, and it feeds both
     * getGatewaynumberOfAPIFailedCalls and getFailedAPICalls.
     */
    public void setNumberOfAPIFailedCalls(Integer apiFailedCalls) {
        mNumberOfAPIFailedCalls = apiFailedCalls;
    }

    /**
     * Delegates to toString, so any change to the toString format also changes what formatKpi
     * produces.
     */
    @Override
    public String formatKpi() {
        return toString();
    }

    /**
     * 0 means the flattened form holds no file descriptors, which fits because only strings, ints
     * and boxed numbers are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; mId is not written, so the
     * receiving side always starts with id 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString accepts null and the matching readString restores it as null.
        dest.writeString(mSerialNumber);
        dest.writeString(mCPEModel);
        dest.writeString(mCPEFirmwareVersion);

        // -1 is the null sentinel the Parcel constructor checks for; any real ordinal is 0 or
        // greater, so the two never collide.
        dest.writeInt(mLineType == null ? -1 : mLineType.ordinal());

        // writeValue records a type tag before the value and a special tag for null, which is what
        // lets the reading side restore null wrappers instead of 0.
        dest.writeValue(mRxBandwidth);
        dest.writeValue(mTxBandwidth);
        dest.writeValue(mRxLoadInPercent);
        dest.writeValue(mTxLoadInPercent);
        dest.writeValue(mRxLineSpeed);
        dest.writeValue(mTxLineSpeed);
        dest.writeValue(mRxPacketsErrors);
        dest.writeValue(mTxPacketsErrors);
        dest.writeValue(mRxPacketsDiscards);
        dest.writeValue(mTxPacketsDiscards);
        dest.writeString(mPrimaryDnsServer);
        dest.writeString(mSecondaryDnsServer);
        dest.writeValue(mMemoryLoad);
        dest.writeValue(mAgentUptime);
        dest.writeValue(mRebootNumber);
        dest.writeValue(mAgentRssi);
        dest.writeValue(mAgentRate);
        dest.writeValue(mAgentMcs);
        dest.writeString(mAgentBand);
        dest.writeString(mIpAddress);
        dest.writeValue(mCpuLoad);
        dest.writeValue(mLocalCRC);
        dest.writeValue(mRemoteCRC);
        dest.writeValue(mLocalHEC);
        dest.writeValue(mRemoteHEC);

        dest.writeValue(mActiveDevices);
        dest.writeValue(mWiFiDevices);
        dest.writeValue(m5GHzDevices);
        dest.writeValue(mEthernetDevices);
        dest.writeValue(mPLCDevices);

        dest.writeValue(m24GHzBelowRSSI);
        dest.writeValue(m24GHzAboveRSSIAndLowPHYRate);
        dest.writeValue(m5GHzBelowRSSI);
        dest.writeValue(m5GHzAboveRSSIAndLowPHYRate);

        dest.writeValue(mNumberOfAPIFailedCalls);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so the
     * field name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<GatewayKpiPart> CREATOR = new Parcelable.Creator<GatewayKpiPart>()
    {
        @Override
        public GatewayKpiPart createFromParcel(android.os.Parcel source)
        {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            return new GatewayKpiPart(source);
        }

        @Override
        public GatewayKpiPart[] newArray(int size)
        {
            // Returns an array of the requested size whose slots are all null.
            return new GatewayKpiPart[size];
        }

    };

    /**
     * The output includes the line type, bandwidth, load, line speed, DNS, agent, CPU, CRC and
     * device-count fields; the packet error and discard counters, the HEC counters, the
     * failed-call count and mId do not appear in it.
     */
    @Override
    public String toString()
    {
        // Null fields are printed as the text null, so an unset measurement is visible in the
        // output.
        return "GatewayKpiPart{" +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mCPEModel='" + mCPEModel + '\'' +
                ", mCPEFirmwareVersion='" + mCPEFirmwareVersion + '\'' +
                ", mLineType='" + mLineType + '\'' +
                ", mRxBandwidth=" + mRxBandwidth +
                ", mTxBandwidth=" + mTxBandwidth +
                ", mRxLoadInPercent=" + mRxLoadInPercent +
                ", mTxLoadInPercent=" + mTxLoadInPercent +
                ", mRxLineSpeed=" + mRxLineSpeed +
                ", mTxLineSpeed=" + mTxLineSpeed +
                ", mPrimaryDnsServer='" + mPrimaryDnsServer + '\'' +
                ", mSecondaryDnsServer='" + mSecondaryDnsServer + '\'' +
                ", mMemoryLoad=" + mMemoryLoad +
                ", mAgentUptime=" + mAgentUptime +
                ", mRebootNumber=" + mRebootNumber +
                ", mAgentRssi=" + mAgentRssi +
                ", mAgentRate=" + mAgentRate +
                ", mAgentMcs=" + mAgentMcs +
                ", mAgentBand='" + mAgentBand + '\'' +
                ", mIpAddress='" + mIpAddress + '\'' +
                ", mCpuLoad=" + mCpuLoad +
                ", mLocalCRC=" + mLocalCRC +
                ", mRemoteCRC=" + mRemoteCRC +
                ", mActiveDevices=" + mActiveDevices +
                ", mWiFiDevices=" + mWiFiDevices +
                ", m5GHzDevices=" + m5GHzDevices +
                ", mEthernetDevices=" + mEthernetDevices +
                ", mPLCDevices=" + mPLCDevices +
                ", m24GHzBelowRSSI=" + m24GHzBelowRSSI +
                ", m24GHzAboveRSSIAndLowPHYRate=" + m24GHzAboveRSSIAndLowPHYRate +
                ", m5GHzBelowRSSI=" + m5GHzBelowRSSI +
                ", m5GHzAboveRSSIAndLowPHYRate=" + m5GHzAboveRSSIAndLowPHYRate +
                '}';
    }

    /**
     * Runs the superclass no-arg constructor implicitly, then copies the measurements from other;
     * mId stays 0, so the new object is not tied to the source row.
     */
    public GatewayKpiPart(GatewayKpiPart other)
    {
        // Throws NullPointerException when other is null, because copy reads its fields directly.
        copy(other);
    }

    /**
     * Overwrites every measurement field of this object with the values of other, including nulls,
     * but leaves mId and any superclass state untouched. Strings, boxed numbers and enum constants
     * are immutable, so the two objects share references without being able to change each other's
     * values.
     */
    public void copy(GatewayKpiPart other)
    {
        mSerialNumber = other.mSerialNumber;
        mCPEModel = other.mCPEModel;
        mCPEFirmwareVersion = other.mCPEFirmwareVersion;
        // The enum constant is shared by reference, which keeps the ordinal and therefore the
        // stored and parcelled value identical to the source.
        mLineType  = other.mLineType;
        mRxBandwidth = other.mRxBandwidth;
        mTxBandwidth = other.mTxBandwidth;
        mRxLoadInPercent = other.mRxLoadInPercent;
        mTxLoadInPercent = other.mTxLoadInPercent;
        mRxLineSpeed = other.mRxLineSpeed;
        mTxLineSpeed = other.mTxLineSpeed;
        mRxPacketsErrors = other.mRxPacketsErrors;
        mTxPacketsErrors = other.mTxPacketsErrors;
        mRxPacketsDiscards = other.mRxPacketsDiscards;
        mTxPacketsDiscards = other.mTxPacketsDiscards;
        mPrimaryDnsServer = other.mPrimaryDnsServer;
        mSecondaryDnsServer = other.mSecondaryDnsServer;
        mMemoryLoad = other.mMemoryLoad;
        mAgentUptime = other.mAgentUptime;
        mRebootNumber = other.mRebootNumber;
        mAgentRssi = other.mAgentRssi;
        mAgentRate = other.mAgentRate;
        mAgentMcs = other.mAgentMcs;
        mAgentBand = other.mAgentBand;
        mIpAddress = other.mIpAddress;
        mCpuLoad = other.mCpuLoad;
        mLocalCRC = other.mLocalCRC;
        mRemoteCRC = other.mRemoteCRC;
        mLocalHEC = other.mLocalHEC;
        mRemoteHEC = other.mRemoteHEC;
        mActiveDevices = other.mActiveDevices;
        mWiFiDevices = other.mWiFiDevices;
        m5GHzDevices = other.m5GHzDevices;
        mEthernetDevices = other.mEthernetDevices;
        mPLCDevices  = other.mPLCDevices;
        m24GHzBelowRSSI = other.m24GHzBelowRSSI;
        m24GHzAboveRSSIAndLowPHYRate = other.m24GHzAboveRSSIAndLowPHYRate;
        m5GHzBelowRSSI = other.m5GHzBelowRSSI;
        m5GHzAboveRSSIAndLowPHYRate = other.m5GHzAboveRSSIAndLowPHYRate;
        // The failed-call count is copied here even though toString leaves it out, so a copy holds
        // the same data as the source beyond what its text form shows.
        mNumberOfAPIFailedCalls = other.mNumberOfAPIFailedCalls;
    }
}
