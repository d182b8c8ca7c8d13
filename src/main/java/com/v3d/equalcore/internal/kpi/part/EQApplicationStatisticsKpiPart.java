/*
 * Holds per-application usage statistics as an ORMLite row in the applicationstatistics_kpipart
 * table. It covers app identity, a free-field integer, durations, and traffic volumes split by
 * direction, by foreground or background, and by screen-on. It also holds average and maximum
 * throughputs, activity times, a launch count and three serialized int arrays of percentiles.
 * Callers fill the record through setters, and only a few fields have plain getters. toString, and
 * formatKpi with it, builds a semicolon-separated line from just the first seven data fields. The
 * Proto getters expose every field with nulls preserved, divide the duration and activity-time
 * values by 1000 with rounding, and read single percentile entries by index.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * The permission constants above are bit flags: 0, 1 and 2, plus BOTH_PERMISSIONS as 1 | 2 = 3.
 * They combine with | and are tested with &. The table name comes from TABLE_NAME, so changing it
 * points the ORM at a different table.
 */
@DatabaseTable(tableName = EQApplicationStatisticsKpiPart.TABLE_NAME)
public class EQApplicationStatisticsKpiPart extends KpiPart {

    /**
     * No permission flag set
     */
    public static final int NO_PERMISSIONS = 0;

    /**
     * Tasks permission flag
     */
    public static final int TASKS_PERMISSION = 1;

    /**
     * Usage permission flag
     */
    public static final int USAGE_PERMISSION = 1 << 1;

    /**
     * Both the tasks and the usage permission flags
     */
    public static final int BOTH_PERMISSIONS = TASKS_PERMISSION | USAGE_PERMISSION;

    /**
     * Table name
     */
    public static final String TABLE_NAME = "applicationstatistics_kpipart";

    /**
     * Id field
     */
    public static final String FIELD_ID = "applicationstatistics_kpipart_id";

    public static final long serialVersionUID = 1L;

    /**
     * The database assigns this id on creation, and the column name is taken from FIELD_ID. It is
     * 0 on a new object until the row is created or setId is called.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    /**
     * This value is the first item of the toString line.
     */
    @DatabaseField(columnName = "freefieldinfo") public Integer mFreeFieldInfo = null;
    @DatabaseField(columnName = "appname") public String mApplicationName = null;
    @DatabaseField(columnName = "packagename") public String mPackageName = null;
    @DatabaseField(columnName = "appversion") public String mApplicationVersion = null;
    /**
     * In milliseconds, as the getDurationMillis documentation states. getProtoDuration turns it
     * into rounded seconds.
     */
    @DatabaseField(columnName = "duration") public Long mDuration = null;
    @DatabaseField(columnName = "uploadvolume") public Long mUploadVolume = null;
    @DatabaseField(columnName = "downloadvolume") public Long mDownloadVolume = null;
    /**
     * Nothing here derives the total from the upload and download volumes. It holds only what
     * setTotalVolume stored.
     */
    @DatabaseField(columnName = "totalvolume") public Long mTotalVolume = null;
    @DatabaseField(columnName = "volumeupload_foreground") public Long mVolumeUploadForeground = null;
    @DatabaseField(columnName = "volumeupload_background") public Long mVolumeUploadBackground = null;
    @DatabaseField(columnName = "volumedownload_foreground") public Long mVolumeDownloadForeground = null;
    @DatabaseField(columnName = "volumedownload_background") public Long mVolumeDownloadBackground = null;
    @DatabaseField(columnName = "totaluseduration") public Long mTotalUseDuration = null;
    @DatabaseField(columnName = "launches") public Integer mLaunches = null;
    @DatabaseField(columnName = "volumedownload_screen_on") public Long mVolumeDownloadScreenOn = null;
    @DatabaseField(columnName = "volumeupload_screen_on") public Long mVolumeUploadScreenOn = null;
    @DatabaseField(columnName = "averagethroughput_download") public Float mAverageThroughputDownload = null;
    @DatabaseField(columnName = "maximumthroughput_download") public Float mMaximumThroughputDownload = null;
    @DatabaseField(columnName = "averagethroughput_upload") public Float mAverageThroughputUpload = null;
    @DatabaseField(columnName = "maximumthroughput_upload") public Float mMaximumThroughputUpload = null;
    /**
     * The activity times are Integer, unlike the Long durations. The Proto getters divide them by
     * 1000 and round.
     */
    @DatabaseField(columnName = "activitytime_download") public Integer mActivityTimeDownload = null;
    @DatabaseField(columnName = "activitytime_upload") public Integer mActivityTimeUpload = null;
    /**
     * Each percentile array is serialized whole into one column and stays null until its setter
     * runs. Entries are read one at a time by the AtIndex getters.
     */
    @DatabaseField(columnName = "throughputpercentiles_download", dataType = DataType.SERIALIZABLE) public int[] mThroughputPercentilesDownload;
    @DatabaseField(columnName = "throughputpercentiles_upload", dataType = DataType.SERIALIZABLE) public int[] mThroughputPercentilesUpload;
    @DatabaseField(columnName = "usagepercentiles", dataType = DataType.SERIALIZABLE) public int[] mUsagePercentiles;

    @Override
    public String formatKpi() {
        // Delegates to toString, so formatKpi output holds only the seven fields written there.
        return toString();
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    /**
     * Returns the raw value, possibly null, unlike getDurationMillis, which defaults to 0.
     */
    public Long getTotalUseDuration() {
        return mTotalUseDuration;
    }

    /**
     * Gets the duration in milliseconds
     *
     * @return the duration in milliseconds, or 0 if unset
     */
    public Long getDurationMillis() {
        // A null duration reads as 0, so an unset duration and a zero duration look the same here;
        // getProtoDuration keeps null.
        if (mDuration != null) {
            return mDuration;
        } else {
            return 0L;
        }
    }

    public void setId(int id) {
        mId = id;
    }

    public void setFreeFieldInfo(Integer freeFieldInfo) {
        mFreeFieldInfo = freeFieldInfo;
    }

    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setApplicationVersion(String applicationVersion) {
        mApplicationVersion = applicationVersion;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public void setUploadVolume(Long uploadVolume) {
        mUploadVolume = uploadVolume;
    }

    public void setDownloadVolume(Long downloadVolume) {
        mDownloadVolume = downloadVolume;
    }

    public void setVolumeUploadForeground(Long volumeUploadForeground) {
        mVolumeUploadForeground = volumeUploadForeground;
    }

    public void setVolumeUploadBackground(Long volumeUploadBackground) {
        mVolumeUploadBackground = volumeUploadBackground;
    }

    public void setVolumeDownloadForeground(Long volumeDownloadForeground) {
        mVolumeDownloadForeground = volumeDownloadForeground;
    }

    public void setVolumeDownloadBackground(Long volumeDownloadBackground) {
        mVolumeDownloadBackground = volumeDownloadBackground;
    }

    public void setTotalUseDuration(Long totalUseDuration) {
        mTotalUseDuration = totalUseDuration;
    }

    public void setTotalVolume(Long totalVolume) {
        mTotalVolume = totalVolume;
    }

    public void setLaunches(Integer launches) {
        mLaunches = launches;
    }

    public void setVolumeDownloadScreenOn(Long volumeDownloadScreenOn) {
        mVolumeDownloadScreenOn = volumeDownloadScreenOn;
    }

    public void setVolumeUploadScreenOn(Long volumeUploadScreenOn) {
        mVolumeUploadScreenOn = volumeUploadScreenOn;
    }

    public void setAverageThroughputDownload(Float averageThroughputDownload) {
        mAverageThroughputDownload = averageThroughputDownload;
    }

    public void setMaximumThroughputDownload(Float maximumThroughputDownload) {
        mMaximumThroughputDownload = maximumThroughputDownload;
    }

    public void setAverageThroughputUpload(Float averageThroughputUpload) {
        mAverageThroughputUpload = averageThroughputUpload;
    }

    public void setMaximumThroughputUpload(Float maximumThroughputUpload) {
        mMaximumThroughputUpload = maximumThroughputUpload;
    }

    public void setActivityTimeDownload(Integer activityTimeDownload) {
        mActivityTimeDownload = activityTimeDownload;
    }

    public void setActivityTimeUpload(Integer activityTimeUpload) {
        mActivityTimeUpload = activityTimeUpload;
    }

    /**
     * Keeps the caller's array itself, so any later change the caller makes to its elements shows
     * through this object and whatever is saved from it.
     */
    public void setThroughputPercentilesDownload(int[] throughputPercentilesDownload) {
        mThroughputPercentilesDownload = throughputPercentilesDownload;
    }

    public void setThroughputPercentilesUpload(int[] throughputPercentilesUpload) {
        mThroughputPercentilesUpload = throughputPercentilesUpload;
    }

    public void setUsagePercentiles(int[] usagePercentiles) {
        this.mUsagePercentiles = usagePercentiles;
    }

    @Override
    public String toString() {
        // Each append helper receives the value, the shared builder and the ";" separator, in the
        // order free field, name, package, version, duration and upload volume.
        StringBuilder builder = new StringBuilder();
        StringUtils.appendInteger(mFreeFieldInfo, builder, ";");
        StringUtils.appendString(mApplicationName, builder, ";");
        StringUtils.appendString(mPackageName, builder, ";");
        StringUtils.appendString(mApplicationVersion, builder, ";");
        StringUtils.appendLong(mDuration, builder, ";");
        StringUtils.appendLong(mUploadVolume, builder, ";");
        // The download volume goes last through nullableToString, with no separator after it,
        // which closes the line.
        return builder.append(StringUtils.nullableToString(mDownloadVolume)).toString();
    }

    // ---------------------------------------------------- Proto getters, returning null where values are unset ----------------------------------------------------
    public Integer getProtoFreeFieldInfo() {
        return mFreeFieldInfo;
    }

    public String getProtoApplicationName() {
        return mApplicationName;
    }

    public String getProtoPackageName() {
        return mPackageName;
    }

    public String getProtoApplicationVersion() {
        return mApplicationVersion;
    }

    public Integer getProtoDuration() {
        if (mDuration != null) {
            // Float division keeps the fraction before rounding. For example, 1500 ms gives 1.5f
            // and rounds to 2, while 1499 ms gives about 1.499 and rounds to 1.
            return Math.round(mDuration / 1000f);
        } else {
            return null;
        }
    }

    public Long getProtoUploadVolume() {
        return mUploadVolume;
    }

    public Long getProtoDownloadVolume() {
        return mDownloadVolume;
    }

    public Long getProtoTotalVolume() {
        return mTotalVolume;
    }

    public Long getProtoVolumeUploadForeground() {
        return mVolumeUploadForeground;
    }

    public Long getProtoVolumeUploadBackground() {
        return mVolumeUploadBackground;
    }

    public Long getProtoVolumeDownloadForeground() {
        return mVolumeDownloadForeground;
    }

    public Long getProtoVolumeDownloadBackground() {
        return mVolumeDownloadBackground;
    }

    public Integer getProtoTotalUseDuration() {
        if (mTotalUseDuration != null) {
            // Uses the same divide-by-1000-and-round step as getProtoDuration. For example, 2500
            // becomes 2.5f and rounds to 3.
            return Math.round(mTotalUseDuration / 1000f);
        } else {
            return null;
        }
    }

    public Integer getProtoLaunches() {
        return mLaunches;
    }

    public Long getProtoVolumeDownloadScreenOn() {
        return mVolumeDownloadScreenOn;
    }

    public Long getProtoVolumeUploadScreenOn() {
        return mVolumeUploadScreenOn;
    }

    public Float getProtoAverageThroughputDownload() {
        return mAverageThroughputDownload;
    }

    public Float getProtoMaximumThroughputDownload() {
        return mMaximumThroughputDownload;
    }

    public Float getProtoAverageThroughputUpload() {
        return mAverageThroughputUpload;
    }

    public Float getProtoMaximumThroughputUpload() {
        return mMaximumThroughputUpload;
    }

    public Integer getProtoActivityTimeDownload() {
        if (mActivityTimeDownload != null) {
            // The Integer is promoted to float for the division. For example, 999 gives 0.999f and
            // rounds to 1, and 400 rounds to 0.
            return Math.round(mActivityTimeDownload / 1000f);
        } else {
            return null;
        }
    }

    public Integer getProtoActivityTimeUpload() {
        if (mActivityTimeUpload != null) {
            return Math.round(mActivityTimeUpload / 1000f);
        } else {
            return null;
        }
    }

    public Integer getProtoThroughputPercentilesDownloadAtIndex(int i) {
        // Returns null for a missing array or an index at or past its end. For example, index 9 of
        // a five-entry array gives null. Callers must pass a non-negative index, because a
        // negative one passes this check and reaches the array access.
        if (mThroughputPercentilesDownload != null && mThroughputPercentilesDownload.length > i) {
            return mThroughputPercentilesDownload[i];
        } else {
            return null;
        }
    }

    public Integer getProtoThroughputPercentilesUploadAtIndex(int i) {
        if (mThroughputPercentilesUpload != null && mThroughputPercentilesUpload.length > i) {
            return mThroughputPercentilesUpload[i];
        } else {
            return null;
        }
    }

    public Integer getProtoUsagePercentileAtIndex(int i) {
        // Follows the same bounds rule as the throughput percentile getters: null array or index
        // at or past the end gives null.
        if (mUsagePercentiles != null && mUsagePercentiles.length > i) {
            return mUsagePercentiles[i];
        } else {
            return null;
        }
    }

    @Override
    public int getId() {
        // Returns the generated row id, or the value last given to setId.
        return mId;
    }
}
