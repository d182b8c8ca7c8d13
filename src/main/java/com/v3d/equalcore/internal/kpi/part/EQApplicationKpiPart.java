/*
 * Holds one application KPI record as an ORMLite row in the application_kpipart table. It covers
 * termination status, traffic volumes, throughput bounds, battery, app identity, foreground state,
 * two serialized percentile objects and four time values. Values arrive through the setters or
 * through the ORM filling the public fields, and leave by three routes. The plain getters turn
 * most nulls into zero, or into a backslash-N string for the address. The Proto getters pass nulls
 * through, and toString (and formatKpi with it) joins the raw fields into one semicolon-separated
 * line. The time fields are stored as Long, but every getter for them returns an Integer.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME, so changing that constant points the ORM at a different
 * table from the one holding already stored rows.
 */
@DatabaseTable(tableName = EQApplicationKpiPart.TABLE_NAME)
public class EQApplicationKpiPart extends KpiPart {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "application_kpipart";

    /**
     * Id field
     */
    public static final String FIELD_ID = "application_part_id";

    /**
     * Termination end id, see #getTerminaisonId
     */
    public static final int END_ID_NA = -1;

    /**
     * Termination end id, see #getTerminaisonId
     */
    public static final int END_ID_CANCEL = 5;

    public static final long serialVersionUID = 1L;

    /**
     * The database assigns this id when the row is created, so it stays 0 on a new object until
     * then. The column name repeats FIELD_ID as a literal, so a change to one must be made to the
     * other.
     */
    @DatabaseField(columnName = "application_part_id", generatedId = true) public int mId;
    /**
     * Left null until set. Unlike most numeric fields, its plain getter does not substitute a
     * default, so callers must handle null.
     */
    @DatabaseField(columnName = "application_terminaison_id") public Integer mTerminaisonId = null;
    @DatabaseField(columnName = "application_terminaison_code") public Integer mTerminaisonCode = null;
    @DatabaseField(columnName = "application_terminaison_msg") public String mTerminaisonCodeMsg = null;
    @DatabaseField(columnName = "application_ip_port") public String mIpPort = null;
    @DatabaseField(columnName = "application_vol_dl") public Long mVolDo = null;
    @DatabaseField(columnName = "application_vol_ul") public Long mVolUp = null;
    @DatabaseField(columnName = "application_min_dl_th") public Float mMinDoTh = null;
    @DatabaseField(columnName = "application_dl_th") public Float mDoTh = null;
    @DatabaseField(columnName = "application_max_dl_th") public Float mMaxDoTh = null;
    @DatabaseField(columnName = "application_min_ul_th") public Float mMinUpTh = null;
    @DatabaseField(columnName = "application_ul_th") public Float mUpTh = null;
    @DatabaseField(columnName = "application_max_ul_th") public Float mMaxUpTh = null;
    @DatabaseField(columnName = "application_battery") public Integer mBattery = null;
    @DatabaseField(columnName = "application_appname") public String mAppName = null;
    @DatabaseField(columnName = "application_app_package") public String mAppPackage = null;
    @DatabaseField(columnName = "application_appversion") public String mAppVersion = null;
    /**
     * Starts as true, so a record is treated as foreground until told otherwise. Both toString and
     * isProtoForeground code true as 1 and false as 2.
     */
    @DatabaseField(columnName = "application_foreground") public Boolean mForeground = true;
    /**
     * Stored as a serialized object column. Both percentile fields start as fresh empty instances,
     * and toString replaces a null one with a new instance before printing it.
     */
    @DatabaseField(columnName = "application_percentile_dl", dataType = DataType.SERIALIZABLE) public EQPercentile mPercentileDl = new EQPercentile();
    @DatabaseField(columnName = "application_percentil_ul", dataType = DataType.SERIALIZABLE) public EQPercentile mPercentileUl = new EQPercentile();
    /**
     * The four time fields are kept as Long in the table, but every getter for them narrows the
     * value to an Integer with intValue.
     */
    @DatabaseField(columnName = "application_fg_time") public Long mFgTime = null;
    @DatabaseField(columnName = "application_run_time") public Long mRunTime = null;
    @DatabaseField(columnName = "application_activity_time_dl") public Long mActivityTimeDo = null;
    @DatabaseField(columnName = "application_activity_timeup") public Long mActivityTimeUp = null;

    @Override
    public String formatKpi() {
        // Delegates to toString, so reordering or adding fields there changes the formatted KPI
        // line as well.
        return toString();
    }

    public Integer getTerminaisonId() {
        return mTerminaisonId;
    }

    public void setTerminaisonId(Integer terminaisonId) {
        mTerminaisonId = terminaisonId;
    }


    public Integer getTerminaisonCode() {
        return mTerminaisonCode;
    }

    public void setTerminaisonCode(Integer terminaisonCode) {
        mTerminaisonCode = terminaisonCode;
    }


    public String getTerminaisonCodeMsg() {
        return mTerminaisonCodeMsg;
    }

    public void setTerminaisonCodeMsg(String terminaisonCodeMsg) {
        mTerminaisonCodeMsg = terminaisonCodeMsg;
    }


    public String getIpPort() {
        // When no address was set this returns the two characters backslash and N, written as an
        // escaped literal, instead of null.
        if (mIpPort != null) {
            return mIpPort;
        } else {
            return "\\N";
        }
    }

    public void setIpPort(String ipPort) {
        mIpPort = ipPort;
    }


    public Long getVolDo() {
        // A null volume reads as 0, so this getter cannot tell an unset volume from a measured
        // zero; getProtoVolDo keeps that distinction.
        if (mVolDo != null) {
            return mVolDo;
        } else {
            return 0L;
        }
    }

    public void setVolDo(Long volDo) {
        mVolDo = volDo;
    }


    public Long getVolUp() {
        if (mVolUp != null) {
            return mVolUp;
        } else {
            return 0L;
        }
    }

    public void setVolUp(Long volUp) {
        mVolUp = volUp;
    }


    public Float getMinDoTh() {
        // Each throughput getter applies the same rule: a null bound reads as 0f.
        if (mMinDoTh != null) {
            return mMinDoTh;
        } else {
            return 0f;
        }
    }

    public void setMinDoTh(Float minDoTh) {
        mMinDoTh = minDoTh;
    }


    public Float getDoTh() {
        if (mDoTh != null) {
            return mDoTh;
        } else {
            return 0f;
        }
    }

    public void setDoTh(Float doTh) {
        mDoTh = doTh;
    }


    public Float getMaxDoTh() {
        if (mMaxDoTh != null) {
            return mMaxDoTh;
        } else {
            return 0f;
        }
    }

    public void setMaxDoTh(Float maxDoTh) {
        mMaxDoTh = maxDoTh;
    }


    public Float getMinUpTh() {
        if (mMinUpTh != null) {
            return mMinUpTh;
        } else {
            return 0f;
        }
    }

    public void setMinUpTh(Float minUpTh) {
        mMinUpTh = minUpTh;
    }


    public Float getUpTh() {
        if (mUpTh != null) {
            return mUpTh;
        } else {
            return 0f;
        }
    }

    public void setUpTh(Float upTh) {
        mUpTh = upTh;
    }


    public Float getMaxUpTh() {
        if (mMaxUpTh != null) {
            return mMaxUpTh;
        } else {
            return 0f;
        }
    }

    public void setMaxUpTh(Float maxUpTh) {
        mMaxUpTh = maxUpTh;
    }


    public Integer getBattery() {
        // An unset battery value reads as 0.
        if (mBattery != null) {
            return mBattery;
        } else {
            return 0;
        }
    }

    public void setBattery(Integer battery) {
        mBattery = battery;
    }


    public String getAppName() {
        // The app identity getters return the raw field and have no default, so they may return
        // null.
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }


    public String getAppPackage() {
        return mAppPackage;
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }


    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }


    public Boolean isForeground() {
        // Returns the Boolean object itself, which is null only if null was passed to
        // setForeground.
        return mForeground;
    }

    public void setForeground(Boolean foreground) {
        mForeground = foreground;
    }


    public EQPercentile getPercentileDl() {
        return mPercentileDl;
    }

    public void setPercentileDl(EQPercentile percentileDl) {
        mPercentileDl = percentileDl;
    }


    public EQPercentile getPercentileUl() {
        return mPercentileUl;
    }

    public void setPercentileUl(EQPercentile percentileUl) {
        mPercentileUl = percentileUl;
    }


    public Integer getFgTime() {
        // Narrows with intValue, so only values within int range come back unchanged. For example,
        // a stored 3000L returns 3000, and null returns 0.
        if (mFgTime != null) {
            return mFgTime.intValue();
        } else {
            return 0;
        }
    }

    public void setFgTime(Long fgTime) {
        mFgTime = fgTime;
    }


    public Integer getRunTime() {
        if (mRunTime != null) {
            return mRunTime.intValue();
        } else {
            return 0;
        }
    }

    public void setRunTime(Long runTime) {
        mRunTime = runTime;
    }


    public Integer getActivityTimeDo() {
        if (mActivityTimeDo != null) {
            return mActivityTimeDo.intValue();
        } else {
            return 0;
        }
    }

    public void setActivityTimeDo(Long activityTimeDo) {
        mActivityTimeDo = activityTimeDo;
    }


    public Integer getActivityTimeUp() {
        if (mActivityTimeUp != null) {
            return mActivityTimeUp.intValue();
        } else {
            return 0;
        }
    }

    public void setActivityTimeUp(Long activityTimeUp) {
        mActivityTimeUp = activityTimeUp;
    }

    @Override
    public String toString() {
        // Calling toString has a side effect: a percentile set to null is replaced here, so its
        // later toString call cannot meet a null, and the object keeps the new instance.
        if (mPercentileDl == null)
            mPercentileDl = new EQPercentile();

        if (mPercentileUl == null)
            mPercentileUl = new EQPercentile();

        // Writes 23 values in a fixed order separated by semicolons, with no trailing separator.
        // String concatenation prints unset fields as the text null, so the address here is never
        // the backslash-N default. For example, termination id 5 with no code starts the line as
        // "5;null;".
        return
                mTerminaisonId + ";"
                        + mTerminaisonCode + ";"
                        + mTerminaisonCodeMsg + ";"
                        + mIpPort + ";"
                        + mVolDo + ";"
                        + mVolUp + ";"
                        + mMinDoTh + ";"
                        + mDoTh + ";"
                        + mMaxDoTh + ";"
                        + mMinUpTh + ";"
                        + mUpTh + ";"
                        + mMaxUpTh + ";"
                        + mBattery + ";"
                        + mAppName + ";"
                        + mAppPackage + ";"
                        + mAppVersion + ";"
                        + (mForeground ? 1 : 2) + ";"
                        + mPercentileDl.toString() + ";"
                        + mPercentileUl.toString() + ";"
                        + mFgTime + ";"
                        + mRunTime + ";"
                        + mActivityTimeDo + ";"
                        + mActivityTimeUp;
    }


	// ---------------------------------------------------- Proto getters, returning null where the plain getters return a default ----------------------------------------------------


    public Integer getProtoTerminaisonId() {
        // Each Proto getter without a null check returns the stored field unchanged, so unset
        // values stay null.
        return mTerminaisonId;
    }


    public Integer getProtoTerminaisonCode() {
        return mTerminaisonCode;
    }


    public String getProtoTerminaisonCodeMsg() {
        return mTerminaisonCodeMsg;
    }


    public Long getProtoVolDo() {
        return mVolDo;
    }


    public Long getProtoVolUp() {
        return mVolUp;
    }


    public Float getProtoMinDoTh() {
        return mMinDoTh;
    }


    public Float getProtoDoTh() {
        return mDoTh;
    }


    public Float getProtoMaxDoTh() {
        return mMaxDoTh;
    }


    public Float getProtoMinUpTh() {
        return mMinUpTh;
    }


    public Float getProtoUpTh() {
        return mUpTh;
    }


    public Float getProtoMaxUpTh() {
        return mMaxUpTh;
    }


    public Integer getProtoBattery() {
        return mBattery;
    }


    public String getProtoAppName() {
        return mAppName;
    }


    public String getProtoAppPackage() {
        return mAppPackage;
    }


    public String getProtoAppVersion() {
        return mAppVersion;
    }


    public EQPercentile getProtoPercentileDl() {
        return mPercentileDl;
    }


    public EQPercentile getProtoPercentileUl() {
        return mPercentileUl;
    }


    public Integer getProtoFgTime() {
        // Keeps null as null. Otherwise it narrows to int, the same way getFgTime does.
        if (mFgTime != null) {
            return mFgTime.intValue();
        } else {
            return null;
        }
    }


    public Integer getProtoRunTime() {
        if (mRunTime != null) {
            return mRunTime.intValue();
        } else {
            return null;
        }
    }


    public Integer getProtoActivityTimeDo() {
        if (mActivityTimeDo != null) {
            return mActivityTimeDo.intValue();
        } else {
            return null;
        }
    }


    public Integer getProtoActivityTimeUp() {
        if (mActivityTimeUp != null) {
            return mActivityTimeUp.intValue();
        } else {
            return null;
        }
    }

    @Override
    public int getId() {
        // Returns the database-generated row id, which is 0 before the row is created.
        return mId;
    }


    public Integer isProtoForeground() {
        // Uses the same 1 and 2 coding as toString, but returns null for a null flag instead of
        // evaluating it.
        if (mForeground != null) {
            return (mForeground ? 1 : 2);
        } else {
            return null;
        }
    }


}
