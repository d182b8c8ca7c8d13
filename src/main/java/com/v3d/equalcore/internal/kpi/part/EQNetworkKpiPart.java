package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.naming.NetworkDatabaseNaming;
import com.v3d.equalcore.internal.provider.EQEventTimelineNetworkModel;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper.NetworkTypeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Persists only the counters and durations. mEventsList and mPriority are not database fields, so
 * a row read back carries no events to recompute from.
 */
@DatabaseTable(tableName = EQNetworkKpiPart.TABLE_NAME)
public class EQNetworkKpiPart extends KpiPart implements NetworkDatabaseNaming {

    public final String TAG = "V3D-EQ-NETWORK";

	/**
	 *  Serial ID 
	 */
	public static final long serialVersionUID = 1L;

    /**
     * Table Name 
     */
    public static final String TABLE_NAME           = "network_kpipart";
    public static final String FIELD_ID        = "network_part_id";

    /**
     * local Priority
     */
    public EQPriorirtyAggregate mPriority;
    /**
     * Data Base Fields
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int                 mId;
    @DatabaseField(columnName = "network_number")
    public Integer             mIshoNumber=0;
    @DatabaseField(columnName = "network_2g_time_value")
    public Long                m2GTimeValue=0L;
    @DatabaseField(columnName = "network_3g_time_value")
    public Long                m3GTimeValue=0L;
    @DatabaseField(columnName = "network_4g_time_value")
    public Long                m4GTimeValue=0L;
    @DatabaseField(columnName = "network_5g_time_value")
    public Long                m5GTimeValue=0L;
    @DatabaseField(columnName = "network_cellular_time_value")
    public Long                mCellularTimeValue=0L;
    @DatabaseField(columnName = "network_wifi_time_value")
    public Long                mWifiTimeValue=0L;

    /**
     * Attributes
     */
    public ArrayList<EQEventTimelineNetworkModel> mEventsList = new ArrayList<>();

    /**
     * Creates a part aggregating events with the given priority
     * @param priority network priority
     */
    public EQNetworkKpiPart(EQPriorirtyAggregate priority) {
        // The priority decides, in normForEvent, whether each event is classed by its radio norm
        // or its technology norm. computeTimeValues needs it set, and only this constructor sets
        // it.
        mPriority = priority;
    }

    /**
     * For Ormlite.
     */
    public EQNetworkKpiPart() { }


    /**
     * Add a network event with system time
     * @param networkType network type of event
     * @param technology technology of event
     */
    public synchronized void addEvent(EQNetworkType networkType, EQNetworkType technology) {
        addEvent(networkType, technology, System.currentTimeMillis());
    }

    /**
     * Add a network event with dedicated time
     * @param networkType network type of event
     * @param technology technology of event
     * @param timeInMillis time of event
     */
    public synchronized void addEvent(EQNetworkType networkType, EQNetworkType technology, long timeInMillis) {
        EQLog.i(TAG, "update(Norm="+networkType.getNorm()+", Techno=" + technology.getNorm() + ", Time=" + timeInMillis +")");

        // Both types are stored already mapped to generations. The time is kept as given, and
        // events may be added out of order because computeTimeValues sorts them.
        mEventsList.add(
                new EQEventTimelineNetworkModel(
                        NetworkTypeMapper.networkTypeToGeneration(networkType),
                        NetworkTypeMapper.networkTypeToGeneration(technology),
                        timeInMillis
                )
        );
    }

    /**
     * Compute time values for each network type
     * computing is done using events with respects of their priority
     */
    public synchronized void computeTimeValues() {
        // reset all values
        mIshoNumber = 0;
        // Values are rebuilt from scratch on each call, so anything set through the setters is
        // replaced.
        m2GTimeValue = 0L;
        m3GTimeValue = 0L;
        m4GTimeValue = 0L;
        m5GTimeValue = 0L;
        mCellularTimeValue = 0L;
        mWifiTimeValue = 0L;


        // sort events
        Collections.sort(mEventsList, new Comparator<EQEventTimelineNetworkModel>() {
            @Override
            public int compare(EQEventTimelineNetworkModel eqEventTimelineNetworkModel, EQEventTimelineNetworkModel eqEventTimelineNetworkModel2) {
                // Sorts mEventsList in place by time. Collections.sort is stable, so events with
                // equal times keep their insertion order.
                return Long.compare(eqEventTimelineNetworkModel.getTime(), eqEventTimelineNetworkModel2.getTime());
            }
        });

        // compute values
        EQEventTimelineNetworkModel previousEvent = null;

        // Each gap between consecutive events is credited to the earlier event's generation. The
        // last event has no successor and adds no time, so an empty or single-event list leaves
        // every value at 0. Example: 4G at 0, 3G at 1000 and 4G at 2500 give 4G 1000, 3G 1500,
        // ISHO 2 and cellular 2500.
        for(EQEventTimelineNetworkModel currentEvent : mEventsList) {
            if(previousEvent != null) {

                EQNetworkGeneration previousEventGeneration = normForEvent(previousEvent);

                // add time value to previous generation
                // and check if event changed of norm
                switch(previousEventGeneration) {
                    case NORM_2G:
                        m2GTimeValue += currentEvent.getTime() - previousEvent.getTime();
                        break;
                    case NORM_3G:
                        m3GTimeValue += currentEvent.getTime() - previousEvent.getTime();
                        break;
                    case NORM_4G:
                        m4GTimeValue += currentEvent.getTime() - previousEvent.getTime();
                        break;
                    // WIFI time is kept apart and left out of mCellularTimeValue. A transition
                    // into or out of WIFI never counts as ISHO, so 4G, WIFI, 3G counts none.
                    case WIFI:
                        mWifiTimeValue += currentEvent.getTime() - previousEvent.getTime();
                        break;
                    case NORM_5G:
                        m5GTimeValue += currentEvent.getTime() - previousEvent.getTime();
                        break;
                }

                // get generation of current event
                EQNetworkGeneration currentEventGeneration = normForEvent(currentEvent);

                // if none of the two generations are WIFI and
                // generation of previous and current events are different:
                // previous and current event generations are different so we increment the ISHO count
                if(previousEventGeneration != EQNetworkGeneration.WIFI &&
                        currentEventGeneration != EQNetworkGeneration.WIFI &&
                        previousEventGeneration != currentEventGeneration)
                    mIshoNumber++;
            }

            // update event for next computing
            previousEvent = currentEvent;
        }

        // last update
        mCellularTimeValue = m2GTimeValue + m3GTimeValue + m4GTimeValue + m5GTimeValue;

    }

    /**
     * Get norm for an event in function of current priority
     * @param event event to read the norm from
     * @return radio norm for BEARER priority, technology norm otherwise
     */
    private EQNetworkGeneration normForEvent(EQEventTimelineNetworkModel event) {
        // BEARER reads the radio norm; every other priority reads the technology norm.
        if(mPriority.equals(EQPriorirtyAggregate.BEARER)) {
            return event.getRadioNorm();
        } else {
            return event.getTechnologyNorm();
        }
    }

    @Override
    public int getId(){
        return mId;
    }

    /**
     * These getters turn a null column into 0. The Proto getters below return the raw value, null
     * included.
     */
    public Integer getIshoNumber() {
        return mIshoNumber != null ? mIshoNumber : 0;
    }

    public Long get2GTimeValue() {
        return m2GTimeValue != null ? m2GTimeValue : 0;
    }

    public Long get3GTimeValue() {
        return m3GTimeValue != null ? m3GTimeValue : 0;
    }

    public Long get4GTimeValue() {
        return m4GTimeValue != null ? m4GTimeValue : 0;
    }

    public Long get5GTimeValue() {
        return m5GTimeValue != null ? m5GTimeValue : 0;
    }

    public Long getCellularTimeValue() {
        return mCellularTimeValue != null ? mCellularTimeValue : 0;
    }

    public Long getWifiTimeValue() {
        return mWifiTimeValue != null ? mWifiTimeValue : 0;
    }

    public void setIshoNumber(Integer ishoNumber) {
        mIshoNumber = ishoNumber;
    }

    public void set2GTimeValue(Long _2GTimeValue) {
        m2GTimeValue = _2GTimeValue;
    }

    public void set3GTimeValue(Long _3GTimeValue) {
        m3GTimeValue = _3GTimeValue;
    }

    public void set4GTimeValue(Long _4GTimeValue) {
        m4GTimeValue = _4GTimeValue;
    }

    public void set5GTimeValue(Long _5GTimeValue) {
        m5GTimeValue = _5GTimeValue;
    }

    public void setCellularTimeValue(Long cellularTimeValue) {
        mCellularTimeValue = cellularTimeValue;
    }

    public void setWifiTimeValue(Long wifiTimeValue) {
        mWifiTimeValue = wifiTimeValue;
    }

    //region Proto access
    public Integer getProtoIshoNumber(){
        return mIshoNumber;
    }

    public Long getProto2GTimeValue(){
        return m2GTimeValue;
    }

    public Long getProto3GTimeValue(){
        return m3GTimeValue;
    }

    public Long getProto4GTimeValue(){
        return m4GTimeValue;
    }

    public Long getProto5GTimeValue(){
        return m5GTimeValue;
    }

    public Long getProtoCellularTimeValue(){
        return mCellularTimeValue;
    }

    public Long getProtoWifiTimeValue(){
        return mWifiTimeValue;
    }
    //endregion Proto access

    @Override
    public String formatKpi() {
        return this.toString();
    }

    @Override
    public String toString(){
        // Recomputes from mEventsList before formatting when it holds events. With no events the
        // stored or set values are formatted as they are.
        if (!mEventsList.isEmpty()) {
            computeTimeValues();
        }
        StringBuilder builder = new StringBuilder();

        if(getIshoNumber() == 0 && get2GTimeValue() == 0 && get3GTimeValue() == 0 && get4GTimeValue() == 0 && get5GTimeValue() == 0 && getCellularTimeValue() == 0 && getWifiTimeValue() == 0) {
            builder.append(0).append(";");
            builder.append(0).append(";");
            builder.append(0).append(";");
            builder.append(0).append(";");
            builder.append(0).append(";");
            builder.append(0).append(";");
            builder.append(0);
        } else {
            // Field order is ISHO count, 2G, 3G, 4G, 5G, cellular and WIFI, separated by ';'.
            builder.append(getIshoNumber()).append(";");
            builder.append(get2GTimeValue()).append(";");
            builder.append(get3GTimeValue()).append(";");
            builder.append(get4GTimeValue()).append(";");
            builder.append(get5GTimeValue()).append(";");
            builder.append(getCellularTimeValue()).append(";");
            builder.append(getWifiTimeValue());
        }
        return builder.toString();
    }

}
