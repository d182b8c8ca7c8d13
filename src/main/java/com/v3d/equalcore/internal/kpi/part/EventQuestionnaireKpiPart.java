/*
 * Keeps one questionnaire outcome as a database row holding a generated id and a nullable end
 * code, and both toString and formatKpi report only that end code.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

//AKA Questionnaire
@DatabaseTable(tableName = EventQuestionnaireKpiPart.TABLE_NAME)
public class EventQuestionnaireKpiPart extends KpiPart {
    public static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "event_questionnaire_kpipart";

    static public final String FIELD_ID = "event_questionnaire_part_id";

    /**
     * Left at 0 until ORMLite assigns the generated key on insert.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    @DatabaseField(columnName = "event_questionnaire_end_id")
    public Integer mEndId = null;

    public static final int END_ID_SUCCES = 1;
    public static final int END_ID_FAILURE = 2;
    public static final int END_ID_TIMEOUT = 4;
    public static final int END_ID_CANCEL = 5;

    public Integer getProtoEndId() {
        return mEndId;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Takes any value, including null or numbers outside the END_ID constants.
     */
    public void setEndId(Integer protoEndId) {
        mEndId = protoEndId;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null result from the helper into the text "null".
        return String.valueOf(StringUtils.toNullableString(mEndId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatKpi() {
        return this.toString();
    }
}
