package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * KPI Part for Screen KPI.
 *
 * Extends {@link com.v3d.equalcore.internal.kpi.part.KpiPart}
 */
@DatabaseTable(tableName = EQScreenKpiPart.TABLE_NAME)
public class EQScreenKpiPart extends KpiPart {
    /** Serial version UID. */
    public static final long serialVersionUID = 1L;

    /** Table name. */
    public static final String TABLE_NAME = "screen_kpipart";

    /** Name of the id field. */
    public static final String FIELD_ID = "screen_part_id";

    /** Id : used by ormlite as id. */
    @DatabaseField(generatedId = true, columnName = EQScreenKpiPart.FIELD_ID)
    public int mId;

    /**
     * Screen ON or OFF.
     */
    @DatabaseField(columnName = "screen_ison")
    public boolean mScreenOn = false;

    /**
     * Ormlite constructor.
     */
    public EQScreenKpiPart() {
    }

    /**
     * Build screen part kpi.
     *
     * @param screenOn <code>true</code> if screen is ON else <code>false</code>.
     */
    public EQScreenKpiPart(boolean screenOn) {
        // mId stays 0 until OrmLite assigns the generated id when the row is created.
        this.mScreenOn = screenOn;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Get screen state.
     *
     * @return <code>true</code> if screen is ON else <code>false</code>.
     */
    public boolean isScreenOn() {
        return mScreenOn;
    }

    /**
     * Set screen state.
     *
     * @param screenOn <code>true</code> if screen is ON else <code>false</code>.
     */
    public void setScreenOn(boolean screenOn) {
        this.mScreenOn = screenOn;
    }

    @Override
    public String formatKpi() {
        // Unlike the other parts, this one gives no formatted text, and callers receive null.
        return null;
    }

}
