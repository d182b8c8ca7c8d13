/*
 * ORMLite entity for the "survey_info" table, where each row links a survey id to a scenario id, a
 * provider name, a request code and a service with its mode. Both constructors start from the same
 * defaults (-1 for the numeric ids, "" for the provider, null service mode); the second then
 * overwrites everything except the request code. The row id is produced by the database, and the
 * two enums are stored as integers. toString gives a semicolon-separated dump of the columns.
 */
package com.v3d.equalcore.internal.survey.service;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.utils.StringUtils;


@DatabaseTable(tableName = "survey_info")
public class EQSurveyORM implements Marker {

    /**
     * Serial version
     */
    public static final long serialVersionUID = 1L;

    /**
     * generatedId means the database assigns this key on insert; it stays null on new objects
     * until they are created.
     */
    @DatabaseField(generatedId = true, columnName = "survey_info_id")
    public Integer mId;

    @DatabaseField(columnName = "survey_info_survey_id")
    public Integer mSurveyId;

    @DatabaseField(columnName = "survey_info_scenario_id")
    public Long mScenarioId;

    @DatabaseField(columnName = "survey_info_request_code")
    public Integer mRequestCode;

    @DatabaseField(columnName = "survey_info_providername")
    public String mProviderName;

    /**
     * ENUM_INTEGER stores the enum's ordinal, so reordering or inserting EQServiceMode constants
     * would change the meaning of rows already stored.
     */
    @DatabaseField(columnName = "survey_info_servicemode", dataType = DataType.ENUM_INTEGER)
    public EQServiceMode mServiceMode;

    /**
     * Stored as an ordinal as well, so the order of EQService constants must stay stable for
     * existing rows.
     */
    @DatabaseField(columnName = "survey_info_service", dataType = DataType.ENUM_INTEGER)
    public EQService mService;

    /**
     * Constructor
     */
    public EQSurveyORM() {
        // ORMLite needs a no-argument constructor to instantiate rows it reads, then sets the
        // column fields; mService is left null here.
        this.mSurveyId = -1;
        this.mScenarioId = -1L;
        this.mRequestCode = -1;
        this.mProviderName = "";
        this.mServiceMode = null;
    }

    /**
     * Constructor
     *
     * @param pSerivce        related service
     * @param pServiceMode    related service mode
     * @param pScenarioId     parent scenario id
     * @param pSurveyId       current survey id
     * @param pProviderName   current provider name
     */
    public EQSurveyORM(EQService pSerivce,
                       EQServiceMode pServiceMode,
                       Long pScenarioId,
                       Integer pSurveyId,
                       String pProviderName) {
	    // Defaults are set first, then overwritten by the arguments; only mRequestCode keeps its
	    // -1, and a null argument is stored as null rather than falling back to the default.
	    this.mSurveyId = -1;
        this.mScenarioId = -1L;
        this.mRequestCode = -1;
        this.mProviderName = "";
        this.mServiceMode = null;
        
        mService = pSerivce;
        mServiceMode = pServiceMode;
        mScenarioId = pScenarioId;
        mSurveyId = pSurveyId;
        mProviderName = pProviderName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Column order in the output: row id, survey id, scenario id, provider name, service,
        // service mode, request code.
        StringUtils.appendInteger(mId, sb, ";");
        StringUtils.appendInteger(mSurveyId, sb, ";");
        StringUtils.appendLong(mScenarioId, sb, ";");
        StringUtils.appendString(mProviderName, sb, ";");
        sb.append(StringUtils.toNullableString(mService)).append(";");
        sb.append(StringUtils.toNullableString(mServiceMode)).append(";");
        sb.append(StringUtils.toNullableString(mRequestCode)).append(";");
        return sb.toString();
    }

    /**
     * Get the generated row id
     *
     * @return row id
     */
    public Integer getId() {
        return mId;
    }

    /**
     * ORMLite updates and deletes locate the row by this generated id, so changing it redirects
     * them to another row.
     */
    public void setId(Integer mId) {
        this.mId = mId;
    }

    /**
     * Return the survey service type
     *
     * @return service type
     */
    public EQService getService() {
        return mService;
    }

    public void setService(EQService mService) {
        this.mService = mService;
    }

    /**
     * Return the survey service mode
     *
     * @return service mode
     */
    public EQServiceMode getServiceMode() {
        return mServiceMode;
    }

    public void setServiceMode(EQServiceMode mServiceMode) {
        this.mServiceMode = mServiceMode;
    }

    /**
     * Return the scenario Id
     *
     * @return scenario id
     */
    public Long getScenarioId() {
        return mScenarioId;
    }

    public void setScenarioId(Long mScenarioId) {
        this.mScenarioId = mScenarioId;
    }

    /**
     * Return the survey id
     *
     * @return survey id
     */
    public Integer getSurveyId() {
        return mSurveyId;
    }

    public void setSurveyId(Integer mSurveyId) {
        this.mSurveyId = mSurveyId;
    }

    /**
     * Return the provider name
     *
     * @return provider name
     */
    public String getProviderName() {
        return mProviderName;
    }

    public void setProviderName(String pProviderName) {
        this.mProviderName = pProviderName;
    }

    /**
     * Return the request code
     *
     * @return request code
     */
    public Integer getRequestCode() {
        return mRequestCode;
    }

    /**
     * Neither constructor takes a request code, so this setter is the only way to replace the
     * default -1.
     */
    public void setRequestCode(Integer pRequestCode) {
        this.mRequestCode = pRequestCode;
    }

    public static long getSerialversionuid() {
        return 1L;
    }
}
