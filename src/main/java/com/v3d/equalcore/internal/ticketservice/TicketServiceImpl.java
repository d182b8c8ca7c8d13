/*
 * Manages user-created tickets: it creates one in memory, attaches a survey and a GPS position,
 * stores and sends it, deletes it, adds and reads messages, and refreshes the list from the
 * server. initNewTicket builds the ticket held in currentTicket and, when location is enabled,
 * posts a start message to the handler. The handler's looper thread then registers a GpsListener
 * and arms a Timer that later posts the stop message. The listener writes each received fix into
 * currentTicket's KPI, so a later sendTicket finds the latest position there. Every change to a
 * KPI is saved through the results manager or queued in the spooler (often both), then pushed with
 * ticketSyncer.forceSendKpi.
 */
package com.v3d.equalcore.internal.ticketservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQQuestionAnswerData;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketCreation;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.external.manager.ticket.enums.EQTicketStatus;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.AgentConfiguration;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.TicketManager;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyAnswerKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketAnswerStatusKpi;
import com.v3d.equalcore.internal.kpi.ticket.TicketStatusKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQGpsLocationChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.survey.service.EQAnswerImpl;
import com.v3d.equalcore.internal.survey.service.EQQuestionImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.ticket.imp.TicketImpl;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;
import com.v3d.equalcore.internal.ticket.update.TicketFetcher;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementation of the ticket service.
 * 
 */
public class TicketServiceImpl extends AbstractManager<ScanProfile> implements TicketManager
{

    /**
     * TAG
     */
    private static final String TAG = "V3D-EQ-TICKET";

    // MSG
    /**
     * Start GPS
     */
    protected static final int MSG_START_GPS = 0;
    /**
     * Stop GPS
     */
    protected static final int MSG_STOP_GPS = 1;

    /**
     * Source of the results manager, spooler, agent info and survey managers that every operation
     * below relies on.
     */
    public final ManagerRegistry managerRegistry;
    /**
     * Provider on which the GPS listener is registered and unregistered; it is also handed to each
     * new TicketImpl and to the end-KPI recording in sendTicket.
     */
    public final ProviderService eventProvider;
    /**
     * Runs GPS start and stop on the looper given to the constructor; the timer and the listener
     * callbacks only post messages to it.
     */
    public final TicketHandler handler;
    public final TicketSynchronizer ticketSyncer;
    public final TicketFetcher ticketLoader;
    /**
     * Ticket created by the last initNewTicket call. sendTicket, populateSurvey and the GPS
     * listener all read or write its KPI, so it must be set before any of them runs.
     */
    public TicketImpl currentTicket;
    /**
     * GPS listener
     */
    public GpsListener gpsListener;

    /**
     * Timer
     */
    public Timer gpsTimer;

    /**
     * TicketServiceImpl
     * 
     * @param context
     * @param myConfig
     * @param looper
     * @param syncerTicket
     * @param fetcherTicket
     * @param managerRegistry
     * @param eventProvider
     */
    public TicketServiceImpl(Context context, ScanProfile myConfig, Looper looper, TicketSynchronizer syncerTicket,
            TicketFetcher fetcherTicket, ManagerRegistry managerRegistry, ProviderService eventProvider)
    {
        super(context, myConfig);

        // The handler is bound to the supplied looper, so startInternal and stopGpsCollect always
        // run on that looper's thread, whichever thread posts the message.
        this.handler = new TicketHandler(this, looper);

        // Store data manager
        this.managerRegistry = managerRegistry;
        this.eventProvider = eventProvider;
        // Every store in this class is followed by forceSendKpi on this synchronizer.
        this.ticketSyncer = syncerTicket;

        // Used only by updateTicketsList.
        this.ticketLoader = fetcherTicket;
    }

    /**
     * TicketHandler
     * 
     */
    public static class TicketHandler extends Handler
    {
        /**
         * Weak reference, so queued messages do not keep the service reachable; once the service
         * is collected, handleMessage drops every message.
         */
        public final WeakReference<TicketServiceImpl> owner;

        public TicketHandler(TicketServiceImpl tServiceImpl, Looper looper)
        {
            super(looper);
            this.owner = new WeakReference<>(tServiceImpl);
        }

        /**
         * Handle msg
         */
        @Override
        public void handleMessage(Message msg)
        {
            TicketServiceImpl service = this.owner.get();
            if (service != null)
            {
                // Message codes other than the two below are ignored.
                switch (msg.what)
                {
                    // Start GPS to take a location of user
                    case MSG_START_GPS:
                        service.startInternal();
                        break;

                    // Stop collect GPS
                    case MSG_STOP_GPS:
                        service.stopGpsCollect();
                        break;
                }
            }
        }

    }

    /**
     * Start ticket place and collect position
     */
    private void startInternal()
    {
        EQLog.v(TAG, "startCollectGps()");

        // Is enabled ?
        GpsConfig currentConfig = getConfig().getGpsConfig();
        // With GPS disabled or a search time of zero or less, no listener is registered and no
        // timer is armed, so collection never starts from here.
        if (!currentConfig.isEnabled() || currentConfig.getSearchTime() <= 0)
        {
            EQLog.w(TAG, "Can't start the GPS, configuration not found");
            return;
        }

        // Remove previous
        if (this.gpsListener != null)
            this.eventProvider.unregisterListener(this.gpsListener);
        // The listener from an earlier ticket was unregistered just above, so repeated
        // initNewTicket calls leave only one listener registered at a time.
        this.gpsListener = new GpsListener(String.valueOf(EQService.TICKET), currentConfig);

        EQLog.v(TAG, "Register a callback to the GPS during " + getConfig().getGpsConfig().getSearchTime() + " s");
        this.eventProvider.registerListener(gpsListener);

        // Wait response
        // Cancel previous task
        if (this.gpsTimer != null)
            this.gpsTimer.cancel();
        // The previous timer was cancelled just above, so an old countdown cannot stop this new
        // collection early. Timer runs its task on its own background thread.
        this.gpsTimer = new Timer();
        // The delay is the search time in seconds converted to milliseconds: a search time of 30
        // fires after 30000 ms.
        this.gpsTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Posting the message instead of calling stopGpsCollect directly makes the
                // unregistering happen on the handler's looper thread.
                handler.sendEmptyMessage(MSG_STOP_GPS);
            }
        }, (1000 * currentConfig.getSearchTime()));
    }

    /**
     * Stop the GPS collect
     */
    private void stopGpsCollect()
    {
        // Only unregisters the listener; gpsListener keeps its reference and the timer is not
        // cancelled here.
        EQLog.i(TAG, "Stop GPS collect");

        // Unregistere
        if (this.gpsListener != null)
            this.eventProvider.unregisterListener(this.gpsListener);
    }

    /**
     * Cancel ticket creation
     */
    @Override
    public void cancelTicketCreation(EQTicket ticketToCancel)
    {
        // Remove GPS collect
        handler.sendEmptyMessage(MSG_STOP_GPS);
    }

    /**
     * Delete a ticket
     */
    @Override
    public void deleteTicket(EQTicket ticketToDelete)
    {
        // The ticket must be a TicketImpl, since the cast is needed to reach its KPI, and a ticket
        // without a KPI is left untouched. Otherwise the KPI's status becomes 5 and is saved, a
        // separate TicketStatusKpi with the same ticket id and status is queued in the spooler,
        // and sending is forced.
        EQLog.v(TAG, "deleteTicket(Ticket ID = " + ticketToDelete.getId() + ")");

        // Retrieve kpis
        EQTicketKpi existingKpi = ((TicketImpl) ticketToDelete).getTicketKpi();

        if (existingKpi != null)
        {
            try
            {
                // Add DELETED kpi
                existingKpi.getTicketKpiPart().setTicketStatus(5);

                // Update KPI to DELETED
                this.managerRegistry.getResultsManager().saveKpi(existingKpi);

                // Generate binary kpi
                TicketStatusKpi newStatus = new TicketStatusKpi(existingKpi.getTicketKpiPart().getTicketId(), 5);

                // Store status kpi
                this.managerRegistry.getSpoolerManager().saveKpiNow(newStatus, false);

                // Force send
                this.ticketSyncer.forceSendKpi();
            }
            catch (EQTechnicalException e)
            {
                // A failure at any step skips the remaining ones and is only logged; the caller is
                // not told.
                EQLog.i(TAG, e.toString());
            }
        }
    }

    /**
     * Initialize the new ticket
     */
    @Override
    public EQTicketCreation initNewTicket() throws EQFunctionalException
    {
        // Each call replaces currentTicket, so a ticket that was initialised but never sent is
        // dropped.
        EQLog.v(TAG, "initNewTicket()");

        // Battery protection mode blocks ticket creation just as the disabled flag does.
        AgentConfiguration agentConfig = managerRegistry.getAgentInfoManager();

        // Is enabled
        if (!getConfig().isEnabled() || agentConfig.isBatteryProtectionActive())
        {
            // Same code 14000 that updateTicketsList reports when the service is disabled.
            throw new EQFunctionalException(14000, "Ticket service is disabled or battery protection mode is activated");
        }

        // The survey whose id is set in the scan profile supplies the ticket's questions.
        EQSurveyImpl currentSurvey = this.managerRegistry.getSurveyManager().getSurveyWorker(getConfig().getSurveyId());

        // Create ticket KPI
        EQTicketKpi newTicketKpi = new EQTicketKpi(EQServiceMode.OCM, managerRegistry.getAgentInfoManager().getDqaId());
        // Create in memory ticket
        this.currentTicket = new TicketImpl(newTicketKpi, currentSurvey, eventProvider);

        // Register GPS
        if (isLocationEnabled())
        {
            // Start GPS
            handler.sendEmptyMessage(MSG_START_GPS);
        }

        // OK
        return this.currentTicket;
    }

    /**
     * Tell if answer mode is enabled
     *
     * @return true if answer mode is enabled
     */
    @Override
    public boolean isAnswerModeEnabled()
    {
        // Answer mode follows the two-ways flag, and addMessage refuses messages while it is
        // false.
        boolean isVerbose = getConfig().isTwoWays();

        EQLog.v(TAG, "isAnswerModeEnabled() = " + isVerbose);

        return isVerbose;
    }

    /**
     * Tell if location is enabled
     *
     * @return true if enabled or false if not
     */
    @Override
    public boolean isLocationEnabled()
    {
        // Only the enable flag is checked here; startInternal also needs a positive search time
        // before it actually collects.
        return getConfig().getGpsConfig().isEnabled();
    }

    /**
     * Is enabled dans ConfigurationProfil
     *
     * @return true is enabled
     */
    @Override
    public boolean isServiceActivated()
    {
        // Same flag that initNewTicket and updateTicketsList check before doing anything.
        return getConfig().isEnabled();
    }

    /**
     * Tell if the ticket status is shown
     *
     * @return true if the status is shown
     */
    @Override
    public boolean isShowStatus()
    {
        boolean isVerbose = getConfig().isShowStatus();

        EQLog.v(TAG, "isShowStatus() = " + isVerbose);

        return isVerbose;
    }

    /**
     * Mark this message as read
     */
    @Override
    public void markMessageHasRead(EQTicketMessage messageToWrite)
    {
        // The message must be a TicketMessageImpl; the cast lets markMessageRead look up its
        // stored KPI.
        this.markMessageRead((TicketMessageImpl) messageToWrite);
    }

    /**
     * Send ticket
     */
    @Override
    public void sendTicket(EQTicket ticket)
    {

        // Nothing is stored unless both tickets have a KPI, their ticket ids match, and the
        // rebuilt survey holds at least one question answer. Each failed check only logs a warning
        // and returns normally.
        EQLog.v(TAG, "sendTicket()");

        // The ticket must be a TicketImpl. Its survey answers become a survey KPI on
        // currentTicket, and only its issue date and location are copied over; everything else
        // that is sent comes from currentTicket.
        TicketImpl currentItem = ((TicketImpl) ticket);

        // Populate survey with filled in data
        populateSurvey(currentItem);

        // Only the issue date is copied to the current ticket
        this.currentTicket.setIssueDate(currentItem.getIssueDate());

        // Without KPI we are not consistency
        if (this.currentTicket.getTicketKpi() != null && currentItem.getTicketKpi() != null)
        {

            // Same ticket id
            if (currentItem.getTicketKpi().getTicketKpiPart().getTicketId()
                    .equals(this.currentTicket.getTicketKpi().getTicketKpiPart().getTicketId()))
            {

                // Without any Q&R we can't send it
                if (this.currentTicket.getTicketKpi().getTicketKpiPart().getSurvey().getQuestionAnswers().size() > 0)
                {

                    // Stop collect GPS
                    if (isLocationEnabled())
                    {
                        // GPS collection ends here, so no later fix can overwrite the position
                        // copied just below.
                        this.handler.sendEmptyMessage(MSG_STOP_GPS);
                    }

                    // A location is attached to the ticket
                    if (ticket.getLocation() != null)
                    {
                        EQLog.d(TAG, "lat=" + ticket.getLocation().getLatitude() + ", long=" + ticket.getLocation().getLongitude() + ", address="
                                        + ticket.getLocation().getAddress());

                        // The ticket's location overrides the last GPS fix in the KPI. If the KPI
                        // has no GPS part, the location is only logged. The street goes into the
                        // GPS part's address field, while the full address goes into the ticket
                        // part.
                        if (this.currentTicket.getTicketKpi().getGpsInfos() != null)
                        {
                            // Set lat & long
                            this.currentTicket.getTicketKpi().getGpsInfos().setLatitude(ticket.getLocation().getLatitude());
                            this.currentTicket.getTicketKpi().getGpsInfos().setLongitude(ticket.getLocation().getLongitude());

                            this.currentTicket.getTicketKpi().getTicketKpiPart().setAddress(ticket.getLocation().getAddress());
                            this.currentTicket.getTicketKpi().getGpsInfos().setCountryCode(ticket.getLocation().getCountryCode());
                            this.currentTicket.getTicketKpi().getGpsInfos().setCity(ticket.getLocation().getCity());
                            this.currentTicket.getTicketKpi().getGpsInfos().setZipCode(ticket.getLocation().getZipCode());
                            this.currentTicket.getTicketKpi().getGpsInfos().setAddress(ticket.getLocation().getStreet());

                        }
                        else
                        {
                            EQLog.d(TAG, "Ticket have not a GPSKpiPart");
                        }
                    }

                    EQLog.i(TAG, ticket.toString());

                    // Record the end KPIs
                    KpiCollector.getInstance().recordEndKpis(this.currentTicket.getTicketKpi(), this.eventProvider);

                    // If distant GPS
                    this.currentTicket.resetRadioInfoIfToFarAway();
                    // Store the kpi
                    this.managerRegistry.getSpoolerManager().saveKpiNow(currentTicket.getTicketKpi(), false);

                    // The KPI is queued in the spooler before it is flagged as sent and saved. If
                    // saveKpi throws, forceSendKpi is skipped, but the spooled copy stays queued.
                    try
                    {
                        // Set kpi in sent
                        this.currentTicket.getTicketKpi().setSent(true);

                        // Update KPI
                        this.managerRegistry.getResultsManager().saveKpi(this.currentTicket.getTicketKpi());

                        // Force send
                        this.ticketSyncer.forceSendKpi();
                    }
                    catch (EQTechnicalException e)
                    {
                        EQLog.e(TAG, e.toString());

                    }
                    catch (IllegalArgumentException iae)
                    {
                        // An IllegalArgumentException from these calls is also only logged, and
                        // sendTicket returns normally.
                        EQLog.d(TAG, iae.toString());

                    }
                }
                else
                {
                    EQLog.w(TAG, "The survey has no answer");
                }
            }
            else
            {
                EQLog.w(TAG, "This ticket doesn't exist");
            }
        }
        else
        {
            EQLog.w(TAG, "This ticket is empty");

        }
    }

    /**
     * Populate the survey of the current ticket with the answers of the given ticket
     * @param currentTicket
     */
    private void populateSurvey(TicketImpl currentTicket)
    {
        // Questions and answers are read from the ticket passed in, while the resulting survey KPI
        // and every ticket id belong to the service's currentTicket. The new survey replaces any
        // survey already on currentTicket's ticket part.
        EQLog.v(TAG, "populateSurvey()");

        // Position key for each question, in the order the survey returns them: 0, 1 and 2 for
        // three answered questions.
        int questionNumber = 0;

        // The parameter's survey must be an EQSurveyImpl; its id and the parameter KPI's scenario
        // id identify this survey KPI.
        EQSurveyKpi surveyKpiItem = new EQSurveyKpi(EQService.TICKET, EQServiceMode.OCM, ((EQSurveyImpl) currentTicket.getSurvey()).getId(),
                currentTicket.getTicketKpi().getScenarioId(), this.managerRegistry.getAgentInfoManager().getDqaId());

        // Create survey and add question and answer inside
        for (EQQuestionAnswerData questionAnswer : currentTicket.getSurvey().getQuestionAnswers())
        {

            EQQuestionImpl surveyQuestion = questionAnswer.getQuestion();
            EQAnswerImpl surveyAnswer = questionAnswer.getAnswer();

            EQSurveyAnswerKpi kpiAnswer;

            // Answer is free text ?
            if (surveyAnswer.isFreeText())
            {
                // For a free-text answer the user's comment is stored as the label; otherwise the
                // answer's own label is stored.
                kpiAnswer = new EQSurveyAnswerKpi(surveyAnswer.getId(), surveyAnswer.getComment(), surveyAnswer.isFreeText());
            }
            else
            {
                // Add answer in question
                kpiAnswer = new EQSurveyAnswerKpi(surveyAnswer.getId(), surveyAnswer.getLabel(), surveyAnswer.isFreeText());
            }

            // Create question with answer inside
            EQSurveyQuestionKpi kpiQuestion = new EQSurveyQuestionKpi(surveyQuestion.getId(), surveyQuestion.getLabel(), kpiAnswer);

            // Each question is tagged with the current ticket's id so it can be matched to that
            // ticket.
            kpiQuestion.setIdTicket(this.currentTicket.getTicketKpi().getTicketKpiPart().getTicketId());

            EQLog.v(TAG, "Question " + kpiQuestion.getQuestionId() + ": " + kpiQuestion.getQuestionLabel());
            EQLog.v(TAG, "Answer " + kpiQuestion.getSurveyAnswer().getAnswerId() + " : " + kpiQuestion.getSurveyAnswer().getLabel() + ", free text: "
                    + kpiQuestion.getSurveyAnswer().isFreeText());
            EQLog.i(TAG, "question: " + surveyQuestion.getLabel() + ", answer: " + kpiAnswer.getLabel() + ", isFreeText: " + kpiAnswer.isFreeText());

            EQLog.v(TAG, "q:" + surveyQuestion.getId() + " + r:" + surveyAnswer.getId());

            // Add question inside
            surveyKpiItem.addQuestionsResponses(questionNumber, kpiQuestion);

            questionNumber++;
        }

        // The survey as a whole carries the same ticket id as each of its questions.
        surveyKpiItem.setIdTicket(this.currentTicket.getTicketKpi().getTicketKpiPart().getTicketId());

        // Set survey
        this.currentTicket.getTicketKpi().getTicketKpiPart().setSurvey(surveyKpiItem);

        EQLog.d(TAG, "current survey: " + surveyKpiItem);

        EQLog.i(TAG, "Survey populate:" + this.currentTicket.getSurveyData());
    }

    /**
     * Update Tickets from server
     * 
     * @param ticketListener
     */
    @Override
    public void updateTicketsList(EQTicketUpdateListener ticketListener)
    {
        // A disabled service is reported through the listener's onFailed with code 14000 instead
        // of an exception, and no fetch is started.
        EQLog.v(TAG, "updateTicketsList()");

        // Is enabled
        if (!getConfig().isEnabled())
        {
            EQLog.i(TAG, "Ticket service is disabled.");
            ticketListener.onFailed(new ParcelableEQError(14000, "Can't performed this action: ticket service is disabled"));
            return;
        }

        // Get ticket list
        this.ticketLoader.fetchTickets(true, ticketListener);
    }

    /**
     * Add message
     *
     * @throws EQTechnicalException
     */
    @Override
    public boolean addMessage(EQTicket itemTicket, EQTicketMessage newMessage) throws EQTechnicalException
    {
        // Returns false when the ticket is closed or answer mode is off. A null message does
        // nothing and still returns true. When answer mode is on, the ticket must be a TicketImpl.
        EQLog.v(TAG, "addMessage2()");

        if (newMessage != null)
        {

            // If ticket is closed
            if (itemTicket.getStatus().equals(EQTicketStatus.CLOSED))
            {
                return false;
            }

            // The message KPI is stored and sent before the local list and date change. addMessage
            // catches its own errors, so a failed store still updates the list. saveKpi may
            // then throw after the message KPI was stored.
            if (isAnswerModeEnabled())
            {
                // Retrieve part
                EQTicketKpiPart newTicketKpi = ((TicketImpl) itemTicket).getTicketKpi().getTicketKpiPart();

                // Add message, which will transform in KPI
                addMessage(newTicketKpi.getTicketId(), newMessage);

                // Add in our list
                itemTicket.getMessages().add(newMessage);

                // Update date
                newTicketKpi.setLastUpdateDate(Calendar.getInstance().getTime());

                // Update KPI
                this.managerRegistry.getResultsManager().saveKpi(((TicketImpl) itemTicket).getTicketKpi());
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Add a new message
     * 
     * @param ticketId
     * @param newMessageToAdd
     */
    private void addMessage(String ticketId, EQTicketMessage newMessageToAdd)
    {
        // The content comes from the message and the operator name from the scan profile. The KPI
        // is saved, queued in the spooler, and then sending is forced, in that order.
        EQLog.v(TAG, "addMessage()");

        // Generate binary kpi
        EQTicketMessageKpi ticketMessageKpi = new EQTicketMessageKpi(ticketId, newMessageToAdd.getContent(), false, getConfig().getOperatorName(),
                this.managerRegistry.getAgentInfoManager().getDqaId());

        try
        {
            // Store kpi
            this.managerRegistry.getResultsManager().saveKpi(ticketMessageKpi);

            // Store it for later
            this.managerRegistry.getSpoolerManager().saveKpiNow(ticketMessageKpi, false);

            // Force send
            this.ticketSyncer.forceSendKpi();
        }
        catch (EQTechnicalException e)
        {
            // The first failing step skips the rest: a failed save means nothing is queued or
            // sent.
            EQLog.i(TAG, e.toString());
        }
    }

    /**
     * Mark message has read
     * 
     * @param currentMessageToWrite
     */
    private void markMessageRead(TicketMessageImpl currentMessageToWrite)
    {
        // The stored message KPI is looked up from the message object; if none is found, the call
        // has no effect.
        EQLog.v(TAG, "markHasReadMessage()");

        // Retrieve Kpi
        EQTicketMessageKpi messageKpi = (EQTicketMessageKpi) this.managerRegistry.getResultsManager().findKpi(currentMessageToWrite);
        EQLog.i(TAG, "messageKpi DAO:" + messageKpi);

        if (messageKpi != null)
        {
            // Set flag read
            messageKpi.setRead(true);

            // Message timestamp with current time
            messageKpi.setReadTimestamp(System.currentTimeMillis());

            // After the read flag and read time are saved, a TicketAnswerStatusKpi with the
            // message's proto id and status 8 is queued and sending is forced. A failure at any
            // step skips the rest and is only logged.
            try
            {
                // Update KPI
                this.managerRegistry.getResultsManager().saveKpi(messageKpi);

                // KPI Answer status
                TicketAnswerStatusKpi messageReadStatusKpi = new TicketAnswerStatusKpi(messageKpi.getProtoId(), 8);

                // Store the status kpi
                this.managerRegistry.getSpoolerManager().saveKpiNow(messageReadStatusKpi, false);

                // Force send data
                this.ticketSyncer.forceSendKpi();
            }
            catch (EQTechnicalException e)
            {
                EQLog.i(TAG, e.toString());
            }
        }
    }

    /**
     * Name by which this manager identifies itself: TICKET.
     */
    @Override
    public String getName()
    {
        return "TICKET";
    }

    /**
     * Lifecycle start and stop do nothing. GPS collection is driven by initNewTicket, sendTicket
     * and the handler messages instead.
     */
    @Override
    public void start()
    {
    }

    @Override
    public void stop(EQKpiEvents cause)
    {
    }

    /**
     * Listener for the GPS
     * 
     */
    public class GpsListener implements KpiProviderListener
    {

        /**
         * Config to use
         */
        public GpsConfig config;

        /**
         * Identifier of the listener
         */
        public String identifier;

        /**
         * Contructor
         * 
         * @param identifier
         */
        public GpsListener(String identifier, GpsConfig config)
        {
            // Non-static inner class: its events write into the enclosing service's currentTicket
            // and post to the enclosing handler.
            EQLog.d(TAG, "Gps config : " + config);

            this.config = config;

            this.identifier = identifier;
        }

        /**
         * getEvents
         * 
         * @return events
         */
        @Override
        public HashSet<EQKpiEvents> getEvents()
        {
            // Listen compliant event
            HashSet<EQKpiEvents> listen = new HashSet<>();
            // Only location changes are subscribed, and onEvent ignores any other event.
            listen.add(EQKpiEvents.GPS_LOCATION_CHANGED);
            return listen;
        }

        /**
         * getIdentifier
         * 
         * @return identifier
         */
        @Override
        public String getIdentifier()
        {
            return String.valueOf(identifier);
        }

        /**
         * onEvent
         */
        @Override
        public void onEvent(EQKpiEvents event, long timestamp, boolean isOverLimitLatency, EQKpiEventInterface eventData, EQSnapshotKpi snapshotData)
        {
            EQLog.i(TAG, "onEvent() : " + event);

            switch (event)
            {
                // Location is received
                case GPS_LOCATION_CHANGED:
                    // Get event part
                    EQGpsLocationChanged eventGps = (EQGpsLocationChanged) eventData;

                    // Each fix overwrites the previous GPS part, so the ticket keeps the latest
                    // one. currentTicket must already exist, which holds because initNewTicket
                    // sets it before posting the start message.
                    currentTicket.getTicketKpi().setGpsInfos(eventGps.getGpsKpiPart());
                    
                    // Collection stops early once a fix's accuracy value is below the configured
                    // one, or when the event reports GPS as disabled. With a configured 20, a fix
                    // of 12 stops it, while 25 keeps listening until the timer fires.
                    EQLog.i(TAG, eventGps.getGpsKpiPart().toString());

                    // The accuracy is sufficient
                    if (eventGps.getGpsKpiPart().getAccuracy() < this.config.getAccuracy() || eventGps.isDisabled())
                    {
                        // Stop GPS
                        handler.sendEmptyMessage(MSG_STOP_GPS);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
