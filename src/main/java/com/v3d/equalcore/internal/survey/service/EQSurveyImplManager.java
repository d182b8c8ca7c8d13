package com.v3d.equalcore.internal.survey.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQQuestionAnswerData;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.external.manager.survey.EQSurveyConsumer;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.SurveyManager;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.database.dao.DaoFactory;
import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyAnswerKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.BundleBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Implementation of {@link SurveyManager}
 */
public class EQSurveyImplManager extends AbstractManager<MeasureMapConfig> implements SurveyManager {

    private static final String LOG_TAG = "V3D-EQ-SURVEY";

    // Registry
    public final ManagerRegistry managerRegistry;

    // Broadcast sender
    public final BroadcastSender broadcastSender;

    // Consumers
    public final HashMap<String, EQSurveyConsumer> consumers = new HashMap<>();

    // Timers
    public HashMap<Integer, SurveyTimeoutManager> mTimers;

    // Looper in which handle survey timeout
    public final Looper mLooper;

    // Time out handler
    public SurveyTimeoutHandler mTimeoutHandler;

    // License manager
    public final LicenseManager mLicenseManager;

    /**
     * Internal Object
     */
    public class BundleObject implements Serializable {

        /**
         * Survey ID
         */
        public int mSurveyId;

        /**
         * Survey Request Code
         */
        // REQUEST_CODE
        public int mRequestCodeId;

        /**
         * The EQService the Survey belongs to
         */
        // SERVICE
        public EQService mService;

        /**
         * The EQServiceMode the Survey belongs to
         */
        // MODE
        public EQServiceMode mServiceMode;


        /**
         * The EQSurvey instance
         */
        // SURVEY
        public EQSurvey mSurveyWorker;

        /**
         * Constructs BundleObject with {@link EQSurvey} survey and {@link Integer} survey.
         *
         * @param worker Instance of EQSurvey to transport
         * @param id     Id of the Survey
         */
        public BundleObject(EQSurvey worker, int id) {
            // Only the worker and id are set; service and mode stay null, so this object cannot be
            // passed to sendSurveyAvailable.
            super();
            mSurveyWorker = worker;
            mSurveyId = id;

        }

        /**
         * Constructs BundleObject with {@link EQSurveyImpl} and {@link EQServiceMode}.
         *
         * @param service       Type of the service.
         * @param serviceMode   service mode.
         * @param surveyWorker Instance of EQSurvey to transport.
         */
        public BundleObject(EQService service, EQServiceMode serviceMode, EQSurvey surveyWorker) {
            // Id and request code stay 0 with this constructor.
            mService = service;
            mServiceMode = serviceMode;
            mSurveyWorker = surveyWorker;
        }

        /**
         * Constructs BundleObject.
         *
         * @param surveyId  Survey id
         * @param requestCodeId Request code id
         */
        public BundleObject(int surveyId, int requestCodeId) {
            // Only used for cancel broadcasts, which read nothing but these two values.
            mSurveyId = surveyId;
            mRequestCodeId = requestCodeId;
        }

        public int getRequestCodeId() {
            return mRequestCodeId;
        }

        public EQService getService() {
            return mService;
        }

        public EQServiceMode getServiceMode() {
            return mServiceMode;
        }

        public int getSurveyId() {
            return mSurveyId;
        }

        public EQSurvey getSurveyWorker() {
            return mSurveyWorker;
        }
    }

    /***
     * Custom constructor
     *
     * @param context            Context to use
     * @param requestManager     Manager registry
     * @param mConfig Configuration object to use
     * @param broadcastSender    Broadcast sender
     * @param looper             Looper to use
     * @param licenseManager     License manager
     */
    public EQSurveyImplManager(Context context, ManagerRegistry requestManager, MeasureMapConfig mConfig, BroadcastSender broadcastSender, Looper looper, LicenseManager licenseManager) {
        // Configure abstract manager
        super(context, mConfig);

        // Keep registry
        managerRegistry = requestManager;

        // Keep sender
        this.broadcastSender = broadcastSender;

        // Keep looper
        mLooper = looper;

        mLicenseManager = licenseManager;
    }

    /**
     * Nothing to start here; timers and the handler are created when a survey is first shown.
     */
    @Override
    public void start() {

    }

    /**
     * Pending timers are not touched on stop.
     */
    @Override
    public void stop(EQKpiEvents eqKpiEvents) {

    }

    @Override
    public String getName() {
        return "SURVEY";
    }

    /**
     * @param surveyId Id of the survey configuration.
     * @return the survey, or null when no configuration exists for this id.
     */
    public EQSurveyImpl getSurveyWorker(int surveyId) {
        EQSurveyImpl worker = null;
        EQLog.d(LOG_TAG, "getSurveyWorker for id : " + surveyId);

        CellProfile profile = null;

        // A missing configuration entry gives a null worker; the warning is logged but nothing is
        // thrown.
        if (getConfig().getEntry(surveyId) != null) {
            profile = getConfig().getEntry(surveyId);
        } else {
            EQLog.w(LOG_TAG, "Failed to get Survey Configuration for TBQ");
        }

        if (profile != null) {
            EQSurveyInternal intern = new EQSurveyInternal(profile);
            worker = new EQSurveyImpl(surveyId, intern);
        }

        return worker;
    }

    /**
     * Save the EQSurveyORM Object into dataBase.
     *
     * @param surveyORM SurveyORM.
     * @throws EQTechnicalException Exception.
     */
    private void saveSurveyToDb(EQSurveyORM surveyORM) throws EQTechnicalException {
        EQLog.v(LOG_TAG, "saveSurveyToDB : " + surveyORM);
        DaoFactory factory = managerRegistry.getDaoFactory();

        try {
            factory.saveToDataBase(surveyORM);
        } catch (SQLException e) {
            EQLog.d(LOG_TAG, e.toString());
            // SQL failures become technical error 7000, while removeSurveyFromDb only logs them.
            throw new EQTechnicalException(7000, "Failed to save survey to DataBase", e);
        }
    }

    /**
     * @param pId Id of the EQSurveyORM Object to get from DataBase.
     * @return {@link EQSurveyORM}.
     * @throws EQTechnicalException thrown when unable to fetch EQSurveyORM from DB.
     */
    private EQSurveyORM readSurveyFromDb(int pId) throws EQTechnicalException {
        EQLog.v(LOG_TAG, "getSurveyFromDB");
        DaoFactory factory = managerRegistry.getDaoFactory();

        EQSurveyORM surveyObj;

        try {
            // Callers treat a null result as meaning no stored survey.
            surveyObj = (EQSurveyORM) factory.getTechnicalForId(EQSurveyORM.class, pId);
        } catch (SQLException e) {
            EQLog.d(LOG_TAG, e.toString());
            throw new EQTechnicalException(7000, "Failed to get Survey from DataBase : ", e);
        }

        return surveyObj;
    }

    /**
     * Initialize Time Out Handler.
     */
    private void initTimeoutHandler() {
        // Handle time for timeout
        mTimeoutHandler = new SurveyTimeoutHandler(mLooper) {
            @Override
            public void onTimeout(EQSurveyImpl pWorker) {
                if (pWorker == null || pWorker.getSurvey() == null) {
                    return;
                }

                EQLog.d(LOG_TAG, "onTimeOutReached for survey : " + pWorker + " Unique id =  " + pWorker.getUniqueId());

                try {
                    EQSurveyORM survey = readSurveyFromDb(pWorker.getUniqueId());
                    // The configuration entry may be null here and is passed to EQSurveyInternal
                    // as it is.
                    CellProfile pWorkerEntry = getConfig().getEntry(pWorker.getSurvey().getId());
                    if (survey != null) {
                        EQLog.i(LOG_TAG, "Got Survey Object from DB : " + survey);

                        // Build Survey
                        EQSurveyImpl worker = new EQSurveyImpl(survey.getSurveyId(),
                                new EQSurveyInternal(pWorkerEntry), survey.getRequestCode());
                        // The unique id is the database row id; sendSurvey reads the row back with
                        // it.
                        worker.setUniqueId(survey.getId());

                        // Send back
                        sendSurveyTimeout(new BundleObject(worker, survey.getId()));

                        // Send survey as timed out
                        try {
                            // State 1 marks the survey as timed out; submitSurvey uses 0 for
                            // completed and 2 for incomplete. The finally block still deletes the
                            // row when sendSurvey throws, so a timed-out survey never stays
                            // stored.
                            sendSurvey(worker, 1, null);
                        } catch (EQFunctionalException e) {
                            EQLog.i(LOG_TAG, "Failed to send survey after timeout: " + e);
                        } finally {
                            removeSurveyFromDb(survey);
                        }
                    } else {

                        EQLog.w(LOG_TAG, "Failed to get Survey in DataBase that timedOut : " + pWorker.getSurvey().getId());
                    }
                } catch (EQTechnicalException e) {
                    EQLog.d(LOG_TAG, e.toString());
                }
            }
        };
    }

    public void showSurvey(EQService service, EQServiceMode mode, Long scenarioId, int pSurveyId, int pRequestCode, String pProviderName) throws EQTechnicalException {
        EQLog.d(LOG_TAG, "showSurvey asked by provider : " + pProviderName);

        //Create Survey Object
        EQSurveyORM eqSurveyORM = new EQSurveyORM(service, mode, scenarioId, pSurveyId, pProviderName);

        //Set requestCode
        eqSurveyORM.setRequestCode(pRequestCode);

        //get Survey Parameters
        CellProfile pEntry = null;

        if (getConfig().getEntry(pSurveyId) != null) {
            pEntry = getConfig().getEntry(pSurveyId);
        } else {
            EQLog.w(LOG_TAG, "Failed to get Survey Configuration for TBQ");
        }

        //Save to DataBase
        saveSurveyToDb(eqSurveyORM);

        if (pEntry != null) {
            // Notify client that a new survey is available
            EQSurveyImpl pWorker = new EQSurveyImpl(eqSurveyORM.getSurveyId(), new EQSurveyInternal(pEntry), pRequestCode);

            // Init timer for service != TICKET
            if (service != EQService.TICKET) {
                initTimeOutTimer(service, pEntry.getTimeout(), pWorker);
            }

            //set Scenario ID
            pWorker.setScenarioId(eqSurveyORM.getScenarioId());
            //set Unique id
            pWorker.setUniqueId(eqSurveyORM.getId());

            // The broadcast is sent only after the row is saved and the unique id is set, so the
            // client gets an id it can submit back.
            sendSurveyAvailable(new BundleObject(service, mode, pWorker));
        }
    }

    /**
     * Initialize time out timers.
     *
     * @param service   Service.
     * @param duration  Duration of the period.
     * @param pWorker Worker.
     */
    private void initTimeOutTimer(EQService service, long duration, EQSurveyImpl pWorker) {
        EQLog.v(LOG_TAG,"initTimeOutTimer");
        // Both the map and the handler are created on first use, and the handler only once, on
        // mLooper.
        if (mTimers == null) {
            // Init timers list
            mTimers = new HashMap<>();
        }

        if (mTimeoutHandler == null) {
            // Init Handler
            initTimeoutHandler();
        }

        // This check comes after the lazy setup, so the handler exists even when no timer is
        // started.
        if (pWorker == null || pWorker.getSurvey() == null) {
            EQLog.w(LOG_TAG, "Can't start timer because of NPE");
            return;
        }

        // Initiate TimeOut period
        SurveyTimeoutManager manager = new SurveyTimeoutManager();
        // Event questionnaires use an alarm and all other services a timer, which is why every
        // cancel path has to call the matching cancel method.
        if (service != EQService.EVENT_QUESTIONNAIRE) {
            manager.startTimer(mTimeoutHandler, pWorker, duration);
        } else {
            manager.startAlarm(mTimeoutHandler, pWorker, duration);
        }
        // Timers are keyed by the worker's unique id. A second timer with the same key replaces
        // the earlier entry in the map.
        mTimers.put(pWorker.getUniqueId(), manager);
    }

    public void showEventQuestionnaireSurvey(CellSet pEntry, long scenarioId, int requestCode, String pProviderName, long timeout) throws EQTechnicalException {
        EQLog.d(LOG_TAG,"showEvenQuestionnaireSurvey asked by provider : " + pProviderName);

        // Create Survey Object
        EQService service = EQService.EVENT_QUESTIONNAIRE;
        EQServiceMode serviceMode = EQServiceMode.SSM;
        // The area code holds the survey id, and the mode is always SSM for event questionnaires.
        EQSurveyORM eqSurveyORM = new EQSurveyORM(service, serviceMode, scenarioId, pEntry.getSurveyId(), pProviderName);

        // Set requestCode
        eqSurveyORM.setRequestCode(requestCode);

        // Save to DataBase
        saveSurveyToDb(eqSurveyORM);

        // Notify client that a new survey is available
        EQSurveyImpl surveyImpl = new EQSurveyImpl(eqSurveyORM.getSurveyId(), new EQSurveyInternal(getConfig().getEntry(pEntry.getSurveyId())), requestCode);

        // set Scenario ID and add to broadcasting list
        surveyImpl.setScenarioId(eqSurveyORM.getScenarioId());
        surveyImpl.setUniqueId(eqSurveyORM.getId());
        surveyImpl.setEventQuestionnaireIdentifier(pEntry.getEventQuestionnaireId());

        // Init timeout timer
        if (timeout > 0) {
            // The alarm takes the date of the timeout, here the questionnaire's expiry.
            initTimeOutTimer(service, System.currentTimeMillis() + timeout, surveyImpl);
        }

        sendSurveyAvailable(new BundleObject(service, serviceMode, surveyImpl));
    }

    /**
     * Cancel the Event Questionnaire Survey for the corresponding requestCode.
     * @param pEQSurveyID Event Questionnaire Survey request Code.
     */
    public void cancelEventQuestionnaireSurvey(int pEQSurveyID) throws SQLException, EQFunctionalException, EQTechnicalException {
        EQLog.d(LOG_TAG,"cancelEventQuestionnaireSurvey : " + pEQSurveyID);
        //Get DataBase Factory
        DaoFactory factory = managerRegistry.getDaoFactory();

        try{
            // Every stored survey is scanned, and all rows whose service and request code match
            // are cancelled, not only the first.
            for (Marker orm : factory.getFromDataBase(EQSurveyORM.class)) {
                EQSurveyORM orm_temp = (EQSurveyORM) orm;
                if (orm_temp.getService() == EQService.EVENT_QUESTIONNAIRE && pEQSurveyID == orm_temp.getRequestCode()) {
                    EQLog.d(LOG_TAG,"send cancel Event Questionnaire survey");
                    sendSurveyCancel(new BundleObject(orm_temp.getId(), orm_temp.getRequestCode()));
                    factory.deleteFromDataBase(orm);

                    if (mTimers != null) {
                        // The map is copied, changed and then assigned back, so the field ends up
                        // pointing at a new map instead of the old one being changed in place.
                        // Only the alarm is cancelled here.
                        HashMap<Integer, SurveyTimeoutManager> timersSnapShot = new HashMap<>(mTimers);
                        if (timersSnapShot.containsKey(((EQSurveyORM) orm).getId())) {
                            timersSnapShot.get(((EQSurveyORM) orm).getId()).cancelAlarm();
                            timersSnapShot.remove(((EQSurveyORM) orm).getId());
                        }
                        mTimers = timersSnapShot;
                    } else {
                        EQLog.w(LOG_TAG,"Tried to cancel EventQuestionnaire Surveys while none was already " +
                                "registered");
                    }
                }
            }

        }catch (SQLException e){
            EQLog.d(LOG_TAG,"Can't cancel surveys from DB : " + e);
            throw new EQTechnicalException(7000,"Failed to cancel survey %s",e);
        }
    }

    public void cancelSurveysForService(EQService service) throws EQTechnicalException {
        EQLog.d(LOG_TAG,"cancelSurveyForService : " + service);
        //Get DataBase Factory
        DaoFactory factory = managerRegistry.getDaoFactory();

        try{
            for (Marker orm : factory.getFromDataBase(EQSurveyORM.class)) {
                EQSurveyORM orm_temp = (EQSurveyORM) orm;
                if (orm_temp.getService() == service) {
                    sendSurveyCancel(new BundleObject(orm_temp.getId(), orm_temp.getRequestCode()));
                    factory.deleteFromDataBase(orm);

                    if (mTimers != null) {
                        HashMap<Integer, SurveyTimeoutManager> timersSnapShot = new HashMap<>(mTimers);
                        if (timersSnapShot.containsKey(((EQSurveyORM) orm).getId())) {
                            timersSnapShot.get(((EQSurveyORM) orm).getId()).cancelAlarm();
                            timersSnapShot.remove(((EQSurveyORM) orm).getId());
                        }
                        mTimers = timersSnapShot;
                    } else {
                        EQLog.w(LOG_TAG,"Tried to cancel EventQuestionnaire Surveys while none was already " +
                                "registered");
                    }
                }
            }

        }catch (SQLException e){
            EQLog.d(LOG_TAG,"Can't cancel surveys from DB : " + e);
            throw new EQTechnicalException(7000,"Failed to cancel survey %s",e);
        }
    }


    public EQSurveyImpl createSurvey(EQService service, EQServiceMode serviceMode, int pSurveyId, String pProviderName) throws EQTechnicalException {
        // Create Survey Object
        EQSurveyORM eqSurveyORM = new EQSurveyORM(service, serviceMode, 0L, pSurveyId, pProviderName);

        EQSurveyImpl worker = null;

        // Set requestCode
        int requestCode = pSurveyId + 1000;
        eqSurveyORM.setRequestCode(requestCode);

        //Save to DataBase
        saveSurveyToDb(eqSurveyORM);

        // get Survey Parameters
        CellProfile pEntry = getConfig().getEntry(pSurveyId);
        // The row is already saved at this point; without a configuration entry no timer or
        // broadcast follows and null is returned.
        if (pEntry != null) {
            // Notify client that a new survey is available
            worker = new EQSurveyImpl(eqSurveyORM.getSurveyId(), new EQSurveyInternal(pEntry), requestCode);

            // Init timer for service = !TICKET
            if (service != EQService.TICKET) {
                initTimeOutTimer(service, pEntry.getTimeout(), worker);
            }

            worker.setUniqueId(eqSurveyORM.getId());

            sendSurveyAvailable(new BundleObject(service, serviceMode, worker));
        }

        return worker;
    }

    /**
     * Send a broadcast to notify the existence of a new Survey.
     *
     * @param pSurveyBundleObject EQSurveyObject.
     */
    private void sendSurveyAvailable(BundleObject pSurveyBundleObject) {
        EQLog.d(LOG_TAG,"sendSurveyAvailable()");
        // Service and mode are sent as enum ordinals, so reordering EQService or EQServiceMode
        // constants changes what receivers decode. Only the (service, mode, worker) constructor
        // fills all three values, and the worker must be Parcelable or the cast throws
        // ClassCastException.
        broadcastSender.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_NEW_SURVEY", new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_SURVEY", (Parcelable) pSurveyBundleObject.getSurveyWorker()).put("com.v3d.eqcore.equalone.EXTRA_SERVICE", pSurveyBundleObject.getService().ordinal()).put("com.v3d.eqcore.equalone.EXTRA_MODE", pSurveyBundleObject.getServiceMode().ordinal()).getBundle());
    }

    /**
     * Send a broadcast to notify that a survey has been cancelled.
     * @param pSurveyBundleObject Survey.
     */
    private void sendSurveyCancel(BundleObject pSurveyBundleObject){
        EQLog.d(LOG_TAG,"sendSurveyCancel()");
        // EXTRA_SURVEY here holds the row id taken from the database, and the request code lets
        // the client match the cancelled survey.
        broadcastSender.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_SURVEY_EVENT", new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_SURVEY", pSurveyBundleObject.getSurveyId()).put("com.v3d.eqcore.equalone.EXTRA_REQUEST_CODE", pSurveyBundleObject.getRequestCodeId()).put("com.v3d.eqcore.equalone.EXTRA_EVENT", "CANCELED").getBundle());
    }

    /**
     * Send a broadcast to notify that a survey has timed out.
     * @param pSurveyBundleObject Survey.
     */
    private void sendSurveyTimeout(BundleObject pSurveyBundleObject){
        EQLog.d(LOG_TAG,"sendSurveyTimeout()");
        // Unlike the cancel broadcast, this one carries no request code.
        broadcastSender.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_SURVEY_EVENT", new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_SURVEY", pSurveyBundleObject.getSurveyId()).put("com.v3d.eqcore.equalone.EXTRA_EVENT", "TIMEOUT").getBundle());
    }


    public boolean addSurveyConsumer(String pProviderPackage, EQSurveyConsumer consumerInterface) throws EQFunctionalException {
        EQLog.d(LOG_TAG,"addSurveyConsumerInterface()");

        if (pProviderPackage == null || consumerInterface == null) {
            EQLog.w(LOG_TAG, "Null params, don't add survey consumer");
            // Null arguments throw IllegalArgumentException rather than a functional exception.
            throw new IllegalArgumentException();
        }

        //check if provider is not already registered
        if (consumers.containsKey(pProviderPackage)) {
            EQLog.d(LOG_TAG, "Provider already registered : " + pProviderPackage);
            throw new EQFunctionalException(11006, "EQSurveyConsumerInterface already registered in EQSurveyService");
        }

        EQLog.d(LOG_TAG, "Add New Survey ConsumerInterface : " + pProviderPackage);
        consumers.put(pProviderPackage, consumerInterface);

        return true;
    }

    public boolean removeSurveyConsumer(String pProviderPackage) throws EQFunctionalException {
        EQLog.d(LOG_TAG,"unregisterSurveyConsumerInterface()");

        // Test if a SurveyConsumerInterface is registered
        if (consumers.isEmpty()) {
            EQLog.w(LOG_TAG, "No SurveyConsumerInterface found to be unregistered");
            throw new EQFunctionalException(11007, "No EQSurveyConsumerInterface registered");
        }

        // Test if the SurveyConsumerInterface exists for provider to unregister
        if (!consumers.keySet().contains(pProviderPackage)) {
            EQLog.w(LOG_TAG, "No SurveyConsumerInterfaces found for provider : " + pProviderPackage);
            throw new EQFunctionalException(11007, "No EQSurveyConsumerInterface found for provider : " + pProviderPackage);
        }

        // Remove from the map of SurveyConsumer using the provider name as key
        consumers.remove(pProviderPackage);
        return true;
    }

    @Override
    public void submitSurvey(EQSurvey pSurvey, String pServicesInOcm) throws EQTechnicalException, EQFunctionalException {
        EQLog.v(LOG_TAG, "send(" + pSurvey + ")");
        // Only EQSurveyImpl is accepted; any other EQSurvey makes this cast throw
        // ClassCastException.
        EQSurveyImpl surveyImpl = (EQSurveyImpl) pSurvey;
        int completionState;

        // A scenario id of 0 or less is rejected before anything is sent or deleted.
        if (surveyImpl.getScenarioId() > 0) {
            if (surveyImpl.isCompleted()) {
                completionState = 0;
            } else {
                completionState = 2;
            }
        } else {
            // Integer.MAX_VALUE is used as the error code here, unlike the 7000 and 11000-range
            // codes elsewhere.
            throw new EQTechnicalException(Integer.MAX_VALUE, "This survey haven't scenario ID");
        }
        sendSurvey(surveyImpl, completionState, pServicesInOcm);
    }

    /**
     * Create a Survey Kpi from the answered survey and dispatch it.
     *
     * @param survey EQSurvey to send.
     * @param surveyORM EQSurveyORM object to get the scenario ID from.
     */
    public void fillSurveyKpi(EQSurveyImpl survey, EQSurveyORM surveyORM){
        // Same as the private overload, without services in OCM.
        fillSurveyKpi(survey, surveyORM, null);
    }

    /**
     * Create a Survey Kpi from the answered survey and dispatch it.
     *
     * @param surveyImpl EQSurvey to send.
     * @param surveyORM EQSurveyORM object to get the scenario ID from.
     * @param servicesInOCM services in ocm.
     */
    private void fillSurveyKpi(EQSurveyImpl surveyImpl, EQSurveyORM surveyORM, String servicesInOCM) {
        EQLog.v(LOG_TAG, "fillSurveyKpi");

        // An empty survey produces no KPI at all.
        if (!surveyImpl.isEmpty()) {

            //Create New Kpi
            EQSurveyKpi surveyKpi = new EQSurveyKpi();

            //add dqa Id.
            surveyKpi.setDqaId(mLicenseManager.getStoredInfo().getDqaId());

            // Responses are indexed from 0 in the order getQuestionAnswers returns them.
            int i = 0;

            //Set Responses
            for (EQQuestionAnswerData questionAnswerData : surveyImpl.getQuestionAnswers()) {
                EQQuestionImpl question = questionAnswerData.getQuestion();
                EQAnswerImpl answer = questionAnswerData.getAnswer();

                // A non-empty comment replaces the answer label in the KPI, for example free-text
                // input.
                if(TextUtils.isEmpty(answer.getComment())) {
                    surveyKpi.addQuestionsResponses(i++, new EQSurveyQuestionKpi(question.getId(), question.getLabel(), new EQSurveyAnswerKpi(answer.getId(), answer.getLabel(), answer.isFreeText())));
                } else {
                    surveyKpi.addQuestionsResponses(i++, new EQSurveyQuestionKpi(question.getId(), question.getLabel(), new EQSurveyAnswerKpi(answer.getId(), answer.getComment(), answer.isFreeText())));
                }

            }

            //Set Scenario Id
            Long lScenarioId = surveyORM.getScenarioId();

            // The stored scenario id wins when it is positive. It is unboxed here, so a null value
            // throws NullPointerException.
            if (lScenarioId > 0) {
                surveyKpi.setScenarioId(lScenarioId);
            } else {
                surveyKpi.setScenarioId(surveyImpl.getScenarioId());
            }

            //Set EQSurveyORM attributes
            surveyKpi.setService(surveyORM.getService());
            surveyKpi.setServiceMode(surveyORM.getServiceMode());
            surveyKpi.setSurveyId(surveyORM.getSurveyId());

            if (servicesInOCM != null) {
                surveyKpi.setServicesInOcm(servicesInOCM);
            }

            EQLog.d(LOG_TAG, "Save Survey Kpi : " + surveyKpi);

            Bundle bundle = new Bundle();
            // The envelope is flagged as not being a result.
            bundle.putSerializable("isResult", false);

            //Dispatch Kpi
            KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(surveyKpi, bundle), managerRegistry);
        } else {
            EQLog.d(LOG_TAG, "Survey Empty");
        }
    }

    /**
     * Returns true or throws; false is never returned.
     */
    public boolean sendSurvey(EQSurveyImpl surveyWorker, int state, String servicesInOcm) throws EQFunctionalException, EQTechnicalException {
        if (surveyWorker == null) {
            EQLog.w(LOG_TAG, "Try to save Survey with null value");
            throw new EQFunctionalException(11000, "Try to save Survey with null value");
        }

        EQLog.v(LOG_TAG, "sendSurvey : " + surveyWorker + " ; is complete : " + surveyWorker.isCompleted());

        //Cancel timer
        if (mTimers != null && mTimers.get(surveyWorker.getUniqueId()) != null) {
            mTimers.get(surveyWorker.getUniqueId()).cancelTimer();
            mTimers.get(surveyWorker.getUniqueId()).cancelAlarm();
            mTimers.remove(surveyWorker.getUniqueId());
        }

        //Read Survey from DataBase
        EQSurveyORM surveyORM = readSurveyFromDb(surveyWorker.getUniqueId());

        EQLog.v(LOG_TAG, "Survey DB Object = " + surveyORM);

        //Read response from DataBase
        if (surveyORM != null) {
            // OCM surveys become a KPI. Other modes go to the consumer registered under the
            // provider name, and a missing consumer is only logged.
            if (surveyORM.getServiceMode() == EQServiceMode.OCM) {
                fillSurveyKpi(surveyWorker, surveyORM, servicesInOcm);
            } else if (surveyORM.getProviderName() != null) {
                if (!consumers.isEmpty()) {
                    //Check if the Map of SurveyConsumerInterfaces contains the provider name
                    if (consumers.keySet().contains(surveyORM.getProviderName())) {
                        consumers.get(surveyORM.getProviderName()).onReceiveSurvey(surveyWorker, surveyORM, state);
                    } else {
                        EQLog.w(LOG_TAG, "No SurveyConsumerInterfaces found for provider : " + surveyORM.getProviderName());
                    }
                } else {
                    EQLog.w(LOG_TAG, "No SurveyConsumerInterfaces found to send surveyWorker");
                }
            } else {
                EQLog.w(LOG_TAG, "No Provider linked to this DB Object");
            }

            // The row is removed whenever it was found, even when no consumer received the survey,
            // so a survey is handled at most once and a second call for the same unique id throws
            // 11005 below.
            removeSurveyFromDb(surveyORM);
        } else {
            EQLog.w(LOG_TAG, "Failed to get EQSurveyORM from DataBase");
            throw new EQFunctionalException(11005, "Survey not found into DataBase, maybe already answered or timeout");
        }

        return true;
    }

    /**
     * Remove the EQSurveyORM Object from dataBase.
     *
     * @param surveyObj EQSurveyORM.
     */
    private void removeSurveyFromDb(EQSurveyORM surveyObj) {
        EQLog.v(LOG_TAG, "removeSurveyFromDB");
        DaoFactory factory = managerRegistry.getDaoFactory();

        try {
            factory.deleteFromDataBase(surveyObj);
        } catch (SQLException e) {
            // Delete failures are swallowed, so callers continue as if the row were gone.
            EQLog.d(LOG_TAG, e.toString());
        }
    }

}
