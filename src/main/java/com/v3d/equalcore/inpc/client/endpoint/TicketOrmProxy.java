/*
 * Reads ticket rows from the local ORMLite database, attaches each ticket's survey, survey
 * responses and messages in memory, and wraps the result in TicketImpl and TicketMessageImpl
 * objects for callers. The public getTicketById and getTickets wrap buildTicket and listTickets in
 * a Callable that is passed to the inherited database-call helpers. Those in turn rely on
 * selectTicket and selectTickets, which load whole tables through databaseHelper's DAOs and match
 * rows by ticket id. Nothing is kept between calls: each request re-queries every table and
 * rebuilds the lists and links.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.EQTicketMessage;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.survey.EQSurveyQuestionKpi;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.ticket.imp.TicketImpl;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.DatabaseCaller;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Connects to remote database to perform Ticketing operations.
 *
 */
public class TicketOrmProxy extends DatabaseCaller {

    /** Database helper used to query ticket data */
    public final KpiDatabaseHelper databaseHelper;

	/**
	 * The first three arguments go unchanged to the DatabaseCaller constructor; the helper is kept
	 * for the two select methods, which read every table through it.
	 */
	public TicketOrmProxy(Context context,
                          NoOpTracker connectionResult,
                          Tracker databaseConnector,
                          KpiDatabaseHelper databaseHelper) {
		super(context, connectionResult, databaseConnector);
        this.databaseHelper = databaseHelper;
	}

    /**
     * Turns the single ticket found by selectTicket into a TicketImpl, converting each message
     * entity attached to its ticket part into a TicketMessageImpl in list order. Returns null when
     * no ticket matches the id or the lookup hit an SQLException, so the Callable in getTicketById
     * can return null.
     */
    private EQTicket buildTicket(String ticketId) {
        // Call local database and return Ticket data
        EQTicketKpi kpi = (EQTicketKpi) selectTicket(ticketId);

        ArrayList<EQTicketMessage> listMessages = new ArrayList<EQTicketMessage>();
        if (kpi != null)
        {
            for(EQTicketMessageKpi messagekpi : kpi.getTicketKpiPart().getListMessages())
            {
                listMessages.add(new TicketMessageImpl(messagekpi));
            }
            return new TicketImpl(kpi, listMessages);
        }

        return null;
    }

    /**
     * Wraps buildTicket in a Callable and hands it, with a manager and operation name pair, to the
     * inherited callDbMethodDefault; the result is cast back to EQTicket. ticketId is final so the
     * anonymous Callable can capture it.
     */
    public EQTicket getTicketById(final String ticketId) {

        // Connect to database and return result
        return (EQTicket) callDbMethodDefault("RESULT_MANAGER", "GET_TICKET_FROM_ID", new Callable<EQTicket>() {
            @Override
            public EQTicket call() throws Exception {
                return buildTicket(ticketId);
            }
        });
    }

    /**
     * Same pattern as getTicketById, but through callDbMethod with a new empty list passed
     * alongside the callable; the result is cast to List<EQTicket> without a checked conversion.
     */
    public List<EQTicket> getTickets(final boolean canReply) {

        Callable<List<EQTicket>> callable = new Callable<List<EQTicket>>() {
            @Override
            public List<EQTicket> call() throws Exception {
                return listTickets(canReply);
            }
        };

        // Connect to database and return result
        return (List<EQTicket>) callDbMethod("RESULT_MANAGER", "GET_TICKETS", new ArrayList<EQTicket>(), callable);
    }


    /**
     * Converts the entities from selectTickets into TicketImpl objects. Entries that are not
     * EQTicketKpi are skipped. The try block is per entry, so an exception while converting one
     * ticket is logged and drops only that ticket; with three tickets where the second throws, two
     * are returned. A ticket without a ticket part or message list still yields a TicketImpl with
     * an empty message list. canReply only reaches log lines, here and in selectTickets; neither
     * method filters on it.
     */
    private List<EQTicket> listTickets(boolean canReply) {
        EQLog.v("TICKET_ORM_PROXY_DB", "listTickets(" + canReply + ")");
        ArrayList<EQTicket> ticketsList = new ArrayList<EQTicket>();
        List<EQKpiInterface> kpis = selectTickets(canReply);

        for(EQKpiInterface kpi : kpis)
        {
            try
            {
                if (kpi instanceof EQTicketKpi)
                {
                    EQTicketKpi ticketKpi = (EQTicketKpi) kpi;
                    ArrayList<EQTicketMessage> messages = new ArrayList<EQTicketMessage>();

                    EQTicketKpiPart ticketPart = ticketKpi.getTicketKpiPart();
                    if (ticketPart != null) {
                        EQLog.d("TICKET_ORM_PROXY_DB", "Ticket: " + ticketPart.toString());

                        List<EQTicketMessageKpi> ticketMessageKpis = ticketPart.getListMessages();
                        if (ticketMessageKpis != null) {
                            for (EQTicketMessageKpi messageKpi : ticketMessageKpis) {
                                TicketMessageImpl ticketMessage = new TicketMessageImpl(messageKpi);
                                EQLog.d("TICKET_ORM_PROXY_DB", "Message: " + ticketMessage.toString());
                                messages.add(ticketMessage);
                            }
                        }
                    }
                    TicketImpl ticket = new TicketImpl(ticketKpi, messages);
                    ticketsList.add(ticket);
                }
            }
            catch(Exception e)
            {
                EQLog.v("TICKET_ORM_PROXY_DB", "an error occurred, return " +  kpi + " tickets ("+e.getMessage()+")");
            }
        }
        return ticketsList;

    }

    /**
     * Loads every ticket joined to its ticket part, plus every survey, survey response and message
     * row, then links them in memory by ticket id. Matching surveys receive their responses and
     * are set on the ticket part, and the matching messages replace the part's message list. An
     * SQLException is logged and whatever was collected before it is returned. Other exceptions,
     * such as a failed cast or a null ticket id during matching, leave the method.
     */
    private List<EQKpiInterface> selectTickets(boolean canReply) {
        EQLog.i("TICKET_ORM_PROXY_DB", "selectTickets(" + canReply + ")");
        // Set survey reference

        List<EQKpiInterface> listTicketsBdd = new ArrayList<EQKpiInterface>();
        ArrayList<EQKpiInterface> listTicketsUI = new ArrayList<EQKpiInterface>();

        ArrayList<EQKpiInterface> listQuestionsResponse = new ArrayList<EQKpiInterface>();
        ArrayList<EQKpiInterface> listSurveyBdd = new ArrayList<EQKpiInterface>();
        ArrayList<EQKpiInterface> listMessagesBdd = new ArrayList<EQKpiInterface>();

        try {
            // getCachedDao may return null. A null DAO leaves its list empty, and the matching steps
            // below then find nothing for that kind of row.
            Dao<EQKpiInterface, Integer> daoTicket = databaseHelper.getCachedDao(EQTicketKpi.class);
            Dao<EQKpiInterface, Integer> daoTicketPart = databaseHelper.getCachedDao(EQTicketKpiPart.class);
            Dao<EQKpiInterface, Integer> daoSurvey = databaseHelper.getCachedDao(EQSurveyKpi.class);
            Dao<EQKpiInterface, Integer> daoQuestionsResponses = databaseHelper.getCachedDao(EQSurveyQuestionKpi.class);
            Dao<EQKpiInterface, Integer> daoMessages = databaseHelper.getCachedDao(EQTicketMessageKpi.class);

            // Retrieve events
            if(daoTicket != null && daoTicketPart != null)
            {
                // The join is an inner join, so only tickets with a matching ticket part row are
                // returned. orderBy with ascending set to false sorts by ticket_part_id
                // descending, which fixes the order of the returned list.
                listTicketsBdd.addAll(daoTicket.queryBuilder().join(daoTicketPart.queryBuilder().orderBy("ticket_part_id",
                        false)).query());
            }
            if(daoSurvey != null)
            {
                listSurveyBdd.addAll(daoSurvey.queryBuilder().query());
            }
            if(daoQuestionsResponses != null)
            {
                listQuestionsResponse.addAll(daoQuestionsResponses.queryBuilder().query());
            }
            if(daoMessages != null)
            {
                listMessagesBdd.addAll(daoMessages.queryBuilder().query());
            }

            EQLog.i("TICKET_ORM_PROXY_DB", "nb tickets:" + listTicketsBdd.size());
            // Each ticket scans the full survey, response and message lists, so the work grows
            // with the number of tickets times the rows in those tables.
            for(EQKpiInterface eventKpi : listTicketsBdd)
            {
                EQTicketKpi ticketKpi = (EQTicketKpi) eventKpi;

                //set survey
                int index = 0;
                // A survey matches when its ticket id equals the ticket part's ticket id. Its
                // responses with the same ticket id are added at consecutive positions starting at
                // 0, so two responses go to indices 0 and 1. If several surveys match, the last
                // one set stays on the ticket part.
                for(EQKpiInterface kpiSurvey : listSurveyBdd)
                {
                    EQSurveyKpi survey = (EQSurveyKpi) kpiSurvey;
                    EQLog.i("TICKET_ORM_PROXY_DB", ""+survey);
                    if(ticketKpi.getTicketKpiPart().getTicketId().equals(survey.getIdTicket()))
                    {
                        for(EQKpiInterface kpiResponse : listQuestionsResponse)
                        {
                            EQSurveyQuestionKpi response = (EQSurveyQuestionKpi) kpiResponse;
                            if(response.getIdTicket().equals(survey.getIdTicket()))
                            {
                                survey.addQuestionsResponses(index, response);
                                index++;
                            }
                        }
                        ticketKpi.getTicketKpiPart().setSurvey(survey);
                        // Resetting index makes the next matching survey also start its responses
                        // at position 0.
                        index = 0;
                    }
                }
                //Set messages
                ArrayList<EQTicketMessageKpi> messages = new ArrayList<EQTicketMessageKpi>();
                // Messages are collected in query order and replace any list already on the ticket
                // part, so a ticket with no matching messages gets an empty list rather than
                // keeping an earlier one.
                for(EQKpiInterface messageKpi : listMessagesBdd)
                {
                    EQTicketMessageKpi message = (EQTicketMessageKpi) messageKpi;
                    if(message.getIdTicket().equals(ticketKpi.getTicketKpiPart().getTicketId()))
                    {
                        messages.add(message);
                        EQLog.v("TICKET_ORM_PROXY_DB", "add message:" + message + " to ticket id:" + ticketKpi.getTicketKpiPart().getTicketId());
                    }
                }
                ticketKpi.getTicketKpiPart().setListMessages(messages);

                //Select ticket to return: every ticket whose status is not 5
                if(!ticketKpi.getTicketKpiPart().getTicketStatus().equals(5))
                {
                    listTicketsUI.add(ticketKpi);
                }

                if (ticketKpi.getTicketKpiPart().getSurvey() != null) {
                    EQLog.v("TICKET_ORM_PROXY_DB", "" + ticketKpi.getTicketKpiPart().getSurvey().getQuestionsResponses());
                }
            }

        } catch (SQLException e) {
            // Logged, not rethrown: the caller still gets the tickets added to listTicketsUI
            // before the failure, possibly none.
            EQLog.w("TICKET_ORM_PROXY_DB", ""+e);
        }

        EQLog.i("TICKET_ORM_PROXY_DB", new StringBuilder("return ").append(listTicketsUI.size()).append(" tickets to user interface")
                .toString());
        return listTicketsUI;
    }

    /**
     * Same loading and linking as selectTickets, but tickets are queried without the ticket-part
     * join or ordering, and every ticket is linked before the requested one is picked. For every
     * ticket, messages are filtered by the requested ticketId rather than that ticket's own id.
     * Returns null when no ticket matches, or when an SQLException occurs before a match.
     */
    private EQKpiInterface selectTicket(String ticketId) {
        EQLog.i("TICKET_ORM_PROXY_DB", "selectTicket "+ticketId);
        EQTicketKpi ticketKpiUI = null;
        List<EQKpiInterface> listTicketsBdd = new ArrayList<EQKpiInterface>();

        ArrayList<EQKpiInterface> listQuestionsResponse = new ArrayList<EQKpiInterface>();
        ArrayList<EQKpiInterface> listSurveyBdd = new ArrayList<EQKpiInterface>();
        ArrayList<EQKpiInterface> listMessagesBdd = new ArrayList<EQKpiInterface>();

        try {
            Dao<EQKpiInterface, Integer> daoTicket = databaseHelper.getCachedDao(EQTicketKpi.class);
            Dao<EQKpiInterface, Integer> daoSurvey = databaseHelper.getCachedDao(EQSurveyKpi.class);
            Dao<EQKpiInterface, Integer> daoQuestionsResponses = databaseHelper.getCachedDao(EQSurveyQuestionKpi.class);
            Dao<EQKpiInterface, Integer> daoMessages = databaseHelper.getCachedDao(EQTicketMessageKpi.class);

            // Retrieve events
            if(daoTicket != null)
            {
                listTicketsBdd.addAll(daoTicket.queryBuilder().query());
            }
            if(daoSurvey != null)
            {
                listSurveyBdd.addAll(daoSurvey.queryBuilder().query());
            }
            if(daoQuestionsResponses != null)
            {
                listQuestionsResponse.addAll(daoQuestionsResponses.queryBuilder().query());
            }
            if(daoMessages != null)
            {
                listMessagesBdd.addAll(daoMessages.queryBuilder().query());
            }

            for(EQKpiInterface eventKpi : listTicketsBdd)
            {
                EQTicketKpi ticketKpi = (EQTicketKpi) eventKpi;

                //set survey
                for(EQKpiInterface kpiSurvey : listSurveyBdd)
                {
                    EQSurveyKpi survey = (EQSurveyKpi) kpiSurvey;
                    if(ticketKpi.getTicketKpiPart().getTicketId().equals(survey.getIdTicket()))
                    {
                        // index is local to each matching survey, so each survey's responses start
                        // at position 0.
                        int index = 0;
                        for(EQKpiInterface kpiResponse : listQuestionsResponse)
                        {
                            EQSurveyQuestionKpi response = (EQSurveyQuestionKpi) kpiResponse;
                            if(response.getIdTicket().equals(survey.getIdTicket()))
                            {
                                survey.addQuestionsResponses(index, response);
                                index++;
                            }
                        }
                        ticketKpi.getTicketKpiPart().setSurvey(survey);
                    }
                }
                //Set messages
                ArrayList<EQTicketMessageKpi> messages = new ArrayList<EQTicketMessageKpi>();
                for(EQKpiInterface messageKpi : listMessagesBdd)
                {
                    EQTicketMessageKpi message = (EQTicketMessageKpi) messageKpi;
                    if(message.getIdTicket().equals(ticketId))
                    {
                        messages.add(message);
                        EQLog.v("TICKET_ORM_PROXY_DB", "add message:" + message + " to ticket id:" + ticketId);
                    }
                }
                ticketKpi.getTicketKpiPart().setListMessages(messages);

                // Keep the last ticket matching the requested id
                if(ticketId.equals(ticketKpi.getTicketKpiPart().getTicketId()))
                {
                    EQLog.v("TICKET_ORM_PROXY_DB", ""+ticketKpi);
                    ticketKpiUI = ticketKpi;
                }
            }

        } catch (SQLException e) {
            // Logged only; a match found before the exception is still returned.
            EQLog.w("TICKET_ORM_PROXY_DB", ""+e);
        }
        return  ticketKpiUI;
    }
}
