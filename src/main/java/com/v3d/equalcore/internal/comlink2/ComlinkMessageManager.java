package com.v3d.equalcore.internal.comlink2;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.comlink.ComlinkKpiListener;
import com.v3d.equalcore.internal.comlink.ComlinkLoader;
import com.v3d.equalcore.internal.comlink.ComlinkMessageListener;
import com.v3d.equalcore.internal.comlink.MessageStatusSender;
import com.v3d.equalcore.internal.configuration.model.rule.RoamingConfig;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.exception.EQEqualSQLException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.ObjectCache;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Manager class used to fetch {@link com.v3d.equalcore.external.manager.message.EQMessage} from the comlink service
 */
public class ComlinkMessageManager {

    /**
     * Task Executor responsible to execute the fetching process
     */
    public final TaskExecutor taskExecutor;

    public final MessageService messageService;

    /**
     * Store to access the readStatus of the messages to comlink ack
     */
    public final MessageStatusSender messageStatusSender;

    /**
     * Looper handed to the comlink loader
     */
    public final Looper looper;

    public final RoamingConfig config;
    
    public final ProviderService provider;


    /**
     * The application context
     */
    public final Context context;


    public final BroadcastSender server;

    /**
     * Builds the status sender from the DatabaseManager singleton, so its cache manager must be
     * available before this constructor runs.
     */
    public ComlinkMessageManager(Context applicationContext, RoamingConfig config, MessageService messageService, ProviderService provider, ManagerRegistry registry, TaskExecutor taskExecutor, Looper looper, BroadcastSender server) {
        this.context = applicationContext;
        this.config = config;
        this.provider = provider;
        this.taskExecutor = taskExecutor;
        this.looper = looper;
        this.server = server;
        this.messageService = messageService;
        messageStatusSender = new MessageStatusSender(DatabaseManager.getInstance().getCacheManager().getMessageStore(), registry);
    }

    /**
     * Fetch messages from the comlink service
     * @param force Set to true to skip the connectivity check
     * @param listener Listener used to dispatch the result of the fetch process
     */
    public Future<?> fetchMessages(boolean force, final ComlinkMessageListener listener) {
        // Reported synchronously with code 8000 before any connectivity check. Returns null, so no
        // load is submitted.
        if (!config.isMessagesEnabled()) {
            listener.onTechnicalError(new EQTechnicalException(8000, "Message service is disabled by the user"));
            return null;
        }

        // Do not trigger a fetch unless the connectivity check passes
        try {

            // Passing force skips this check. A false result returns null without calling the
            // listener. Roaming and Wi-Fi mode failures are thrown instead and reported as
            // functional errors in the catch below.
            if (!force && !EQManagerUtils.checkConnectivity(context, provider, config.isWifiModeEnabled(), config.getRoamingMode())){
                return null;
            }

            //Get list of messageID to send to the server
            StringBuilder aggregatedMessageReadKpis = new StringBuilder();
            // Stored message IDs are sent comma-joined with a trailing comma, for example
            // ["12","34"] becomes "12,34,". An empty list or a database failure leaves the string
            // empty, and the fetch still goes ahead.
            try {
                List<String> unassociatedKpiIdentifiers = messageStatusSender.getMessageIds();
                if (!unassociatedKpiIdentifiers.isEmpty()) {
                    for(String kpiIdentifier : unassociatedKpiIdentifiers) {
                        aggregatedMessageReadKpis.append(kpiIdentifier).append(",");
                    }
                } else {
                    //Nothing to aggregate, simply asking for new comlink msgs
                    aggregatedMessageReadKpis.append("");
                }
            } catch (EQEqualSQLException e) {
                EQLog.w("V3D-EQ-COMLINK", e.getMessage());
            }

            //Building messageFetchTask to pass to the task executor
            ComlinkLoader messageTask = new ComlinkLoader(messageService, aggregatedMessageReadKpis.toString(), provider, looper, new ComlinkKpiListener() {
                // Messages from the temp file are saved to the database first, so they are stored
                // before any ack, broadcast or listener call.
                @Override
                public void onComlinkKpisLoaded(ArrayList<EQComlinkKpi> comlinkKpis) {

                    //Saving new messages from file to DB
                    saveNewMessages();

                    // A null list and an empty list are both reported as no new messages.
                    if ((comlinkKpis != null) && (!comlinkKpis.isEmpty())){

                        // Set kpis to acknowledged
                        final ArrayList<EQMessage> messages = new ArrayList<>();
                        // Each KPI is acknowledged and also returned as an EQMessage, in the order
                        // received.
                        for (EQComlinkKpi kpi : comlinkKpis) {
                            messageStatusSender.sendAckMessage(kpi);
                            //Adding the kpi as an EQMessage
                            messages.add(kpi);
                        }
                        // The broadcast goes out before the listener is told.
                        broadcastNewMessages(messages);
                        listener.onMessagesReceived(messages);
                    } else {
                        listener.onNoNewMessages();
                    }
                }

                @Override
                public void onTechnicalError(EQTechnicalException exception) {
                    // Loader errors are forwarded unchanged.
                    listener.onTechnicalError(exception);
                }
            });

            //Pass the task to the task executor
            return taskExecutor.submit(messageTask, new TaskExecutor.ExceptionCallback() {
                @Override
                public void onException(Exception e) {
                    // Executor failures are wrapped with code 0 and the exception message.
                    EQLog.w("V3D-EQ-COMLINK", " task execution failed for reason : " + e);
                    listener.onTechnicalError(new EQTechnicalException(0, e.getMessage()));
                }
            });
        } catch (EQManagerUtils.RoamingModeEnabledException | EQManagerUtils.WiFiModeEnabledException e) {
            // Roaming and Wi-Fi mode conditions reach the caller as functional errors, not
            // technical ones.
            listener.onFunctionalError(e);
            return null;
        }
    }

    /**
     * Method used to insert messages that are present in the new Message temporary file into the database  (avoid duplicates)
     */
    @SuppressWarnings("unchecked")
    private void saveNewMessages(){

        // Consumes the new-messages cache entry. The entry is deleted after loading whatever it
        // held, so the same content is never read twice.
        EQLog.v("V3D-EQ-COMLINK", "saveNewMessages");

        //Getting application context
        Context applicationContext = context.getApplicationContext();

        //Is there newMessages in file ?
        if (ObjectCache.isCached(applicationContext, "com.v3d.eqcore.newMessages")){
            EQLog.d("V3D-EQ-COMLINK", "New Message File Found");

            //Retreiving data from temp file
            Object obj = ObjectCache.load(applicationContext, "com.v3d.eqcore.newMessages");
            ArrayList<EQComlinkKpi> kpis = null;
            // Anything other than an ArrayList leaves kpis null and nothing is inserted. Element
            // types are not checked by this cast.
            if(obj != null && obj instanceof ArrayList<?>) {
                kpis = (ArrayList<EQComlinkKpi>)obj;
            } else {
                EQLog.w("V3D-EQ-COMLINK", "Data retreived from file is not an ArrayList");
            }

            //Deleting the file
            ObjectCache.deleteCache(applicationContext, "com.v3d.eqcore.newMessages");


            //Do not insert messages that already are inside DataBase (avoid duplicates)
            //Retreiving existing messages from DB
            try {
                // A database failure here skips de-duplication but keeps kpis, so every message
                // from the file is then inserted.
                ArrayList<String> existingData = (ArrayList<String>) messageStatusSender.getMessageIds();

                //Looping new-messages list
                if (kpis !=null){
                    if (kpis.size() == 0){
                        EQLog.d("V3D-EQ-COMLINK", "No new messages in file");
                    }
                    // Iterates a copy, so removing from kpis inside the loop does not throw
                    // ConcurrentModificationException.
                    for(EQComlinkKpi reportedKpi : (ArrayList<EQComlinkKpi>) kpis.clone()) {
                        if (!existingData.isEmpty()){
                            // Duplicates are matched by the message ID's string form against the
                            // IDs already stored.
                            if (existingData.contains(String.valueOf(reportedKpi.getComlinkKpiPart().getMessageID()))){
                                EQLog.d("V3D-EQ-COMLINK", "Received Message with already stored ID => "  + reportedKpi.getComlinkKpiPart().getMessageID());
                                kpis.remove(reportedKpi);
                            }
                        } else {
                            EQLog.d("V3D-EQ-COMLINK", "No Messages previously stored in the database");
                        }



                    }
                } else {
                    EQLog.w("V3D-EQ-COMLINK", "Failed to get messages from temporary storage file");
                }
            } catch (EQEqualSQLException e) {
                EQLog.w("V3D-EQ-COMLINK", e, "");
            }


            //Inserting 'new' messages in DB
            if (kpis != null && !kpis.isEmpty()) {

                for (EQComlinkKpi kpi : kpis) {

                    //Setting read status to NEW
                    try {
                        // Every inserted message is stored with NEW status. A database failure on
                        // one message is logged and the loop moves on.
                        kpi.getComlinkKpiPart().setReadStatus(EQMessageStatus.MESSAGE_NEW_STATUS.getKey());

                        //Inserting in dBB
                        messageStatusSender.saveKpi(kpi);

                        //Reading message IDs again since database is up to date with new messages
                        List<String> newIdentifiers = messageStatusSender.getMessageIds();


                        //Constructing aggregated IDs
                        StringBuilder aggregatedIdentifiers = new StringBuilder();
                        // The re-read IDs are used only for the log line below, which costs one
                        // database read per inserted message.
                        for(String identifier : newIdentifiers) {
                            aggregatedIdentifiers.append(identifier).append(",");
                        }

                        //User feedback
                        EQLog.v("V3D-EQ-COMLINK", "New Identifiers Aggregated String =>" + aggregatedIdentifiers.toString());


                    } catch (EQEqualSQLException e) {
                        EQLog.d("V3D-EQ-COMLINK", e, "");
                    }
                }
            }
        } else {
            //User feedback
            EQLog.d("V3D-EQ-COMLINK", "No new Messages to insert in DataBase");
        }
    }

    /**
     * New messages have been inserted in database => broadcast corresponding intent
     */
    private void broadcastNewMessages(List<EQMessage> messages) {
        // The list is copied into an ArrayList for the bundle extra.
        server.sendBroadcastWithExtras(context, "com.v3d.equalone.ACTION_NEW_MESSAGES", new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_MESSAGES", new ArrayList<>(messages)).getBundle());
    }
}
