package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.internal.configuration.server.model.boot.Boot;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaires;
import com.v3d.equalcore.internal.configuration.server.model.mscore.Mscore;
import com.v3d.equalcore.internal.configuration.server.model.slm.Application;
import com.v3d.equalcore.internal.configuration.server.model.slm.Coverage;
import com.v3d.equalcore.internal.configuration.server.model.slm.HandsFree;
import com.v3d.equalcore.internal.configuration.server.model.slm.Isho;
import com.v3d.equalcore.internal.configuration.server.model.slm.Mms;
import com.v3d.equalcore.internal.configuration.server.model.slm.Netstat;
import com.v3d.equalcore.internal.configuration.server.model.slm.Pdp;
import com.v3d.equalcore.internal.configuration.server.model.slm.Sms;
import com.v3d.equalcore.internal.configuration.server.model.slm.Voice;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatistics;
import com.v3d.equalcore.internal.configuration.server.model.survey.Surveys;
import com.v3d.equalcore.internal.configuration.server.model.tbm.TimeBasedMonitoring;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Model class which gathers all the information related to the configuration file.
 */
public class Configuration {

    /**
     * Expected values of gpsstatus; getGpsStatus returns the raw int and does not compare it
     * against these.
     */
    public static final int GPS_STATUS_ENABLED = 1;
    public static final int GPS_STATUS_DISABLED = 0;

    /**
     * Values of idledatacollect; isIdleDataCollect treats only 1 as active, so any other number
     * reads as inactive.
     */
    public static final int LICENSE_IDLE_DATA_COLLECT_ACTIVE = 1;
    public static final int LICENSE_IDLE_DATA_COLLECT_INACTIVE = 0;

    /**
     * The constructor does not create this section. The same goes for application statistics,
     * boot, voice, sms, mms, netstat, handsfree, isho, pdp, coverage, mscore, time-based
     * monitoring, field tests, chained tests and event questionnaires, so each stays null when its
     * key is absent.
     */
    @Expose
    @SerializedName("application")
    public Application application;

    @Expose
    @SerializedName("application_statistics")
    public ApplicationStatistics applicationStatistics;

    @Expose
    @SerializedName("apn")
    public String apn;

    /**
     * Null when "clusterstatus" is absent; getClusterStatus then substitutes MASTER.
     */
    @Expose
    @SerializedName("clusterstatus")
    public ClusterStatus clusterStatus;

    @Expose
    @SerializedName("license")
    public License license;

    @Expose
    @SerializedName("comlink")
    public Comlink comlink;

    @Expose
    @SerializedName("spooler")
    public Spooler spooler;

    @Expose
    @SerializedName("spoolerlimit")
    public SpoolerLimit mSpoolerLimit;


    @Expose
    @SerializedName("gps")
    public Gps gps;

    @Expose
    @SerializedName("batteryprotection")
    public BatteryProtection mBatteryProtection;

    @Expose
    @SerializedName("smsenrichment")
    public SmsEnrichment mSmsEnrichment;

    @Expose
    @SerializedName("wifi")
    public Wifi mWifi;

    @Expose
    @SerializedName("boot")
    public Boot boot;

    @Expose
    @SerializedName("voice")
    public Voice voice;

    @Expose
    @SerializedName("sms")
    public Sms sms;

    @Expose
    @SerializedName("mms")
    public Mms mms;

    @Expose
    @SerializedName("netstat")
    public Netstat netstat;

    @Expose
    @SerializedName("handsfreestatistics")
    public HandsFree handsfree;

    @Expose
    @SerializedName("isho")
    public Isho isho;

    @Expose
    @SerializedName("pdp")
    public Pdp pdp;

    @Expose
    @SerializedName("coverage")
    public Coverage coverage;

    /**
     * campaignid, version and dqalastversion all stay -1 when their key is absent from the JSON.
     */
    @Expose
    @SerializedName("campaignid")
    public int campaignid = -1;

    @Expose
    @SerializedName("version")
    public int version = -1;

    @Expose
    @SerializedName("confurl")
    public String confurl;

    @Expose
    @SerializedName("confurlforcehttp")
    public boolean confurlforcehttp = false;

    @Expose
    @SerializedName("logurl")
    public String logurl;

    @Expose
    @SerializedName("portalurl")
    public String portalurl;

    /**
     * 5 remains when "loglevel" is absent; the constructor assigns the same default again.
     */
    @Expose
    @SerializedName("loglevel")
    public int loglevel = 5;

    /**
     * Both KPI notification values are held as strings. The int getters parse them and fall back
     * to -1 on empty or non-numeric text: "120" gives 120, "abc" gives -1.
     */
    @Expose
    @SerializedName("kpinotificationtime")
    public String kpinotificationtime = "-1";

    @Expose
    @SerializedName("kpinotificationsize")
    public String kpinotificationsize = "-1";

    @Expose
    @SerializedName("gw")
    public String gw;

    /**
     * 3600 remains when "interval" is absent; the constructor repeats this value, so change both
     * together.
     */
    @Expose
    @SerializedName("interval")
    public int interval = 3600;

    /**
     * Stays 0 when "groupid" is absent.
     */
    @Expose
    @SerializedName("groupid")
    public int mGroupId = 0;

    @Expose
    @SerializedName("mscoreshooter")
    public Mscore mscore;

    @Expose
    @SerializedName("timebasedmonitoring")
    public TimeBasedMonitoring mTimebasedmonitoring;

    @Expose
    @SerializedName("dqatype")
    public String dqatype;

    @Expose
    @SerializedName("dqaurl")
    public String dqaurl;

    @Expose
    @SerializedName("dqalastversion")
    public int dqalastversion = -1;

    /**
     * No initializer, so a missing key gives 0, the value of GPS_STATUS_DISABLED.
     */
    @Expose
    @SerializedName("gpsstatus")
    public int gpsstatus;

    @Expose
    @SerializedName("idledatacollect")
    public int mIdleDataCollect = 0;

    @Expose
    @SerializedName("scheduling")
    public Scheduling scheduling;

    @Expose
    @SerializedName("transitions")
    public Transitions transitions;

    @Expose
    @SerializedName("datacollect")
    public DataCollect mDataCollect;

    /** Ticket configuration */
    @Expose
    @SerializedName("ticket")
    public Ticket ticket;

    /** Configuration for surveys*/
    @SerializedName("surveys")
    @Expose
    public Surveys surveys;

    /** Represent field tests parameters */
    @Expose
    @SerializedName("fieldtests")
    public FieldTests mFieldTests;

    /** Represent chained tests parameters */
    @Expose
    @SerializedName("chainedtests")
    public ChainedTests mChainedTests;

    /** Represent event questionnaires parameters */
    @Expose
    @SerializedName("event_questionnaires")
    public EventQuestionnaires mEventQuestionnaires;

    /**
     * Gson calls this constructor before filling fields, so every value set here is the default
     * for a key missing from the JSON. Several assignments repeat field initializers; keep the two
     * in step. Sections not created here stay null.
     */
    public Configuration() {
        version = -1;
        //Default
        confurlforcehttp = false;
        //Default
        loglevel = 5;
        //Default
        kpinotificationtime = "-1";
        //Default
        mIdleDataCollect = LICENSE_IDLE_DATA_COLLECT_INACTIVE;
        //1 hour
        interval = 3600;
        //Default
        dqalastversion = -1;
        //Instanciate License object
        license = new License();
        //Instanciate Comlink object
        comlink = new Comlink();
        //Instanciate Spooler Object
        spooler = new Spooler();
        //Instanciate SpoolerLimit object
        mSpoolerLimit = new SpoolerLimit();
        //Instanciate GPS object
        gps = new Gps();
        //Instanciate BatteryProtection object
        mBatteryProtection = new BatteryProtection();
        //Instanciate SmsEnrichment object
        mSmsEnrichment = new SmsEnrichment();
        //Instanciate Wifi object
        mWifi = new Wifi();
        //Instanciate Scheduling
        scheduling = new Scheduling();
        //Instanciate Transitions
        transitions = new Transitions();
        //Instanciate DataCollect
        mDataCollect = new DataCollect();
        //Instanciate Ticket
        ticket = new Ticket();
        //Instanciate surveys
        surveys = new Surveys();

    }

    /**
     * @return the apn
     */
    public String getApn() {
        return apn;
    }

    /**
     * @return the application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Retrieves application stats info
     *
     * @return ApplicationStatistics
     */
    public ApplicationStatistics getApplicationStatistics() {
        return applicationStatistics;
    }

    /**
     * Retrieves battery protection configuration
     *
     * @return BatteryProtection
     */
    public BatteryProtection getBatteryProtection() {
        return mBatteryProtection;
    }

    /**
     * @return the boot
     */
    public Boot getBoot() {
        return boot;
    }

    /**
     * @return the campaignid
     */
    public int getCampaignid() {
        return campaignid;
    }

    /**
     * Retrieves chained tests parameters
     *
     * @return ChainedTests
     */
    public ChainedTests getChainedTests() {
        return mChainedTests;
    }

    /**
     * Retrieves the cluster status
     *
     * @return ClusterStatus (MASTER if missing)
     */
    public ClusterStatus getClusterStatus() {
        //Default to MASTER when the value is missing
        if (clusterStatus == null) {
            return ClusterStatus.MASTER;
        }

        return clusterStatus;
    }

    /**
     * @return the comlink
     */
    public Comlink getComlink() {
        return comlink;
    }

    /**
     * @return the confurl
     */
    public String getConfurl() {
        return confurl;
    }

    /**
     * @return the coverage
     */
    public Coverage getCoverage() {
        return coverage;
    }

    /**
     * Retrieves data collect configuration
     *
     * @return DataCollect
     */
    public DataCollect getDataCollect() {
        return mDataCollect;
    }

    /**
     * @return the dqalastversion
     */
    public int getDqalastversion() {
        return dqalastversion;
    }

    /**
     * @return the dqatype
     */
    public String getDqatype() {
        return dqatype;
    }

    /**
     * @return the dqaurl
     */
    public URL getDqaurl() {
        // Returns null when dqaurl cannot be parsed as a URL. The exception is swallowed, so
        // callers must check the result for null.
        URL url = null;
        try {
            url = new URL(dqaurl);
        } catch (MalformedURLException e) {
            //Do nothing
        }
        return url;
    }

    /**
     * Retrieves events questionnaires details
     *
     * @return EventQuestionnaires
     */
    public EventQuestionnaires getEventQuestionnaires() {
        return mEventQuestionnaires;
    }

    /**
     * Retrieves field tests details
     *
     * @return FieldTests
     */
    public FieldTests getFieldTests() {
        return mFieldTests;
    }

    /**
     * @return the gps
     */
    public Gps getGps() {
        return gps;
    }

    /**
     * Retrieves the GPS status from configuration (if enabled or not)
     *
     * @return int
     */
    public int getGpsStatus() {
        return gpsstatus;
    }

    /**
     * Retrieves groupId information from configuration
     *
     * @return int
     */
    public int getGroupId() {
        return mGroupId;
    }

    /**
     * @return the gw
     */
    public String getGw() {
        return gw;
    }

    /**
     * @return the handsfree
     */
    public HandsFree getHandsfree() {
        return handsfree;
    }

    /**
     * Gets the idle data collect
     *
     * @return int
     */
    public int getIdleDataCollect() {
        return mIdleDataCollect;
    }

    /**
     * @return the interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @return the isho
     */
    public Isho getIsho() {
        return isho;
    }

    /**
     * @return the kpinotificationsize
     */
    public int getKpinotificationsize() {

        // Empty or non-numeric text yields -1 instead of an exception. "2048" gives 2048, while "
        // 5" and "99999999999" give -1, since Integer.valueOf neither trims nor accepts values
        // outside the int range.
        try {
            if (!kpinotificationsize.isEmpty()) {
                return Integer.valueOf(kpinotificationsize);
            } else {
                return -1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the kpinotificationtime
     */
    public int getKpinotificationtime() {
        // Non-numeric kpinotificationtime, such as "abc" or an empty string, yields -1 instead of
        // throwing.
        try {
            if (!kpinotificationtime.isEmpty()) {
                return Integer.valueOf(kpinotificationtime);
            } else {
                return -1;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the license
     */
    public License getLicense() {
        return license;
    }

    /**
     * @return the loglevel
     */
    public int getLoglevel() {
        return loglevel;
    }

    /**
     * @return the logurl
     */
    public URL getLogurl() {
        // Same rule as getDqaurl: a malformed logurl gives null.
        URL url = null;
        try {
            url = new URL(logurl);
        } catch (MalformedURLException e) {
            //Do nothing
        }
        return url;
    }

    /**
     * @return the mms
     */
    public Mms getMms() {
        return mms;
    }

    /**
     * Retrieves MScore information
     *
     * @return Mscore
     */
    public Mscore getMscore() {
        return mscore;
    }

    /**
     * Retrieves netstat information
     *
     * @return Netstat
     */
    public Netstat getNetstat() {
        return netstat;
    }

    /**
     * @return the pdp
     */
    public Pdp getPdp() {
        return pdp;
    }

    /**
     * @return the portalurl
     */
    public URL getPortalurl() {
        // Same rule as getDqaurl: a malformed portalurl gives null.
        URL url = null;
        try {
            url = new URL(portalurl);
        } catch (MalformedURLException e) {
            //Do nothing
        }
        return url;
    }

    /**
     * @return the scheduling
     */
    public Scheduling getScheduling() {
        return scheduling;
    }

    /**
     * @return the sms
     */
    public Sms getSms() {
        return sms;
    }

    /**
     * Retrieves sms enrichment paramaters
     *
     * @return SmsEnrichment
     */
    public SmsEnrichment getSmsEnrichment() {
        return mSmsEnrichment;
    }

    /**
     * @return the spooler
     */
    public Spooler getSpooler() {
        return spooler;
    }

    /**
     * Retrieves the spooler limit configuration
     *
     * @return SpoolerLimit
     */
    public SpoolerLimit getSpoolerLimit() {
        return mSpoolerLimit;
    }

    /**
     * @return the surveys
     */
    public Surveys getSurveys() {
        return surveys;
    }

    /**
     * @return the ticket
     */
    public Ticket getTicket() {
        return ticket;
    }

    /**
     * Retrieves TBM (time-based monitoring) parameters
     *
     * @return TimeBasedMonitoring
     */
    public TimeBasedMonitoring getTimebasedmonitoring() {
        return mTimebasedmonitoring;
    }

    /**
     * @return the transitions
     */
    public Transitions getTransitions() {
        return transitions;
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * @return the voice
     */
    public Voice getVoice() {
        return voice;
    }

    /**
     * Retrieves Wifi congfiguration parameters
     *
     * @return Wifi
     */
    public Wifi getWifi() {
        return mWifi;
    }

    /**
     * @return the confurlforcehttp
     */
    public boolean isConfurlforcehttp() {
        return confurlforcehttp;
    }

    /**
     * Retrieves true if idle data collect activated
     *
     * @return boolean
     */
    public boolean isIdleDataCollect() {
        // Only exactly 1 counts as active; 0, 2 or a negative value all return false.
        return mIdleDataCollect == LICENSE_IDLE_DATA_COLLECT_ACTIVE;
    }

}
