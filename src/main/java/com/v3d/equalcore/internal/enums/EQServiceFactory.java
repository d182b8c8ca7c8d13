package com.v3d.equalcore.internal.enums;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQApplicationKpi;
import com.v3d.equalcore.internal.kpi.base.EQApplicationStatisticsKpi;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.base.EQDataAppKpi;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.base.EQIshoKpi;
import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.kpi.base.EQMmsKpi;
import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.base.EventQuestionnaireKpi;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/****************************************************************/
//FACTORY METHOD
/****************************************************************/
public class EQServiceFactory {

    /**
     * Will return the {@link EQService} whose internal service name matches the given name.
     * 
     * @param name the service name of an {@link EQServiceInternal} value.
     * @return the service, or null if there is no matching service.
     */
    public static EQService findServiceByName(String name){

        // Matches on the internal service name, not the config name: "VSTREAM" returns
        // EQService.VIDEO_STREAMING, while "video" returns null. UNKNOWN is never a map value, so
        // "UN" also returns null, as does a null name.
        for(EQService service : EQServiceInternal.servicesByPublicService.keySet()){

            if(EQServiceInternal.servicesByPublicService.get(service).getServiceName().equals(name)){

                return service;
            }
        }

        return null;
    }

    /**
     * Same lookup as toInternalMode: a null mode, or any public mode other than OCM, SSM and SLM,
     * gives UNKNOWN and never null.
     */
    public static EQServiceModeInternal toInternalModeOrUnknown(final EQServiceMode mode) {
        EQServiceModeInternal internalMode = EQServiceModeInternal.modesByPublicMode.get(mode);
        if (internalMode == null) {
            return EQServiceModeInternal.UNKNOWN;
        }
        return internalMode;
    }

    /**
     * Return the Internal EQService for the public EQService value
     * @param service The public EQService.
     * @return The EQServiceInternal associated with the service param.
     * If there is no service object found, then EQServiceInternal.UNKNOWN object is returned.
     */
    public static EQServiceInternal toInternalService(EQService service){

        // HashMap.get accepts null, so a null service also falls back to UNKNOWN.
        EQServiceInternal internalService = EQServiceInternal.servicesByPublicService.get(service);
        if (internalService == null){

            return EQServiceInternal.UNKNOWN;
        }
        return internalService;
    }

    /**
     * Return the internal service mode for the public EQServiceMode value
     * @param mode The public EQServiceMode.
     * @return The EQServiceModeInternal associated with the mode param.
     * If there is no mode found, then EQServiceModeInternal.UNKNOWN object is returned.
     */
    public static EQServiceModeInternal toInternalMode(EQServiceMode mode){

        // Only the three mapped modes resolve; anything else, null included, gives UNKNOWN with
        // key 0.
        EQServiceModeInternal internalService = EQServiceModeInternal.modesByPublicMode.get(mode);
        if (internalService == null){

            return EQServiceModeInternal.UNKNOWN;
        }
        return internalService;
    }

    /****************************************************************/
    //EQ SERVICES INTERNAL ENUM
    /****************************************************************/
    public enum EQServiceInternal implements Serializable{

        //Service unknown
        UNKNOWN("UN", "", "unknown", EQKpiBase.class),

        //Voice Service
        VOICE("VO", "10.0.11", "voice", EQVoiceKpi.class),

        //Web Service
        WEB("WEB", "10.0.8", "web", EQWebKpi.class),

        //EQApplication
        APPLICATION("APP", "10.0.7", "application", EQApplicationKpi.class),

        //ISHO service
        ISHO("ISHO", "10.0.12", "isho", EQIshoKpi.class),

        //EQ FTP service
        FTP("FTP", "10.0.9", "ftp", EQFtpKpi.class),

        //EQ HTTP service
        HTTP("HTTP", "10.0.11", "throughput", EQHttpKpi.class),

        //EQ Shooter service
        SHOOTER("MSCORE_SHOOTER", "10.0.11", "shooter", ShooterKpi.class),

        //EQ Scoring service
        SCORING("MSCORE_SCORING", "10.0.11", "scoring", ScoringKpi.class),

        //SMS service
        SMS("SMS", "30.0.8", "sms", EQSmsKpi.class),

        //EQ MMS service
        MMS("MMS", "10.0.7", "mms", EQMmsKpi.class),

        //EQ Video streaming service
        VIDEO_STREAMING("VSTREAM", "20.0.8", "video", EQVideoKpi.class),

        //EQ CONNECTION service
        CONNECTION("CONN", "10.0.8", "pdp", EQConnectionKpi.class),

        //EQ MAIL service
        MAIL("M", "10.0.6", "mail", EQMailKpi.class),

        //EQ PING service
        PING("PING", "10.0.12", "ping", EQPingKpi.class),

        //EQ DataApp service
        DATA_APP("DATA_APP", "10.0.7", "throughput", EQDataAppKpi.class),

        //EQ COVERAGE service
        COVERAGE("COVERAGE", "10.0.7", "coverage", EQCoverageKpi.class),

        //EQ Coverage Netstat service
        NETSTAT("COVERAGE_NETSTAT", "10.0.11", "netstat", EQNetstatKpi.class),

        //EQ COMLINK service
        COMLINK("COMLINK", "1.0.1", "comlink_internal", EQComlinkKpi.class),

        //Event questionnaire service
        EVENT_QUESTIONNAIRE("SURVEY_SERVICE", "10.0.6", "event_questionnaire", EventQuestionnaireKpi.class),

        //Ticket service
        TICKET("TICKET", "1.0.6", "tickets", EQTicketKpi.class),

        //Application statistics service
        APPLICATIONS_STATISTICS("APP_VOL", "10.0.6", "application_statistics", EQApplicationStatisticsKpi.class),

        //Boot service
        BOOT("I", "10.0.9", "boot", EQBootKpi.class),

        //TBM BATTERY SERVICE
        TBM_BATTERY("TBM_BATTERY", "10.0.7", "tbm", EQTbmKpi.class),

        //TBM BEARER SERVICE
        TBM_BEARER("TBM_BEARER", "10.0.7", "tbm", EQTbmKpi.class),

        //TBM BEARER AGG SERVICE
        TBM_BEARER_AGG("TBM_BEARER_AGG", "10.0.7", "tbm", EQTbmKpi.class),

        //Tests service
        CHAINED_TEST("CHAINED_TEST", null, "chainedtests", null),

        //EQ Handfree Detection service
        HANDSFREE_DETECTION("HANDS_FREE", "", "handsfree", EQHandsFreeKpi.class);

        //Map to link public service and internal service
        public final static HashMap<EQService, EQServiceInternal> servicesByPublicService = new HashMap<>();

        //Service name
        public String mServiceName;

        //Service Kpi version
        public String mKpiVersion;

        //Config
        public String mConfigName;

        //KPI class of the service
        public Class<? extends EQKpiInterface> mServiceObject;

        static {

            //Fill the service map
            servicesByPublicService.put(EQService.VOICE, VOICE);
            // Every constant except UNKNOWN is mapped, each from exactly one public value. A
            // constant left out here still exists but can never come back from toInternalService
            // or findServiceByName.
            servicesByPublicService.put(EQService.APPLICATION, APPLICATION);
            servicesByPublicService.put(EQService.HTTP,HTTP);
            servicesByPublicService.put(EQService.SHOOTER, SHOOTER);
            servicesByPublicService.put(EQService.SCORING, SCORING);
            servicesByPublicService.put(EQService.VIDEO_STREAMING, VIDEO_STREAMING);
            servicesByPublicService.put(EQService.WEB, WEB);
            servicesByPublicService.put(EQService.SMS, SMS);
            servicesByPublicService.put(EQService.ISHO, ISHO);
            servicesByPublicService.put(EQService.CONNECTION, CONNECTION);
            servicesByPublicService.put(EQService.MAIL, MAIL);
            servicesByPublicService.put(EQService.PING, PING);
            servicesByPublicService.put(EQService.COVERAGE, COVERAGE);
            servicesByPublicService.put(EQService.FTP, FTP);
            servicesByPublicService.put(EQService.NETSTAT, NETSTAT);
            servicesByPublicService.put(EQService.MMS, MMS);
            servicesByPublicService.put(EQService.EVENT_QUESTIONNAIRE, EVENT_QUESTIONNAIRE);
            servicesByPublicService.put(EQService.DATA_APP, DATA_APP);
            servicesByPublicService.put(EQService.TICKET, TICKET);
            servicesByPublicService.put(EQService.APPLICATIONS_STATISTICS, APPLICATIONS_STATISTICS);
            servicesByPublicService.put(EQService.BOOT, BOOT);
            servicesByPublicService.put(EQService.COMLINK, COMLINK);
            servicesByPublicService.put(EQService.TBM_BATTERY, TBM_BATTERY);
            servicesByPublicService.put(EQService.TBM_BEARER, TBM_BEARER);
            servicesByPublicService.put(EQService.TBM_BEARER_AGG, TBM_BEARER_AGG);
            servicesByPublicService.put(EQService.CHAINED_TEST, CHAINED_TEST);
            servicesByPublicService.put(EQService.HANDSFREE_DETECTION, HANDSFREE_DETECTION);
        }


        //Constructor
        EQServiceInternal(String serviceName,final String serviceVersion, String configName, Class<? extends EQKpiInterface> serviceObject){

            // The arguments are, in order, service name, KPI version, config name and KPI class.
            // The version and the class may be null.
            mServiceName = serviceName;
            mKpiVersion = serviceVersion;
            mConfigName = configName;
            mServiceObject = serviceObject;
        }

        /**
         * Get the name of the service
         */
        public String getServiceName() {
            // This is never null for the constants shown, and findServiceByName calls equals on
            // it.
            return mServiceName;
        }

        /**
         * Get the version of the service
         */
        public String getKpiVersion() {
            // This is null for CHAINED_TEST and empty for UNKNOWN and HANDSFREE_DETECTION, so
            // callers must handle both cases.
            return mKpiVersion;
        }

        /**
         * Get the config name of the service
         */
        public String getConfigName() {
            // Config names are not unique: "throughput" belongs to HTTP and DATA_APP, and "tbm" to
            // all three TBM services, so a config name cannot identify one service.
            return mConfigName;
        }

        /**
         *
         * Get the service object
         * @return service object
         */
        public Class<? extends EQKpiInterface> getServiceObject() {
            // This is null for CHAINED_TEST, and UNKNOWN gives the EQKpiBase class. The three TBM
            // services share EQTbmKpi.
            return mServiceObject;
        }
    }

    /**
     * Keys do not follow declaration order: OCM has ordinal 1 but key 3, and SLM has ordinal 3 but
     * key 1. Store and compare getKey values, not ordinals.
     */
    public enum EQServiceModeInternal implements Serializable{

        //Unknown
        UNKNOWN(0),

        OCM(3),

        SSM(2),

        SLM(1);

        // Build map to link public mode and internal service mode
        public final static HashMap<EQServiceMode, EQServiceModeInternal> modesByPublicMode = new HashMap<>();

        static {
            // Fill the service mode map
            modesByPublicMode.put(EQServiceMode.OCM, OCM);
            // UNKNOWN is not mapped, so getServiceModeForKey(0) returns null.
            modesByPublicMode.put(EQServiceMode.SSM, SSM);
            modesByPublicMode.put(EQServiceMode.SLM, SLM);
        }

        //Key of the service mode
        public int mKey;

        //Constructor
        EQServiceModeInternal(int serviceKey) {
            // Keys 0 to 3 are distinct across the constants, which getServiceModeForKey relies on.
            mKey = serviceKey;
        }

        /**
         * Get the internal key of the service mode
         * @return mKey key
         */
        public int getKey() {
            return mKey;
        }

        /**
         * Will return an {@link EQServiceMode} object from key.
         *
         * @param key the key of the mode for {@link EQServiceModeInternal} enum.
         * @return the service mode corresponding to the key, or null if there is none.
         */
        public static EQServiceMode getServiceModeForKey(int key) {
            // At most one mapped mode holds a given key, so HashMap iteration order cannot change
            // the result. Round trip example: SSM has key 2, and key 2 gives back
            // EQServiceMode.SSM.
            for(Map.Entry<EQServiceMode, EQServiceModeInternal> mode : modesByPublicMode.entrySet()) {
                if(mode.getValue().getKey() == key) {
                    return mode.getKey();
                }
            }

            return null;
        }
    }
}
