package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * Storage and device memory figures for one KPI, stored as a row of memory_kpipart. Each figure
 * stays null until it is set.
 */
@DatabaseTable(tableName = EQMemoryKpiPart.TABLE_NAME)
public class EQMemoryKpiPart extends KpiPart {

    public static final String TABLE_NAME = "memory_kpipart";
    /**
     * Serial version
     */
    public static final long serialVersionUID = 1L;

    /**
     * Name of the ID field in the database
     */
    public final static String FIELD_ID = "memory_part_id";

    /**
     * id
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public Integer mIdBase;

    /**
     * Memory used
     */
    @DatabaseField(columnName = "memory_part_memory_used")
    public Long mMemoryUsed = null;

    /**
     * Memory total
     */
    @DatabaseField(columnName = "memory_part_memory_total")
    public Long mMemoryTotal = null;

    /**
     * SD Card memory used
     */
    @DatabaseField(columnName = "memory_part_sd_memory_used")
    public Long mSdMemoryUsed = null;

    /**
     * SD Card memory total
     */
    @DatabaseField(columnName = "memory_part_sd_memory_total")
    public Long mSdMemoryTotal = null;

    /**
     * Ram used
     */
    @DatabaseField(columnName = "memory_part_ram_used")
    public Long mRamUsed = null;

    /**
     * Ram total
     */
    @DatabaseField(columnName = "memory_part_ram_total")
    public Long mRamTotal = null;

    /**
     * Constructor
     */
    public EQMemoryKpiPart() {
        super();
    }

    /**
     * @return the mMemoryUsed
     */
    public Long getMemoryUsed() {
        // The ternary unboxes to long, so null reads as 0 and the result is boxed again. The other
        // plain getters in this class work the same way.
        return (mMemoryUsed != null) ? mMemoryUsed : 0;
    }

    /**
     * Set memory total
     * @param mMemoryTotal Memory total
     */
    public void setMemoryTotal(long mMemoryTotal) {
        // This setter takes a primitive long, so unlike the other setters it cannot reset the
        // total to null.
        this.mMemoryTotal = mMemoryTotal;
    }

    /**
     * @return the mMemoryTotal
     */
    public Long getMemoryTotal() {
        return (mMemoryTotal != null) ? mMemoryTotal : 0;
    }

    /**
     * @param mMemoryUsed the mMemoryUsed to set
     */
    public void setMemoryUsed(Long mMemoryUsed) {
        this.mMemoryUsed = mMemoryUsed;
    }

    @Override
    public int getId() {
        // mIdBase is unboxed here, so this needs the id to have been assigned by the database on
        // insert.
        return mIdBase;
    }

    /**
     * @return the mSdMemoryUsed
     */
    public Long getSdMemoryUsed() {
        return (mSdMemoryUsed != null) ? mSdMemoryUsed : 0;
    }

    /**
     * @param mSdMemoryUsed the mSdMemoryUsed to set
     */
    public void setSdMemoryUsed(Long mSdMemoryUsed) {
        this.mSdMemoryUsed = mSdMemoryUsed;
    }

    /**
     * @return the mSdMemoryTotal
     */
    public Long getSdMemoryTotal() {
        return (mSdMemoryTotal != null) ? mSdMemoryTotal : 0;
    }

    /**
     * @param mSdMemoryTotal the mSdMemoryTotal to set
     */
    public void setSdMemoryTotal(Long mSdMemoryTotal) {
        this.mSdMemoryTotal = mSdMemoryTotal;
    }

    /**
     * @return the mRamUsed
     */
    public Long getRamUsed() {
        return (mRamUsed != null) ? mRamUsed : 0;
    }

    /**
     * @param mRamUsed the mRamUsed to set
     */
    public void setRamUsed(Long mRamUsed) {
        this.mRamUsed = mRamUsed;
    }

    /**
     * @return the mRamTotal
     */
    public Long getRamTotal() {
        return (mRamTotal != null) ? mRamTotal : 0;
    }

    /**
     * @param mRamTotal the mRamTotal to set
     */
    public void setRamTotal(Long mRamTotal) {
        this.mRamTotal = mRamTotal;
    }

    /*
     * PROTO METHODS
     */

    public Long getProtoSdMemoryUsed() {
        // The Proto getters return the stored fields, so null still means "not measured".
        return mSdMemoryUsed;
    }

    public Long getProtoSdMemoryTotal() {
        return mSdMemoryTotal;
    }

    public Long getProtoMemoryUsed() {
        return mMemoryUsed;
    }

    public Long getProtoMemoryTotal() {
        return mMemoryTotal;
    }

    public Long getProtoRamUsed() {
        return mRamUsed;
    }

    public Long getProtoRamTotal() {
        return mRamTotal;
    }
    
    @Override
    public String formatKpi() {
    	return toString();
    }

	@Override
	public String toString() {
		// The order is fixed: memory used, memory total, SD used, SD total, RAM used, RAM total.
		// Fields are separated by ';' with no trailing separator.
		StringBuilder builder = new StringBuilder();
		StringUtils.appendLong(mMemoryUsed, builder, ";");
		StringUtils.appendLong(mMemoryTotal, builder, ";");
		StringUtils.appendLong(mSdMemoryUsed, builder, ";");
		StringUtils.appendLong(mSdMemoryTotal, builder, ";");
		StringUtils.appendLong(mRamUsed, builder, ";");
		builder.append(StringUtils.toNullableString(mRamTotal));
		return builder.toString();
	}
}
