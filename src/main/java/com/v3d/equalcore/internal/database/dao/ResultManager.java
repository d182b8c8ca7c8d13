/*
 * Persists measurement results (KPIs) in the KPI database through ORMLite DAOs, reads tickets back
 * with their surveys and messages attached, and enforces storage limits kept in a private
 * SharedPreferences file. Saving goes through saveKpi or saveKpiResult: an id of zero or less
 * inserts, a positive id updates, and a completed save then runs checkStorageLimit. That check may
 * broadcast a storage event and deletes results older than the configured number of days. Per mode
 * and service flags in the same preferences decide whether saveKpiResult and discardKpi keep a
 * result. Each call fetches the database helper from the DatabaseManager singleton; depending on
 * the method, SQL failures are either wrapped in EQTechnicalException code 7000 or logged and
 * swallowed.
 */
package com.v3d.equalcore.internal.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.dao.Dao;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.alerting.engine.registry.AlertEngineRegistry;
import com.v3d.equalcore.internal.api.NotifierPollTask;
import com.v3d.equalcore.internal.api.StorageManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.cube.CubeProvider;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.cube.battery.DeviceBatteryCube;
import com.v3d.equalcore.internal.coverage.cube.CoverageTable;
import com.v3d.equalcore.internal.cube2.PerformanceTable;
import com.v3d.equalcore.internal.cube.techno.TechnoTable;
import com.v3d.equalcore.internal.cube.voice.VoiceTable;
import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.exception.EQException;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationStatisticsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.DeviceUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultManager extends AbstractManager<BooleanSetting> implements KpiDao, NotifierPollTask, StorageManager {

    private static final String TAG = "V3D-EQ-MANAGER";

    private static final String DB_TAG = "V3D-EQ-DB";

    /**
     * Holds two kinds of entries: boolean enable flags keyed by preferenceKey, and the three
     * storage limits as ints that read back as -1 until a setter has stored them.
     */
    public final SharedPreferences mPreferences;

    /**
     * Sends the storage broadcasts raised by the limit checks in this class.
     */
    public final BroadcastSender broadcaster;

    /**
     * Queried only by isEventEnable to find whether a provider is currently running.
     */
    public final ProviderService kpiProvider;

    /**
     * Its cube and alerting flags decide whether saveKpiResult forwards a result to the user
     * interface cubes and to the alert registry.
     */
    public final EqualoneConfig customerConfig;

    /**
     * Receives every non-null KPI passed to saveKpiResult while alerting is on, whether or not
     * results are enabled for it.
     */
    public final AlertEngineRegistry alertObservable;

    public ResultManager(Context context, BooleanSetting booleanSetting, BroadcastSender broadcaster, ProviderService kpiProvider, EqualoneConfig customerConfig, AlertEngineRegistry alertObservable) {
        super(context, booleanSetting);

        EQLog.i(DB_TAG, "Init result manager");
        // The preferences are opened through getContext, which relies on the context already
        // having been given to the superclass constructor.
        mPreferences = getContext().getSharedPreferences("com.v3d.eqcore.PREF_SDK_RESULTS", Context.MODE_PRIVATE);
        this.broadcaster = broadcaster;
        this.kpiProvider = kpiProvider;
        this.customerConfig = customerConfig;
        this.alertObservable = alertObservable;
    }

    @Override
    public String getName() {
        return "RESULT-MANAGER";
    }

    @Override
    public void clearResults() {
        // Empties every KPI table in one call, regardless of service or mode.
        KpiDatabaseHelper eqDb = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
        eqDb.clearTables();
    }

    @Override
    public void clearResults(EQServiceMode serviceMode, EQService eqService) {
        EQLog.i(DB_TAG, "clearsResult(" + serviceMode + "," + eqService + ")");
        try {
            KpiDatabaseHelper eqCache = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
            // The DAO is chosen by the class that the internal service maps to; if no DAO comes
            // back, nothing is deleted and nothing is logged.
            Dao<EQKpiInterface, Integer> daoKpi = eqCache.getCachedDao(EQServiceFactory.toInternalService(eqService).getServiceObject());
            if (daoKpi != null) {
                // Rows are loaded first and then deleted one at a time through the helper's
                // deleteKpi rather than by a bulk delete statement, so nb counts what each call
                // reports.
                List<EQKpiInterface> kpis = daoKpi.queryBuilder().where().eq("kpibase_service_mode", serviceMode).query();
                int nb = 0;
                for (EQKpiInterface iKpi : kpis) {
                    nb += eqCache.deleteKpi(iKpi);
                }

                EQLog.v(DB_TAG, "" + nb);
            }
        } catch (SQLException e) {
            // A SQL failure is logged and swallowed, so the caller cannot tell a partial or failed
            // purge from a complete one.
            EQLog.w(DB_TAG, e.toString());
        }
    }

    @Override
    public void clearResults(EQServiceMode serviceMode, EQService eqService, Date date) {
        EQLog.i(DB_TAG, "clearsResult(" + serviceMode + "," + eqService + "," + date + ")");
        try {
            KpiDatabaseHelper eqCache = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
            Dao<EQKpiInterface, Integer> daoKpi = eqCache.getCachedDao(EQServiceFactory.toInternalService(eqService).getServiceObject());
            if (daoKpi != null) {
                List<EQKpiInterface> kpis = daoKpi.queryBuilder().where().eq("kpibase_service_mode", serviceMode)
                        .and().le("kpibase_session_id", date.getTime()).query();
                int nb = 0;
                for (EQKpiInterface iKpi : kpis) {
                    nb += eqCache.deleteKpi(iKpi);
                }

                EQLog.v(DB_TAG, "" + nb);
            }
        } catch (SQLException e) {
            EQLog.w(DB_TAG, e.toString());
        }
    }

    @Override
    public void clearResults(Date date) {
        EQLog.i(DB_TAG, "clears Results by date");
        // Walks every service and skips those with no mapped class; each service has its own try
        // block, so a SQL failure on one does not stop the purge of the others.
        for (EQService eqService : EQService.values()) {

            Class c = EQServiceFactory.toInternalService(eqService).getServiceObject();
            if (c == null) {
                continue;
            }
            EQLog.i(DB_TAG, c.toString());
            try {
                KpiDatabaseHelper eqCache = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
                Dao<EQKpiInterface, Integer> daoKpi = eqCache.getCachedDao(c);
                if (daoKpi != null) {
                    // Unlike the mode-specific overload, this deletes matching rows of every mode.
                    List<EQKpiInterface> kpis = daoKpi.queryBuilder().where().le("kpibase_session_id", date.getTime()).query();
                    int nb = 0;
                    for (EQKpiInterface iKpi : kpis) {
                        nb += eqCache.deleteKpi(iKpi);
                    }

                    EQLog.v(DB_TAG, "" + nb);
                }
            } catch (SQLException e) {
                EQLog.w(DB_TAG, e.toString());
            }
        }
    }

    /**
     * Keeps or drops an already stored KPI depending on whether results are enabled for its mode
     * and service; null input, or input that is not an EQKpiBase, is only logged.
     */
    public void discardKpi(EQKpiInterface kpi) throws EQTechnicalException {

        if (kpi != null && kpi instanceof EQKpiBase) {
            EQKpiBase eqKpiBase = (EQKpiBase) kpi;
            boolean enabled = isEnabled(eqKpiBase.getMode(), eqKpiBase.getService());
            EQLog.d(DB_TAG, "saveKpiResultToDataBase (" + kpi + " + " + enabled + ")");

            if (enabled) {
                try {
                    //----- Update kpi in this case.
                    updateKpi(kpi);
                } catch (SQLException e) {
                    throw new EQTechnicalException(7000, e);
                }
            } else {
                try {
                    //----- delete kpi from database otherwise
                    isStored(kpi);
                } catch (SQLException e) {
                    throw new EQTechnicalException(7000, e);
                }
            }
        } else {
            EQLog.i(DB_TAG, "KPI is null !!");
        }
    }

    @Override
    public int getMaxStorageTime() {
        // Each of these three getters returns -1 when the key has never been written, and the
        // limit checks treat a negative value as "no limit".
        int maxTime = mPreferences.getInt("com.v3d.eqcore.PREF_SDK_RESULTS_MAX_STORAGE_TIME", -1);
        EQLog.i(TAG, "Service maxStorageTime " + maxTime);
        return maxTime;
    }

    @Override
    public int getMinStoragePercentage() {
        int percentage = mPreferences.getInt("com.v3d.eqcore.PREF_SDK_RESULTS_MIN_STORAGE_PERCENT", -1);
        EQLog.i(TAG, "Service minStoragePercentage " + percentage);
        return percentage;
    }

    @Override
    public int getMinStorageSize() {
        int minStorageSize = mPreferences.getInt("com.v3d.eqcore.PREF_SDK_RESULTS_MIN_STORAGE", -1);
        EQLog.i(TAG, "Service minStorage " + minStorageSize);
        return minStorageSize;
    }

    @Override
    public void setMaxStorageTime(int pDayTime) {
        EQLog.i(TAG, "Service set min storage size " + pDayTime);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getter already sees the new value.
        mPreferences.edit().putInt("com.v3d.eqcore.PREF_SDK_RESULTS_MAX_STORAGE_TIME", pDayTime).apply();
    }

    @Override
    public void setMinStoragePercentage(int pSizePercent) {
        EQLog.i(TAG, "Service set min storage size " + pSizePercent);
        mPreferences.edit().putInt("com.v3d.eqcore.PREF_SDK_RESULTS_MIN_STORAGE_PERCENT", pSizePercent).apply();
    }

    @Override
    public void setMinStorageSize(int pSize) {
        EQLog.i(TAG, "Service set min storage size " + pSize);
        mPreferences.edit().putInt("com.v3d.eqcore.PREF_SDK_RESULTS_MIN_STORAGE", pSize).apply();
    }

    @Override
    public void start() {
        //void
    }

    @Override
    public void stop(EQKpiEvents pEvent) {
        //void
    }

    /**
     * Purges results older than the configured number of days, counted back to local midnight, and
     * then broadcasts the TIME event.
     */
    public void startInternal() {
        EQLog.v(TAG, "checkMaxTimeLimit()");

        EQLog.i(TAG, "[PARAMS] Max Time Limit:" + getMaxStorageTime() + " Day(s)");
        //----- max time limit
        long pMillisec = (long) getMaxStorageTime() * 24L * 3600L * 1000L;
        long timeLimit = System.currentTimeMillis() - pMillisec;
        Date date = new Date(timeLimit);
        // Truncating to 00:00:00 makes the cutoff a whole day. With 30 days, a call made at 14:00
        // deletes every session that started before midnight at the start of the day 30 days
        // earlier.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);

        SimpleDateFormat lDateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault());
        EQLog.d(TAG, "30 jours avant:" + lDateFormat.format(date));
        // With the default of -1 the cutoff would lie in the future; this guard keeps that from
        // wiping every row. A value of 0 purges everything before today's midnight.
        if (getMaxStorageTime() >= 0) {
            clearResults(date);
            // The TIME broadcast goes out whenever the limit is set, even if the purge removed no
            // rows.
            broadcaster.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_MAX_STORAGE_REACHED",
                    new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_EVENT", "TIME").getBundle());
        }

    }

    @Override
    public boolean isEnabled(EQServiceMode serviceMode, EQService eqService) {
        // Defaults to false, so every mode and service pair is disabled until setEnabled stores a
        // flag for it.
        boolean res = mPreferences.getBoolean(preferenceKey(serviceMode, eqService), false);
        EQLog.i(TAG, "Result " + serviceMode + " - " + eqService + " = " + res);
        return res;
    }

    @Override
    public void setEnabled(EQServiceMode serviceMode, EQService... eqServices) {
        // No service given means all services
        if (eqServices == null || eqServices.length == 0) {
            eqServices = EQService.values();
        }
        EQLog.i(TAG, "Enable result for " + serviceMode + " - " + Arrays.toString(eqServices));
        for (EQService eqService : eqServices) {
            // This class only ever writes true; it has no path that turns a flag back off.
            mPreferences.edit().putBoolean(preferenceKey(serviceMode, eqService), true).apply();
        }
    }

    @Override
    public boolean isEventEnable(int eventSensor) {
        // Only the three event codes named in the comments below are recognised; any other code
        // returns false.
        switch (eventSensor) {
            // battery
            case 10: {
                try {
                    return kpiProvider.getProviderFor(new EQBatteryKpiPart()).isRunning();
                } catch (EQFunctionalException e) {
                    return false;
                }
            }
            // application statistics
            case 30: {
                try {
                    return kpiProvider.getProviderFor(new EQApplicationStatisticsKpiPart()).isRunning();
                } catch (EQFunctionalException e) {
                    return false;
                }
            }
            // radio
            case 4: {
                try {
                    return kpiProvider.getProviderFor(new EQRadioKpiPart()).isRunning();
                } catch (EQFunctionalException e) {
                    return false;
                }
            }
            default:
                return false;
        }

    }

    /**
     * Check si pas de stockage restant
     */
    public void checkNoStorageLeft() {
        EQLog.v(TAG, "checkNostorageLeft()");
        // Fires only when the reported free internal memory is zero or less; no data is deleted
        // here.
        if (DeviceUtils.getInternalFreeMemory() <= (double) 0) {
            broadcaster.sendBroadcast(getContext(), "com.v3d.equalone.ACTION_NO_STORAGE_LEFT");
        }
    }

    /**
     * Vérifie la taille minimale de stockage en pourcentage par rapport à la valeur définit.
     * {@link #getMinStoragePercentage()}
     */
    private void checkMinStoragePercentage() {
        EQLog.v(TAG, "checkMinSizePercentLimit()");

        EQLog.i(TAG, "[PARAMS] min storage:" + getMinStoragePercentage() + "%");
        EQLog.i(TAG, "[DEVICE] min storage:" + DeviceUtils.getInternalFreePercent() + "%");
        // Both values are percentages. With a setting of 10 and 8% free, the PERCENT event is
        // broadcast; with 12% free, nothing happens.
        if (getMinStoragePercentage() >= DeviceUtils.getInternalFreePercent()) {
            // The default of -1 never passes this guard, so an unset limit never raises the event.
            if (getMinStoragePercentage() >= 0) {
                broadcaster.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_MAX_STORAGE_REACHED",
                        new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_EVENT", "PERCENT").getBundle());
            }
        }
    }

    /**
     * Vérifie la taille minimale de stockage par rapport à la valeur définit.
     * {@link #getMinStorageSize()}
     */
    private void checkMinStorageSize() {
        EQLog.v(TAG, "checkMinSizeStorageLimit()");

        EQLog.i(TAG, "[PARAMS] min storage:" + getMinStorageSize() + "Mb");
        EQLog.i(TAG, "[DEVICE] min storage:" + DeviceUtils.getInternalFreeMemory() + "kb");
        // The setting is scaled by 1000 before comparison, following the Mb and kb units in the
        // logs. With a setting of 50, the SIZE event fires once free memory is 50,000 or less.
        if (getMinStorageSize() * 1000 >= DeviceUtils.getInternalFreeMemory()) {
            // This rules out the unset value of -1, whose scaled value of -1000 could otherwise be
            // compared against a non-positive free memory.
            if (getMinStorageSize() >= 0) {
                broadcaster.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_MAX_STORAGE_REACHED",
                        new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_EVENT", "SIZE").getBundle());
            }
        }
    }

    /**
     * Vérification des limites de stockages (Temps maximum de rétention, n-pourcentage restant,...)
     * Lève une notification de type ACTION_MAX_STORAGE_REACHED pour la libération de données sur le terminal.
     */
    private void checkStorageLimit() {
        //----- Check storage limit
        EQLog.v(TAG, "checkStorageLimit()");

        //----- Min size limit
        checkMinStorageSize();
        //----- Min percent size limit
        checkMinStoragePercentage();
        //----- max time limit
        startInternal();

        //----- Til no sotrage left
        checkNoStorageLeft();
    }

    /**
     * Builds the flag key from the string forms of the mode and service joined by a hyphen, so
     * each pair has exactly one key.
     */
    private String preferenceKey(EQServiceMode serviceMode, EQService eqService) {
        return serviceMode + "-" + eqService;
    }

    @Override
    public void saveKpi(EQKpiInterface kpi) throws EQTechnicalException {
        if (kpi != null) {

            EQLog.v(DB_TAG, "saveTicketToDataBase (" + kpi + ")");

            try {
                // An id of zero or less marks a KPI that has not been persisted yet; it is created
                // through the DAO for its runtime class. Any other id is updated together with its
                // foreign rows.
                if (kpi.getId() <= 0) {
                    insertKpi(kpi);
                } else {
                    updateKpi(kpi);
                }
                // Storage checks run only after the write succeeded; a SQLException skips them and
                // surfaces as EQTechnicalException code 7000.
                checkStorageLimit();
            } catch (SQLException e) {
                throw new EQTechnicalException(7000, e);
            }
        } else {
            EQLog.i(DB_TAG, "KPI is null !!");
        }
    }

    /**
     * Save a data pojo into database
     *
     * @param kpi Pojo to store into database
     */
    public void saveKpiResult(EQKpiInterface kpi) throws EQTechnicalException {
        if (kpi != null) {

            EQLog.v(DB_TAG, "saveKpiResultToDataBase (" + kpi + ")");

            // Notify cube
            if (customerConfig.isUserInterfaceCube()) {
                // The cast requires every KPI reaching here with the cube flag on to also be an
                // EQData.
                notifyUserInterfaceCubes((EQData) kpi);
            }

            //Notify Alert Observable
            if (customerConfig.isAlertingCube()) {
                alertObservable.notifyObservers(kpi);
            }

            //----- Treatment for alert ---//
            if (checkAlert((EQKpiBase) kpi)) {
                if (!storeKpi(kpi)) {
                    // storeKpi reports a SQL failure as false, so it is turned back into the same
                    // code 7000 exception that saveKpi uses.
                    throw new EQTechnicalException(7000, new EQException("ERROR"));
                }
                checkStorageLimit();
            }
        } else {
            EQLog.i(DB_TAG, "KPI is null !!");
        }
    }

    /**
     * Determine if results are enabled for the KPI's mode and service
     *
     * @param kpi to check
     * @return TRUE if results are enabled
     */
    private boolean checkAlert(EQKpiBase kpi) {
        EQLog.v(TAG, "checkAlert(" + kpi + ")");
        return isEnabled(kpi.getMode(), kpi.getService());
    }

    /**
     * Collects rows whose sent flag is false across all mapped services. A service whose query
     * fails is logged and skipped, so the list may be partial, or empty if nothing qualifies.
     */
    public List<EQKpiInterface> getUnsentKpis() {
        // result
        List<EQKpiInterface> result = new ArrayList<EQKpiInterface>();

        for (EQService eqService : EQService.values()) {
            Class c = EQServiceFactory.toInternalService(eqService).getServiceObject();
            if (c != null) {
                try {
                    KpiDatabaseHelper eqCache = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
                    Dao<EQKpiInterface, Integer> daoKpi = eqCache.getCachedDao(c);
                    if (daoKpi != null) {
                        result.addAll(daoKpi.queryBuilder().where().eq("kpibase_sent", false).query());
                    }
                } catch (SQLException e) {
                    EQLog.w(DB_TAG, e.toString());
                }
            }
        }

        return result;
    }

    /**
     * Deletes the KPI through the helper and reports whether any row was removed.
     */
    private boolean isStored(EQKpiInterface kpi) throws SQLException {
        KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
        return (eqDatabase.deleteKpi(kpi) > 0);
    }

    private void insertKpi(EQKpiInterface kpi) throws SQLException {
        KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
        // The DAO is looked up by the KPI's runtime class, so each concrete KPI type is written to
        // its own table.
        Dao<EQKpiInterface, Integer> dao = eqDatabase.getCachedDao(kpi.getClass());
        dao.create(kpi);
    }

    private void updateKpi(EQKpiInterface kpi) throws SQLException {
        KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
        eqDatabase.updateKpiAndForeigns(kpi);
    }

    /**
     * Inserts or updates a kpi in DB.
     *
     * @param kpi the kpi
     * @return true, if successful.
     */
    public boolean storeKpi(EQKpiInterface kpi) {
        try {
            if (kpi.getId() <= 0) {
                insertKpi(kpi);

            } else {
                updateKpi(kpi);
            }
            return true;
        } catch (SQLException eQTechnicalException) {
            return false;
        }
    }

    @Override
    public List<EQKpiInterface> getKpis(boolean bNotSent) {

        EQLog.i(DB_TAG, "selectTickets()");
        //----- Récupère la liste des tickets en base et leurs données

        List<EQKpiInterface> tickets = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> listOKTickets = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> surveyResponses = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> surveys = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> messages = new ArrayList<EQKpiInterface>();

        KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();

        try {
            Dao<EQKpiInterface, Integer> daoTicket = eqDatabase.getCachedDao(EQTicketKpi.class);
            Dao<EQKpiInterface, Integer> daoTicketPart = eqDatabase.getCachedDao(EQTicketKpiPart.class);
            Dao<EQKpiInterface, Integer> daoSurvey = eqDatabase.getCachedDao(EQSurveyKpi.class);
            Dao<EQKpiInterface, Integer> daoSurveyQuestion = eqDatabase.getCachedDao(EQSurveyQuestionKpi.class);
            Dao<EQKpiInterface, Integer> daoMessage = eqDatabase.getCachedDao(EQTicketMessageKpi.class);

            // Tickets are joined with their parts, with parts ordered by ticket_part_id
            // descending, since ORMLite's false means descending.
            tickets.addAll(daoTicket.queryBuilder().join(daoTicketPart.queryBuilder().orderBy("ticket_part_id", false)).query());

            surveys.addAll(daoSurvey.queryBuilder().query());

            surveyResponses.addAll(daoSurveyQuestion.queryBuilder().query());

            messages.addAll(daoMessage.queryBuilder().query());

            EQLog.i(DB_TAG, "nb survey:" + surveys.size() + "");

            // Every ticket is decorated from in-memory lists loaded once above, so each ticket
            // costs one pass over all surveys, responses and messages rather than a query.
            for (EQKpiInterface eqKpi : tickets) {

                EQTicketKpi ticket = (EQTicketKpi) eqKpi;

                for (EQKpiInterface eqSurvey : surveys) {

                    EQSurveyKpi survey = (EQSurveyKpi) eqSurvey;
                    EQLog.i(DB_TAG, survey.toString());
                    // Surveys are matched by ticket id; if several match, the last one set on the
                    // part wins.
                    if (ticket.getTicketKpiPart().getTicketId().equals(survey.getIdTicket())) {
                        int idResponse = 0;
                        for (EQKpiInterface eqResponse : surveyResponses) {

                            EQSurveyQuestionKpi surveyQuestionResponse = (EQSurveyQuestionKpi) eqResponse;
                            //----- comparaison de l'id du ticket de la survey et de la réponse

                            if (surveyQuestionResponse.getIdTicket().equals(survey.getIdTicket())) {
                                // Responses are numbered from 0 in the order the query returned
                                // them. For example, three responses for the same ticket are
                                // stored under keys 0, 1 and 2.
                                survey.addQuestionsResponses(idResponse++, surveyQuestionResponse);
                            }
                        }
                        ticket.getTicketKpiPart().setSurvey(survey);
                    }
                }
                ArrayList<EQTicketMessageKpi> currentLst = new ArrayList<EQTicketMessageKpi>();
                for (EQKpiInterface eqMessage : messages) {
                    EQTicketMessageKpi message = (EQTicketMessageKpi) eqMessage;

                    if (message.getIdTicket().equals(ticket.getTicketKpiPart().getTicketId())) {
                        currentLst.add(message);
                        EQLog.v(DB_TAG, "add message:" + message + " to ticket id:" + ticket.getTicketKpiPart().getTicketId());
                    }
                }
                // A fresh list is set on every ticket, so a ticket with no messages gets an empty
                // list, not null.
                ticket.getTicketKpiPart().setListMessages(currentLst);

                // status 5: closed ticket
                if (!ticket.getTicketKpiPart().getTicketStatus().equals(5))
                    listOKTickets.add(ticket);

                if (ticket.getTicketKpiPart().getSurvey() != null) {
                    EQLog.v(DB_TAG, ticket.getTicketKpiPart().getSurvey().getQuestionsResponses().toString());
                }
            }
        } catch (SQLException e) {
            // On a SQL error the method returns whatever open tickets were gathered before the
            // failure, possibly none.
            EQLog.w(DB_TAG, e.toString());
        }

        // For example, three tickets with statuses 1, 5 and 2 give a list of two.
        return listOKTickets;
    }

    /**
     * Loads all tickets, surveys, responses and messages, decorates each ticket as getKpis does,
     * and returns the ticket whose id equals the argument, or null if none matches or a query
     * fails.
     */
    public EQKpiInterface selectTicket(String id) {
        EQLog.i(DB_TAG, "selectTicket " + id);
        EQTicketKpi ticket = null;
        List<EQKpiInterface> tickets = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> surveyResponses = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> surveys = new ArrayList<EQKpiInterface>();
        List<EQKpiInterface> messages = new ArrayList<EQKpiInterface>();

        KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();

        try {
            Dao<EQKpiInterface, Integer> daoTicket = eqDatabase.getCachedDao(EQTicketKpi.class);
            Dao<EQKpiInterface, Integer> daoSurvey = eqDatabase.getCachedDao(EQSurveyKpi.class);
            Dao<EQKpiInterface, Integer> daoSurveyQuestion = eqDatabase.getCachedDao(EQSurveyQuestionKpi.class);
            Dao<EQKpiInterface, Integer> daoMessage = eqDatabase.getCachedDao(EQTicketMessageKpi.class);

            // Each DAO is null-checked here, unlike in getKpis, so a missing table just leaves its
            // list empty.
            if (daoTicket != null) {
                tickets.addAll(daoTicket.queryBuilder().query());
            }
            if (daoSurvey != null) {
                surveys.addAll(daoSurvey.queryBuilder().query());
            }
            if (daoSurveyQuestion != null) {
                surveyResponses.addAll(daoSurveyQuestion.queryBuilder().query());
            }
            if (daoMessage != null) {
                messages.addAll(daoMessage.queryBuilder().query());
            }
            for (EQKpiInterface eqKpi : tickets) {

                EQTicketKpi currentTicket = (EQTicketKpi) eqKpi;

                for (EQKpiInterface eqSurvey : surveys) {

                    EQSurveyKpi survey = (EQSurveyKpi) eqSurvey;
                    if (currentTicket.getTicketKpiPart().getTicketId().equals(survey.getIdTicket())) {
                        int idResponse = 0;
                        for (EQKpiInterface eqResponse : surveyResponses) {

                            EQSurveyQuestionKpi surveyQuestionResponse = (EQSurveyQuestionKpi) eqResponse;
                            //----- comparaison de l'id du ticket de la survey et de la réponse

                            if (surveyQuestionResponse.getIdTicket().equals(survey.getIdTicket())) {
                                survey.addQuestionsResponses(idResponse++, surveyQuestionResponse);
                            }
                        }
                        currentTicket.getTicketKpiPart().setSurvey(survey);
                    }
                }

                ArrayList<EQTicketMessageKpi> currentLst = new ArrayList<EQTicketMessageKpi>();
                for (EQKpiInterface eqMessage : messages) {
                    EQTicketMessageKpi message = (EQTicketMessageKpi) eqMessage;
                    // Messages are selected by the requested id, not by the ticket being
                    // decorated.
                    if (message.getIdTicket().equals(id)) {
                        currentLst.add(message);
                        EQLog.v(DB_TAG, "add message:" + message + " to ticket id:" + id);
                    }
                }
                currentTicket.getTicketKpiPart().setListMessages(currentLst);
                // The last ticket matching the id is kept
                if (id.equals(currentTicket.getTicketKpiPart().getTicketId())) {
                    EQLog.v(DB_TAG, currentTicket.toString());
                    ticket = currentTicket;
                }

            }
        } catch (SQLException e) {
            EQLog.w(DB_TAG, e.toString());
        }

        return ticket;
    }

    @Override
    public EQKpiInterface findKpi(TicketMessageImpl message) {
        List<EQKpiInterface> ticketsMessages = new ArrayList<EQKpiInterface>();

        try {
            KpiDatabaseHelper eqDatabase = DatabaseManager.getInstance().getCacheManager().getKpiDatabase();
            Dao<EQKpiInterface, Integer> daoMessage = eqDatabase.getCachedDao(EQTicketMessageKpi.class);

            if (daoMessage != null) {
                ticketsMessages.addAll(daoMessage.queryBuilder().query());
            }

            for (EQKpiInterface eqKpi : ticketsMessages) {
                EQTicketMessageKpi ticketMessage = (EQTicketMessageKpi) eqKpi;

                if (ticketMessage.getMessageId().equals(message.getIdMessage())) {
                    return ticketMessage;
                }
            }
        } catch (SQLException e) {
            EQLog.w(DB_TAG, e.toString());
        }

        return null;
    }

    /**
     * Passes the same KPI to five cubes in a fixed order. A NotInitializedException from any of
     * them skips the remaining cubes and is only logged, so a cube failure never blocks saving the
     * result.
     */
    private void notifyUserInterfaceCubes(EQData kpi) {

        EQLog.v(TAG, "notifyUserInterfaceCubes(" + kpi.getClass() + ")");

        try {
            CubeProvider databaseCube = DatabaseManager.getInstance().getCubeDatabase();

            databaseCube.getCube(VoiceTable.class).filterVoiceData(kpi);

            databaseCube.getCube(CoverageTable.class).recordTbmRatData(kpi);

            databaseCube.getCube(TechnoTable.class).recordData(kpi);

            databaseCube.getCube(PerformanceTable.class).insertData(kpi);

            databaseCube.getCube(DeviceBatteryCube.class).onData(kpi);

        } catch (NotInitializedException e) {
            EQLog.w(TAG, e.getMessage());
        }
    }
}
