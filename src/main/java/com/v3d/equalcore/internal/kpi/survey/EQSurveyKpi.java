/*
 * Describes one survey result as an ORMLite row and turns it into a semicolon-separated KPI line.
 * Callers build it with the service, mode, survey id, scenario id and DQA id, then add one
 * EQSurveyQuestionKpi per question through addQuestionsResponses, keyed by its position. toString,
 * which formatKpi also returns, walks those positions from 0 upward, so they must be filled
 * without gaps. The question map and the OCM services string carry no DatabaseField, so they are
 * not saved in the survey_kpi row; they live in memory and in the serialized Bundle from
 * generateBundle.
 */
package com.v3d.equalcore.internal.kpi.survey;

import android.os.Bundle;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.ticket.EQQuestionAnswers;
import com.v3d.equalcore.external.manager.ticket.EQSurveyData;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.utils.StringUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/** Survey KPI. Describe a survey. */
@DatabaseTable(tableName = "survey_kpi")
public class EQSurveyKpi implements EQKpiInterface, EQSurveyData {

    public static final long serialVersionUID = 1L;

    public static final String SEND_SURVEY_ANSWER =
            "com.v3d.equalone_light.SEND_SURVEY_ANSWER";
    public static final String EXTRA_SURVEY_INFOS = "survey_infos";
    public static final String EXTRA_ANSWERS_LIST = "answers_list";
    public static final String KPI_VERSION = "10.0.0";
    public static final String SERVICE_NAME = "S";

    @DatabaseField(columnName = "survey_idsurvey")
    public Integer mSurveyId = null;

    /**
     * Filled in by ORMLite when the row is inserted; it is separate from mSurveyId, which names
     * the survey itself.
     */
    @DatabaseField(columnName = "survey_id", generatedId = true)
    public int mId;

    @DatabaseField(columnName = "survey_id_ticket")
    public String mIdTicket = null;

    /**
     * toString reads this as milliseconds and divides it by 1000, so it must be non-null before
     * formatting, since unboxing null throws NullPointerException.
     */
    @DatabaseField(columnName = "survey_scenario_id")
    public Long mScenarioId = null;

    @DatabaseField(columnName = "survey_dqaid")
    public String mDqaId = null;

    @DatabaseField(columnName = "survey_service")
    public EQService mService = null;

    /**
     * Keys are question positions; toString and getQuestionAnswers look up keys 0 to size-1 only,
     * so the keys must be exactly that range.
     */
    public HashMap<Integer, EQSurveyQuestionKpi> mQuestionsResponses = new HashMap<>();

    /**
     * ENUM_INTEGER stores the enum ordinal, so reordering the EQServiceMode constants changes how
     * existing rows are read back.
     */
    @DatabaseField(columnName = "survey_service_mode", dataType = DataType.ENUM_INTEGER)
    public EQServiceMode mServiceMode = null;

    public String mServicesInOcm;

    /**
     * Adds user answers to the questions.
     *
     * @param pQuestionIndex Index of the question.
     * @param pQuestionResponses Response of the question.
     */
    public void addQuestionsResponses(
            int pQuestionIndex, EQSurveyQuestionKpi pQuestionResponses) {
        // A repeated index replaces the earlier question instead of adding one, so the map size,
        // and with it the number of answers formatted, stays the same.
        mQuestionsResponses.put(pQuestionIndex, pQuestionResponses);
    }

    /** Method used to format a KPI. */
    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public Bundle generateBundle() {
        Bundle lBundle = new Bundle();
        // The whole object, question map included, travels under the key DATA, so a receiver must
        // read that key and cast it back.
        lBundle.putSerializable("DATA", this);
        return lBundle;
    }

    /** Getter for DQA id. */
    public String getDqaId() {
        // A missing value comes back as the text 0 rather than null, the same default that
        // getIdTicket uses.
        if (mDqaId != null) {
            return mDqaId;
        }
        return String.valueOf(0);
    }

    @Override
    public int getId() {
        return mId;
    }

    /** Getter for a ticket Id. */
    public String getIdTicket() {
        if (mIdTicket != null) {
            return mIdTicket;
        }
        return String.valueOf(0);
    }

    public String getKpiVersion() {
        return KPI_VERSION;
    }

    public String getLabel() {
        return ""; // $NON-NLS-1$
    }

    /** Getter for a string containing the services in OCM protocol format. */
    public String getProtoServicesInOcm() {
        return mServicesInOcm;
    }

    public ArrayList<EQQuestionAnswers> getQuestionAnswers() {
        ArrayList<EQQuestionAnswers> lAnswers = new ArrayList<>();
        // Builds the list in position order; a gap in the keys puts null into the list and drops
        // any key at or above size, e.g. keys 0, 1 and 3 give the questions for 0 and 1 followed
        // by null.
        for (int lAnsw = 0; lAnsw < mQuestionsResponses.size(); lAnsw++) {
            lAnswers.add(mQuestionsResponses.get(lAnsw));
        }
        return lAnswers;
    }

    /** Getter of Questions responses. */
    public HashMap<Integer, EQSurveyQuestionKpi> getQuestionsResponses() {
        // Returns the live map, so changes made through it show up in later formatting.
        return mQuestionsResponses;
    }

    /** Getter for a scenario Id. */
    public Long getScenarioId() {
        if (mScenarioId != null) {
            return mScenarioId;
        }
        return 0l;
    }

    public EQService getService() {
        return mService;
    }

    /** Getter for a service mode. */
    public EQServiceMode getServiceMode() {
        return mServiceMode;
    }

    public String getServiceName() {
        return SERVICE_NAME;
    }

    /** Getter for a survey Id. */
    public Integer getSurveyId() {
        if (mSurveyId != null) {
            return mSurveyId;
        }
        return 0;
    }

    /** Setter for DQA id. */
    public void setDqaId(String pDqaId) {
        this.mDqaId = pDqaId;
    }

    /** Setter for an Id. */
    public void setId(int pId) {
        this.mId = pId;
    }

    /** Setter for a ticket Id. */
    public void setIdTicket(String pIdTicket) {
        this.mIdTicket = pIdTicket;
    }

    /** Setter of questions responses list. */
    public void setQuestionsResponses(
            HashMap<Integer, EQSurveyQuestionKpi> pQuestionsResponses) {
        // Keeps the caller's map itself instead of copying its entries, so both sides share later
        // changes.
        this.mQuestionsResponses = pQuestionsResponses;
    }

    /** Setter for a scenario Id. */
    public void setScenarioId(long pTimestamp) {
        mScenarioId = pTimestamp;
    }

    /** Setter for a service. */
    public void setService(EQService pService) {
        this.mService = pService;
    }

    /** Setter for a service mode. */
    public void setServiceMode(EQServiceMode pServiceMode) {
        this.mServiceMode = pServiceMode;
    }

    /** Setter for a string containing the services in OCM protocol format. */
    public void setServicesInOcm(String pServicesInOcm) {
        this.mServicesInOcm = pServicesInOcm;
    }

    /** Setter for a survey Id. */
    public void setSurveyId(int pId) {
        this.mSurveyId = pId;
    }

    @Override
    public String toString() {
        final int lANTIC_EXPECTED_SIZE = 1;
        // Capacity 1 is only a starting size; the builder grows as fields are appended.
        StringBuilder lResult = new StringBuilder(lANTIC_EXPECTED_SIZE);
        // Field order is DQA id, scenario id in seconds, KPI version, service name, default time
        // zone id, internal mode key, internal service name and survey id, then the answers; no
        // separator is appended before the scenario field here, so the third argument is what
        // separates it from the DQA id.
        StringUtils.appendString(mDqaId, lResult, ";");
        // Integer division truncates, e.g. a scenario id of 12345 becomes 12.
        lResult.append(
                StringUtils.toNullableString(
                        Long.valueOf(mScenarioId.longValue() / 1000)));
        lResult.append(";");
        lResult.append(StringUtils.toNullableString((Object) KPI_VERSION));
        lResult.append(";");
        lResult.append(StringUtils.toNullableString((Object) SERVICE_NAME));
        lResult.append(";");
        // Uses the device's default zone at the time of formatting, so the same object can give a
        // different line after the zone changes.
        lResult.append(StringUtils.toNullableString((Object) TimeZone.getDefault().getID()));
        lResult.append(";");
        // Mode and service go through EQServiceFactory, and the line carries the key and service
        // name of the mapped internal values rather than the public enum names.
        lResult.append(
                StringUtils.toNullableString(
                        Integer.valueOf(EQServiceFactory.toInternalMode(mServiceMode).getKey())));
        lResult.append(";");
        lResult.append(
                StringUtils.toNullableString(
                        (Object) EQServiceFactory.toInternalService(mService).getServiceName()));
        lResult.append(";");
        StringUtils.appendInteger(mSurveyId, lResult, ";");
        // Format responses
        final int lResponses = mQuestionsResponses.size();
        for (int i = 0; i < lResponses; i++) {
            // Each answer becomes q, the question id, a semicolon, r and the answer id, with the
            // label in brackets only for free text; e.g. question 1 answered with id 4, then
            // free-text question 2 answered with id 7 labelled great, gives q1;r4;q2;r7[great].
            if (mQuestionsResponses.get(i).getSurveyAnswer().isFreeText()) {
                lResult.append("q");
                lResult.append(
                        StringUtils.toNullableString(mQuestionsResponses.get(i).getQuestionId()));
                lResult.append(";");
                lResult.append("r");
                lResult.append(
                        StringUtils.toNullableString(
                                mQuestionsResponses.get(i).getSurveyAnswer().getAnswerId()));
                lResult.append("[");
                lResult.append(
                        StringUtils.toNullableString(
                                (Object) mQuestionsResponses.get(i).getSurveyAnswer().getLabel()));
                lResult.append("]");
            } else {
                lResult.append("q");
                lResult.append(
                        StringUtils.toNullableString(mQuestionsResponses.get(i).getQuestionId()));
                lResult.append(";");
                lResult.append("r");
                lResult.append(
                        StringUtils.toNullableString(
                                mQuestionsResponses.get(i).getSurveyAnswer().getAnswerId()));
            }
            // Separators go only between answers, so the line never ends with a semicolon; with no
            // answers it ends right after the survey id part.
            if (i < lResponses - 1) {
                lResult.append(";");
            }
        }
        return lResult.toString();
    }

    /**
     * Constructor.
     *
     * @param pService Service concerned by kpi.
     * @param pServiceMode Service mode.
     * @param pSurveyId Survey id.
     * @param pScenarioId Scenario id.
     * @param pDQA DQA id.
     */
    public EQSurveyKpi(
            EQService pService,
            EQServiceMode pServiceMode,
            int pSurveyId,
            long pScenarioId,
            String pDQA) {
        // Sets every field that toString reads except the answers; the no-argument constructor,
        // which ORMLite uses to rebuild rows, leaves the scenario id, mode and service null.
        mService = pService;
        mServiceMode = pServiceMode;
        mDqaId = pDQA;
        this.mSurveyId = pSurveyId;
        mScenarioId = pScenarioId;
    }

    /** Constructor. */
    public EQSurveyKpi() {
        // do nothing
    }
}
