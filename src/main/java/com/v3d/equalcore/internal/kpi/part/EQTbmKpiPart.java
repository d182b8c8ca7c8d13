/*
 * Records a TBM KPI as a map from event server id to a text value, together with a termination
 * message and a duration. It is persisted in tbm_kpipart, with the map stored through HashMapType.
 * addValue fills the map one event at a time. toString, which formatKpi returns, writes the
 * message, the duration and then each value in ascending key order. Copies made by clone or the
 * copy constructor get their own map holding the same entries.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiSource;
import com.v3d.equalcore.internal.database.type.HashMapType;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.StringUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

@DatabaseTable(tableName = "tbm_kpipart")
public class EQTbmKpiPart extends KpiPart implements Cloneable {
    public static final String FIELD_ID = "tbm_part_id";
    public static final String TABLE_NAME = "tbm_kpipart";
    public static final long serialVersionUID = 1L;
    @DatabaseField(columnName = "tbm_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "tbm_terminaison_code_msg")
    public String mTerminaisonCodeMsg = null;
    @DatabaseField(columnName = "tbm_duration")
    public Long mDuration = null;
    /**
     * The map is final and created with the object, so it is never null. A second value for the
     * same event server id replaces the first one.
     */
    @DatabaseField(columnName = "tbm_values", persisterClass = HashMapType.class)
    public final HashMap<Integer, String> mValues = new HashMap<>();

    public void addValue(EQKpiEvents eQKpiEvents, String str) {
        EQLog.d("V3D-EQ-TBM", "addValue(" + eQKpiEvents + " + " + str + ")");
        this.mValues.put(Integer.valueOf(eQKpiEvents.getServerId()), str);
    }

    @Override
    public int getId() {
        return this.mId;
    }

    public Integer getProtoDuration() {
        Long l = this.mDuration;
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes appear in toString and in what
     * is persisted.
     */
    public HashMap<Integer, String> getValues() {
        return this.mValues;
    }

    public String getTerminaisonCodeMsg() {
        return this.mTerminaisonCodeMsg;
    }

    public void setTerminaisonCodeMsg(String str) {
        this.mTerminaisonCodeMsg = str;
    }

    public void setDuration(Long l) {
        this.mDuration = l;
    }

    public String getProtoTerminaisonCodeMsg() {
        return this.mTerminaisonCodeMsg;
    }

    public Integer getDuration() {
        Long l = this.mDuration;
        return l != null ? Integer.valueOf(l.intValue()) : Integer.valueOf(0);
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    // Values are written in ascending order of their event key
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            ArrayList<Integer> arrayList = new ArrayList<>();
            // Each key is read back as an integer through its string form before sorting.
            for (Object obj : this.mValues.keySet()) {
                arrayList.add(Integer.valueOf(Integer.parseInt(String.valueOf(obj))));
            }
            // For example, keys {7, 3} sort to [3, 7], so the value for key 3 is written first.
            Collections.sort(arrayList);
            StringBuilder stringBuilder2 = new StringBuilder();
            for (Integer num : arrayList) {
                // The event constant is looked up by the key's position in EQKpiEvents.values(),
                // and only for the log line. A key outside that array throws, and the catch below
                // logs the keys. Values appended before that key are kept.
                stringBuilder2.append(StringUtils.toNullableString(EQKpiEvents.values()[num.intValue()]));
                stringBuilder2.append(", ");
                stringBuilder.append(";");
                stringBuilder.append(StringUtils.toNullableString((Object) this.mValues.get(num)));
            }
            EQLog.i("V3D-EQ-TBM", "Order: " + stringBuilder2);
        } catch (Exception e) {
            Set<Integer> keys = this.mValues.keySet();
            StringBuilder stringBuilder3 = new StringBuilder();
            for (Object key : keys) {
                stringBuilder3.append(key);
                stringBuilder3.append(",");
            }
            EQLog.w("V3D-EQ-TBM", "Invalid key: " + stringBuilder3 + "(" + e + ")");
        }
        StringBuilder stringBuilder4 = new StringBuilder();
        // The line is put together as message, then duration, then the values block built above,
        // where each value already has a leading ';'.
        StringUtils.appendString(this.mTerminaisonCodeMsg, stringBuilder4, ";");
        stringBuilder4.append(StringUtils.toNullableString(this.mDuration));
        stringBuilder4.append(StringUtils.toNullableString(stringBuilder));
        String result = stringBuilder4.toString();
        EQLog.d("V3D-EQ-TBM", "kpi part = " + result);
        return result;
    }

    @Override
    public EQTbmKpiPart clone() throws CloneNotSupportedException {
        // Builds the copy through the copy constructor, so the clone gets its own map and does not
        // use Object.clone. The declared exception is not raised here.
        return new EQTbmKpiPart(this);
    }

    public EQTbmKpiPart() {
    }

    public EQTbmKpiPart(HashMap<Integer, String> hashMap) {
        this();
        this.mValues.putAll(hashMap);
    }

    public EQTbmKpiPart(EQTbmKpiPart eQTbmKpiPart) {
        // The map entries are copied into the new object's own map. The String values are shared,
        // and because strings cannot change, edits to either map do not affect the other.
        this(eQTbmKpiPart.mValues);
        this.mTerminaisonCodeMsg = eQTbmKpiPart.mTerminaisonCodeMsg;
        this.mDuration = eQTbmKpiPart.mDuration;
    }

    public EQTbmKpiPart(KpiSource kpiSource) {
        this();
        kpiSource.getEvents();
        throw null;
    }
}
