/*
 * Stores the network technology bearer of a KPI as an EQNetworkType, persisted in
 * technology_kpipart in the enum's integer form. The setter and reset fall back to UNKNOWN instead
 * of null. The getProto* methods report both UNKNOWN and null as absent. toString, which formatKpi
 * returns, writes the bearer's key.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

@DatabaseTable(tableName = "technology_kpipart")
public class EQTechnologyKpiPart extends KpiPart {
    public static final String FIELD_ID = "technology_part_id";
    public static final String TABLE_NAME = "technology_kpipart";
    public static final long serialVersionUID = 1L;
    @DatabaseField(columnName = "technology_part_id", generatedId = true)
    public int mId;
    /**
     * Starts as UNKNOWN, so a fresh part already has a bearer that toString can format.
     */
    @DatabaseField(columnName = "technology_bearer", dataType = DataType.ENUM_INTEGER)
    public EQNetworkType mTechnologyBearer = EQNetworkType.UNKNOWN;

    public EQTechnologyKpiPart() {
    }

    @Override
    public int getId() {
        return this.mId;
    }

    /**
     * Returns null for both UNKNOWN and null, so the proto value is left absent instead of
     * carrying UNKNOWN's key.
     */
    public Integer getProtoTechnologyBearerKey() {
        EQNetworkType eQNetworkType = this.mTechnologyBearer;
        return (eQNetworkType == null || eQNetworkType.equals(EQNetworkType.UNKNOWN)) ? null : this.mTechnologyBearer.getKey();
    }

    public EQNetworkDetailedGeneration getProtoTechnologyBearerNorm() {
        EQNetworkType eQNetworkType = this.mTechnologyBearer;
        return (eQNetworkType == null || eQNetworkType.equals(EQNetworkType.UNKNOWN)) ? null : this.mTechnologyBearer.getNorm();
    }

    public EQNetworkType getTechnologyBearer() {
        return this.mTechnologyBearer;
    }

    public void setTechnologyBearer(EQNetworkType eQNetworkType) {
        if (eQNetworkType != null) {
            this.mTechnologyBearer = eQNetworkType;
        } else {
            this.mTechnologyBearer = EQNetworkType.UNKNOWN;
        }
    }

    public void reset() {
        this.mTechnologyBearer = EQNetworkType.UNKNOWN;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        // Unlike getProtoTechnologyBearerKey, this writes the key even when the bearer is UNKNOWN.
        return String.valueOf(this.mTechnologyBearer.getKey());
    }

    public EQTechnologyKpiPart(EQTechnologyKpiPart eQTechnologyKpiPart) {
        this.mTechnologyBearer = eQTechnologyKpiPart.mTechnologyBearer;
    }

    /**
     * The mapper chooses the bearer for a generation. Its result is stored as returned, without
     * the null-to-UNKNOWN step that the setter applies.
     */
    public EQTechnologyKpiPart(EQNetworkGeneration eQNetworkGeneration) {
        this.mTechnologyBearer = NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToNetworkType(eQNetworkGeneration);
    }
}
