package com.v3d.equalcore.internal.provider.impl.sim.telephony.collector;

import androidx.annotation.Nullable;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.indicator.Indicator;
import com.v3d.equalcore.internal.indicator.IndicatorContainer;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.RawSim;

/**
 * Groups the SIM queries run against one record of type T and builds a RawSim from six of their
 * results.
 */
public class SimInfoCollector<T> extends IndicatorContainer<SimFilterQuery<T, ?, ?>, T> {

    public final SimFilterQuery<T, Integer, EQSimStatus> status;
    public final SimFilterQuery<T, String, String> operator;
    public final SimFilterQuery<T, String, String> line1Number;
    public final SimFilterQuery<T, String, String> mcc;
    public final SimFilterQuery<T, String, String> mnc;
    public final SimFilterQuery<T, String, String> subscriberId;
    public final SimFilterQuery<T, Integer, Integer> defaultDataSubId;
    public final SimFilterQuery<T, Integer, Integer> defaultSmsSubId;
    public final SimFilterQuery<T, Integer, Integer> defaultVoiceSubId;
    public final SimFilterQuery<T, Integer, Integer> phoneCount;

    /**
     * Constructor
     * @param statusIndicator The status {@link SimFilterQuery}
     * @param operator The sim operator {@link SimFilterQuery}
     * @param line1Number The line1Number {@link SimFilterQuery}
     * @param mcc The mcc {@link SimFilterQuery}
     * @param mnc The mnc {@link SimFilterQuery}
     * @param subscriberId The subscriberId {@link SimFilterQuery}
     * @param defaultDataSubId The defaultDataSubId {@link SimFilterQuery}
     * @param defaultSmsSubId The defaultSmsSubId {@link SimFilterQuery}
     * @param defaultVoiceSubId The defaultVoiceSubId {@link SimFilterQuery}
     * @param phoneCount The phoneCount {@link SimFilterQuery}
     */
    public SimInfoCollector(SimFilterQuery<T, Integer, EQSimStatus> statusIndicator,
                            SimFilterQuery<T, String, String> operator,
                            SimFilterQuery<T, String, String> line1Number,
                            SimFilterQuery<T, String, String> mcc,
                            SimFilterQuery<T, String, String> mnc,
                            SimFilterQuery<T, String, String> subscriberId,
                            SimFilterQuery<T, Integer, Integer> defaultDataSubId,
                            SimFilterQuery<T, Integer, Integer> defaultSmsSubId,
                            SimFilterQuery<T, Integer, Integer> defaultVoiceSubId,
                            SimFilterQuery<T, Integer, Integer> phoneCount) {
        // Any query may be null; the read methods then return null, and a missing status becomes
        // ABSENT.
        this.status = statusIndicator;
        this.operator = operator;
        this.line1Number = line1Number;
        this.mcc = mcc;
        this.mnc = mnc;
        this.subscriberId = subscriberId;
        this.defaultDataSubId = defaultDataSubId;
        this.defaultSmsSubId = defaultSmsSubId;
        this.defaultVoiceSubId = defaultVoiceSubId;
        this.phoneCount = phoneCount;

        // Only these six queries are registered, so collect evaluates only them. The data, SMS and
        // voice subscription ids and the phone count are held for the getters and are never
        // evaluated here.
        addIndicator(this.status);
        addIndicator(this.operator);
        addIndicator(this.line1Number);
        addIndicator(this.mcc);
        addIndicator(this.mnc);
        addIndicator(this.subscriberId);
    }

    /**
     * Read the operator from indicator.
     * @return {@link String} The operator name.
     */
    @Nullable
    private String readOperator(){
        // Null when the operator query is absent or produced no result.
        Indicator<?, ?, String> indicator = operator;

        String result = null;
        if(indicator != null){
            result = indicator.getResult();
        }
        return result;
    }

    /**
     * Read the mcc of operator from indicator.
     * @return {@link String} The mcc.
     */
    @Nullable
    private String readMcc(){
        // Null when the MCC query is absent or produced no result.
        Indicator<?, ?, String> indicator = mcc;

        String result = null;
        if(indicator != null){
            result = indicator.getResult();
        }
        return result;
    }

    /**
     * Read the mnc of operator from indicator.
     * @return {@link String} The mnc.
     */
    @Nullable
    private String readMnc(){
        // Null when the MNC query is absent or produced no result.
        Indicator<?, ?, String> indicator = mnc;

        String result = null;
        if(indicator != null){
            result = indicator.getResult();
        }
        return result;
    }

    /**
     * Read the subscriber Id.
     * @return {@link String} The subscriber id.
     */
    @Nullable
    private String readSubscriberId(){
        // Null when the subscriber id query is absent or produced no result.
        Indicator<?, ?, String> indicator = subscriberId;

        String result = null;
        if(indicator != null){
            result = indicator.getResult();
        }
        return result;
    }

    /**
     * Read the line 1 number.
     * @return {@link String} The line 1 number.
     */
    @Nullable
    private String readLine1Number(){
        Indicator<?, ?, String> indicator = line1Number;

        String result = null;
        if(indicator != null){
            result = indicator.getResult();
        }
        return result;
    }

    /**
     * Read the sim status from indicator.
     * @return {@link EQSimStatus} The sim status.
     */
    private EQSimStatus readSimStatus(){
        Indicator<?, ?, EQSimStatus> indicator = status;

        EQSimStatus result = null;
        if(indicator != null){
            result = indicator.getResult();
        }

        // This default means RawSim never receives a null status, even when the query is missing
        // or gave nothing.
        if(result == null){
            result = EQSimStatus.ABSENT; //Should assume an Absent
        }

        return result;
    }

    public RawSim collect(T record){

        // Evaluation must come before the reads below, which only fetch each query's result and do
        // not evaluate.
        for(SimFilterQuery<T, ?, ?> indicator : getIndicators()){
            indicator.evaluate(record);
        }
        return new RawSim(readSimStatus(),
                readOperator(),
                readLine1Number(),
                readMcc(),
                readMnc(),
                readSubscriberId());
    }

    /**
     * Returned as held; collect does not evaluate this query.
     */
    public SimFilterQuery<T, Integer, Integer> getSmsSubId() {
        return defaultSmsSubId;
    }

    public SimFilterQuery<T, Integer, Integer> getVoiceSubId() {
        return defaultVoiceSubId;
    }

    public SimFilterQuery<T, Integer, Integer> getDataSubId() {
        return defaultDataSubId;
    }

    public SimFilterQuery<T, String, String> getOperator() {
        return operator;
    }

    public SimFilterQuery<T, String, String> getSubscriberId() {
        return subscriberId;
    }

    public SimFilterQuery<T, Integer, Integer> getPhoneCount() {
        return phoneCount;
    }
}
