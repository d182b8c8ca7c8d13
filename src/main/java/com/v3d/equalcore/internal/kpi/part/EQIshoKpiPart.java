package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * ISHO (technology handover) part: whether it happened during a voice call or a data session,
 * and the id of that call. Stored by ORMLite in isho_kpipart.
 */
@DatabaseTable(tableName = "isho_kpipart")
public class EQIshoKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    /** Kind of session the handover happened in; the key is what is sent. */
    public enum EQIshoChangeType {
        UNKNOWN(0), DATA(1), VOICE(2);

        public final int mKey;

        EQIshoChangeType(int key) {
            mKey = key;
        }

        public int getKey() {
            return mKey;
        }
    }

    @DatabaseField(columnName = "isho_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "isho_change_type", dataType = DataType.ENUM_INTEGER)
    public EQIshoChangeType mChangeType = EQIshoChangeType.UNKNOWN;
    @DatabaseField(columnName = "voice_identifier")
    public Long mVoiceIdentifier;

    @Override
    public int getId() {
        return mId;
    }

    public EQIshoChangeType getChangeType() {
        return mChangeType;
    }

    public void setChangeType(EQIshoChangeType changeType) {
        mChangeType = changeType;
    }

    public Long getVoiceIdentifier() {
        return mVoiceIdentifier;
    }

    public void setVoiceIdentifier(Long voiceIdentifier) {
        mVoiceIdentifier = voiceIdentifier;
    }

    /** The change type key, or null while unknown. */
    public Integer getProtoChangeType() {
        return mChangeType == null || mChangeType == EQIshoChangeType.UNKNOWN ? null : mChangeType.getKey();
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        return StringUtils.toNullableString(getProtoChangeType()) + ";" + StringUtils.toNullableString(mVoiceIdentifier);
    }
}
