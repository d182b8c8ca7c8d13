package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * Custom KPI Part : <br>
 * This object will contain all the necessary data for 
 * Custom KPIs :
 * <br> No specific part
 */
@DatabaseTable(tableName = EQCustomKpiPart.TABLE_NAME)
public class EQCustomKpiPart extends KpiPart {

	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "custom_kpipart";
	
	/**
	 * Id field name
	 */
	public static final String FIELD_ID = "custom_kpipart_id";
	
	
	/**
	 * Internal id
	 */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    /**
     * Custom integer 1
     */
	@DatabaseField(columnName = "custom_integer_1")
	public Integer mCustomInteger1 = null;

	/**
	 * Custom integer 2
	 */
	@DatabaseField(columnName = "custom_integer_2")
	public Integer mCustomInteger2 = null;

	/**
	 * Custom integer 3
	 */
	@DatabaseField(columnName = "custom_integer_3")
	public Integer mCustomInteger3 = null;

	/**
	 * Custom double 1
	 */
	@DatabaseField(columnName = "custom_double_1")	
	public Double mCustomDouble1 = null;

	/**
	 * Custom double 2
	 */
	@DatabaseField(columnName = "custom_double_2")
	public Double mCustomDouble2 = null;

	/**
	 * Custom double 3
	 */
	@DatabaseField(columnName = "custom_double_3")
	public Double mCustomDouble3 = null;

	/**
	 * Custom string 1
	 */
	@DatabaseField(columnName = "custom_string_1")
	public String mCustomString1 = null;

	/**
	 * Custom string 2
	 */
	@DatabaseField(columnName = "custom_string_2")
	public String mCustomString2 = null;

	/**
	 * Custom string 3
	 */
	@DatabaseField(columnName = "custom_string_3")
	public String mCustomString3 = null;

	/**
	 * ORMLite builds rows through a no-argument constructor. Declaring the copy constructor would
	 * otherwise remove the implicit one.
	 */
	public EQCustomKpiPart() {
		super();
	}

	/**
	 * Copy constructor
	 * @param customKpiPart - the object to copy
	 */
	public EQCustomKpiPart(EQCustomKpiPart customKpiPart) {
		super();
		// The database id is copied too, so the copy refers to the same row as the original.
		mId = customKpiPart.mId;
		mCustomDouble1 = customKpiPart.mCustomDouble1;
		mCustomDouble2 = customKpiPart.mCustomDouble2;
		mCustomDouble3 = customKpiPart.mCustomDouble3;
		mCustomInteger1 = customKpiPart.mCustomInteger1;
		mCustomInteger2 = customKpiPart.mCustomInteger2;
		mCustomInteger3 = customKpiPart.mCustomInteger3;
		mCustomString1 = customKpiPart.mCustomString1;
		mCustomString2 = customKpiPart.mCustomString2;
		mCustomString3 = customKpiPart.mCustomString3;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String formatKpi() {
		// The KPI text is the semicolon line built by toString.
		return toString();
	}
	
	/**
	 * Set custom double 1 value
	 * @param customDouble1
	 */
	public void setCustomDouble1(Double customDouble1) {
		mCustomDouble1 = customDouble1;
	}

	/**
	 * Set custom double 2 value
	 * @param customDouble2
	 */
	public void setCustomDouble2(Double customDouble2) {
		mCustomDouble2 = customDouble2;
	}

	/**
	 * Set custom double 3 value
	 * @param customDouble3
	 */
	public void setCustomDouble3(Double customDouble3) {
		mCustomDouble3 = customDouble3;
	}

	/**
	 * Set custom integer 1 value
	 * @param customInteger1
	 */
	public void setCustomInteger1(Integer customInteger1) {
		mCustomInteger1 = customInteger1;
	}

	/**
	 * Set custom integer 2 value
	 * @param customInteger2
	 */
	public void setCustomInteger2(Integer customInteger2) {
		mCustomInteger2 = customInteger2;
	}

	/**
	 * Set custom integer 3 value
	 * @param customInteger3
	 */
	public void setCustomInteger3(Integer customInteger3) {
		mCustomInteger3 = customInteger3;
	}

	/**
	 * Set custom string 1 value
	 * @param customString1
	 */
	public void setCustomString1(String customString1) {
		mCustomString1 = customString1;
	}

	/**
	 * Set custom string 2 value
	 * @param customString2
	 */
	public void setCustomString2(String customString2) {
		mCustomString2 = customString2;
	}

	/**
	 * Set custom string 3 value
	 * @param customString3
	 */
	public void setCustomString3(String customString3) {
		mCustomString3 = customString3;
	}
	
	/**
	 * Get the protoco buffer Double 1 value 
	 * @return the Double 1 value
	 */
	public Double getProtoCustomDouble1() {
		// The getProto getters return the raw fields, so null passes through unchanged.
		return mCustomDouble1;
	}

	/**
	 * Get the protoco buffer Double 2 value 
	 * @return the Double 2 value
	 */
	public Double getProtoCustomDouble2() {
		return mCustomDouble2;
	}

	
	/**
	 * Get the protoco buffer Double 3 value 
	 * @return the Double 3 value
	 */
	public Double getProtoCustomDouble3() {
		return mCustomDouble3;
	}

	/**
	 * Get the protoco buffer Integer 1 value 
	 * @return the Integer 1 value
	 */
	public Integer getProtoCustomInteger1() {
		return mCustomInteger1;
	}

	/**
	 * Get the protoco buffer Integer 2 value 
	 * @return the Integer 2 value
	 */
	public Integer getProtoCustomInteger2() {
		return mCustomInteger2;
	}

	/**
	 * Get the protoco buffer Integer 3 value 
	 * @return the Integer 3 value
	 */
	public Integer getProtoCustomInteger3() {
		return mCustomInteger3 ;
	}
	

	/**
	 * Get the protoco buffer String 1 value 
	 * @return the String 1 value
	 */
	public String getProtoCustomString1() {
		return mCustomString1;
	}

	/**
	 * Get the protoco buffer String 2 value 
	 * @return the String 2 value
	 */
	public String getProtoCustomString2() {
		return mCustomString2;
	}

	/**
	 * Get the protoco buffer String 3 value 
	 * @return the String 3 value
	 */
	public String getProtoCustomString3() {
		return mCustomString3;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// The column order is three integers, three doubles, then three strings, each followed by
		// a semicolon except the last. Reordering them shifts every later column.
		StringUtils.appendInteger(mCustomInteger1, sb, ";");
		StringUtils.appendInteger(mCustomInteger2, sb, ";");
		StringUtils.appendInteger(mCustomInteger3, sb, ";");

		// The doubles go through toNullableString with an explicit separator instead of
		// FieldAppender.
		sb.append(StringUtils.toNullableString(mCustomDouble1));
		sb.append(";");

		sb.append(StringUtils.toNullableString(mCustomDouble2));
		sb.append(";");

		sb.append(StringUtils.toNullableString(mCustomDouble3));
		sb.append(";");

		StringUtils.appendString(mCustomString1, sb, ";");
		StringUtils.appendString(mCustomString2, sb, ";");

		// The last column gets no trailing separator. The cast to Object picks the Object overload
		// of toNullableString.
		sb.append(StringUtils.toNullableString((Object) mCustomString3));

		return sb.toString();
	}

}
