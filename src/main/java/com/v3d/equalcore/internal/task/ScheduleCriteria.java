package com.v3d.equalcore.internal.task;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Data representing scheduling criterias for a task
 */
@DatabaseTable(tableName = "schedule_criteria")
public class ScheduleCriteria {

    /**
     * Column names shared with queries elsewhere, such as ordering by START_TIMESTAMP and
     * filtering by TRIGGER_ID; renaming one changes the table schema.
     */
    public static final String SCHEDULE_CRITERIA_ID     = "schedule_criteria_id";
    public static final String TRIGGER_ID               = "trigger_id";
    public static final String START_TIMESTAMP          = "start_timestamp";
    public static final String OVERRIDE_DEADLINE        = "override_deadline";
    public static final String CHARGING_REQUIRED        = "charging_required";
    public static final String DEVICE_IDLE_REQUIRED     = "device_idle_required";
    public static final String NETWORK_TYPE             = "network_type";
    public static final String EXACT_TIME_REQUIRED      = "exact_time_required";
    public static final String DOZE_AUTHORIZED          = "doze_authorized";

    /**
     * Local unique identifier
     */
    @DatabaseField(columnName = SCHEDULE_CRITERIA_ID, generatedId = true)
    public int mId;

    /**
     * Identifier of the trigger that should be used for the task
     */
    @DatabaseField(columnName = TRIGGER_ID)
    public int mTriggerId;

    /**
     * The earliest time at which a task to be started
     */
    @DatabaseField(columnName = START_TIMESTAMP)
    public long mStartTimestamp;

    /**
     * Latest time at which a task should be executed at the latest
     */
    @DatabaseField(columnName = OVERRIDE_DEADLINE)
    public long mOverrideDeadline = -1;

    /**
     * True if the job should only be run whilst the device is charging
     */
    @DatabaseField(columnName = CHARGING_REQUIRED)
    public int mIsChargingRequired = 0;

    /**
     * True if the job should only be run whilst the device is idle (i.e. not being used by the user)
     */
    @DatabaseField(columnName = DEVICE_IDLE_REQUIRED)
    public int mIsDeviceIdleRequired = 0;

    /**
     * Type of network required for the job
     */
    @DatabaseField(columnName = NETWORK_TYPE)
    public int mRequiredNetworkType = 0;

    /**
     * Specify if the task must be triggered at an exact time
     */
    @DatabaseField(columnName = EXACT_TIME_REQUIRED)
    public int mIsExactTimeRequired = 0;

    /**
     * Indicate if task can be started during doze mode
     */
    @DatabaseField(columnName = DOZE_AUTHORIZED)
    public int mDozeAuthorized = 0;

    /**
     * Selected event list
     */
    public final HashSet<EQKpiEvents> mEventList = new HashSet<>();

    /**
     * No-argument constructor needed by ORMLite to build instances from rows.
     */
    public ScheduleCriteria() {
    }

    /**
     * Constructor
     *
     * @param triggerId     Id of the Trigger to associate
     * @param startTime     Deadline to start the task
     * @param endTime       Max. deadline  to end the task
     * @param isCharging    True if charging is required to do the task
     * @param isIdle        True if device has to be idle (not being used by the user)
     * @param networkType   Type of network required for the task
     */
    public ScheduleCriteria(int triggerId, long startTime, long endTime, int isCharging, int isIdle, int networkType, int exactTimeRequired, int dozeAuthorized) {
        // Delegates with id 0, the int default of the generated id.
        this(0, triggerId, startTime, endTime, isCharging, isIdle, networkType, exactTimeRequired, dozeAuthorized);
    }

    /**
     * Copies every persisted field including the id, so updating the copy writes the same row.
     * Flags go through the getters, so any stored value other than 1 becomes 0. The copy starts
     * with an empty event list.
     */
    public ScheduleCriteria(ScheduleCriteria criteria) {
        this(criteria.getId(), criteria.getTriggerId(), criteria.getStartTimestamp(), criteria.getOverrideDeadline(),
                criteria.isChargingRequired() ? 1 : 0,
                criteria.isDeviceIdleRequired() ? 1 : 0,
                criteria.getRequiredNetworkType(),
                criteria.isExactTimeRequired() ? 1 : 0,
                criteria.isDozeAuthorized() ? 1 : 0);
    }

    /**
     * Constructor
     *
     * @param id            Local unique Id
     * @param triggerId     Id of the Trigger to associate
     * @param startTime     Deadline to start the task
     * @param endTime       Max. deadline  to end the task
     * @param isCharging    True if charging is required to do the task
     * @param isIdle        True if device has to be idle (not being used by the user)
     * @param networkType   Type of network required for the task
     */
    public ScheduleCriteria(int id, int triggerId, long startTime, long endTime, int isCharging, int isIdle, int networkType, int exactTimeRequired, int dozeAuthorized) {
        mId = id;
        mTriggerId = triggerId;
        mStartTimestamp = startTime;
        mOverrideDeadline = endTime;
        mIsChargingRequired = isCharging;
        mIsDeviceIdleRequired = isIdle;
        mRequiredNetworkType = networkType;
        mIsExactTimeRequired = exactTimeRequired;
        mDozeAuthorized = dozeAuthorized;
    }

    /**
     * Returns a start time, truncated to the second, chosen so that repeating every minLatency
     * milliseconds lands on the next local midnight. Example: minLatency 3,600,000 (one hour) with
     * 5.5 hours left until midnight gives now plus 30 minutes. When less than minLatency remains,
     * the result is midnight itself. minLatency must be non-zero, as the long remainder by 0
     * throws ArithmeticException.
     */
    public static long getTimestampMillis(long minLatency) {
        long now = System.currentTimeMillis();
        // The locale only sets week rules; the midnight used is in the default time zone.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        // set() leaves the milliseconds of the current time in place, which is why the value is
        // truncated to the second below.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.add(Calendar.DATE, 1);

        // next midnight, truncated to the second
        long date = (calendar.getTimeInMillis() / 1000) * 1000;
        long triggerAt = date;

        // keep only the remainder of the time left before midnight modulo the latency
        if (date - now >= minLatency) {
            // A remainder of 0 gives now itself.
            triggerAt = ((date - now) % minLatency) + now;
        }
        return (triggerAt / 1000) * 1000;
    }

    private int booleanToInt(boolean bool) {
        return (bool ? 1 : 0);
    }

    /**
     * Return true if charging is required to run the task
     */
    public boolean isChargingRequired() {
        // Only exactly 1 counts as true; other stored values read as false. The same rule applies
        // to the other int flags.
        return (mIsChargingRequired == 1);
    }

    /**
     * Set if charging is required to do the task
     */
    public void setRequiresCharging(boolean isRequired) {
        mIsChargingRequired = booleanToInt(isRequired);
    }

    /**
     * Return true if device has to be idle to run the task
     */
    public boolean isDeviceIdleRequired() {
        return (mIsDeviceIdleRequired == 1);
    }

    /**
     * Set if device has to be idle to run the task
     */
    public void setIsDeviceIdleRequired(boolean isIdle) {
        mIsDeviceIdleRequired = booleanToInt(isIdle);
    }

    /**
     * Return true if network connection is required to be online
     */
    public boolean isNetworkRequired() {
        // Any non-zero network type means a network is required; 0 means none.
        return (mRequiredNetworkType != 0);
    }

    /**
     * Get the required network type
     *
     * @return  Type of required network
     */
    public int getRequiredNetworkType() {
        return mRequiredNetworkType;
    }

    /**
     * Set type of network required
     */
    public void setRequiredNetworkType(int type) {
        this.mRequiredNetworkType = type;
    }

    /**
     * Set duration to delay before performing the task
     */
    public void setMinimumLatency(long minimumLatency) {
        // Converts the delay into an absolute wall-clock time at the moment of the call.
        mStartTimestamp = System.currentTimeMillis() + minimumLatency;
    }

    /**
     * Get timestamp at which task is allowed to run at the earliest
     */
    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public void setStartTimestamp(long timestamp) {
        this.mStartTimestamp = timestamp;
    }

    /**
     * Get timestamp at which task is allowed to run at the latest
     */
    public long getOverrideDeadline() {
        return mOverrideDeadline;
    }

    public void setOverrideDeadline(long overrideDeadline) {
        mOverrideDeadline = overrideDeadline;
    }

    /**
     * Set the identifier of the trigger to associate with the task
     */
    public void setTriggerId(int triggerId) {
        mTriggerId = triggerId;
    }

    /**
     * Get the trigger identifier
     */
    public int getTriggerId() {
        return mTriggerId;
    }

    /**
     * Boxed from the primitive field, so never null.
     */
    public Integer getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public boolean isExactTimeRequired() {
        return (mIsExactTimeRequired == 1);
    }

    public void setIsExactTimeRequired(boolean isRequired) {
        mIsExactTimeRequired = booleanToInt(isRequired);
    }

    public boolean isDozeAuthorized(){
        return (mDozeAuthorized == 1);
    }

    public void setDozeAuthorized(boolean isAllowed){
        mDozeAuthorized = booleanToInt(isAllowed);
    }

    @Override
    public String toString() {
        // Only the start timestamp is formatted as a date; the deadline prints as raw
        // milliseconds, -1 by default.
        return "ScheduleCriteria{" +
                "mId=" + mId +
                ", mTriggerId=" + mTriggerId +
                ", mStartTimestamp=" + DateUtils.formatTimestamp(mStartTimestamp, Locale.getDefault()) +
                ", mOverrideDeadline=" + mOverrideDeadline +
                ", mIsChargingRequired=" + mIsChargingRequired +
                ", mIsDeviceIdleRequired=" + mIsDeviceIdleRequired +
                ", mRequiredNetworkType=" + mRequiredNetworkType +
                ", mIsExactTimeRequired=" + mIsExactTimeRequired +
                ", mDozeAuthorized=" + mDozeAuthorized +
                ", mEventList=" + mEventList +
                '}';
    }

    private String eventListToString(HashSet<EQKpiEvents> eventList) {
        if (eventList.size() == 0)
            return null;
        StringBuilder res = new StringBuilder();
        Iterator<EQKpiEvents> it = eventList.iterator();
        while (it.hasNext()) {
            res.append(it.next().ordinal()).append(";");
        }
        return res.substring(0, res.length() - 1);
    }

    private void eventStringToList(HashSet<EQKpiEvents> eventList, String strEvent) {
        if (strEvent == null)
            return;
        String[] eventArray = strEvent.split(";");
        for (String s : eventArray) {
            eventList.add(EQKpiEvents.values()[Integer.parseInt(s)]);
        }
    }
}
