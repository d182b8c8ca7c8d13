package com.v3d.equalcore.internal.ticketservice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser used for the result of processing a ticket request
 * 
 * 
 */
public class TicketResponseParser extends DefaultHandler
{

    /**
     * TAG
     */
    private static final String TAG = "V3D-EQ-TICKET";

    /**
     * List of messages parsed
     */
    public final ArrayList<EQTicketMessageKpi> messages = new ArrayList<>();

    /**
     * List of ticket parsed
     */
    public final List<TicketServerData> tickets = new ArrayList<>();

    /**
     * Are we in a valid XML response
     */
    public boolean inResponse = false;

    /**
     * Are we in a valid ticket
     */
    public boolean inTicket = false;

    /**
     * Current message read in Xml
     */
    public EQTicketMessageKpi currentMessage;

    /**
     * Current ticket parsed
     */
    public TicketServerData currentTicket;

    /**
     * Index in messages of the first answer of the current ticket
     */
    private int currentTicketFirstMessage = 0;

    /**
     * Use for reading data on characters method
     */
    public StringBuilder textBuffer = new StringBuilder();

    /**
     * The configuration
     */
    public final ScanProfile config;

    /**
     * Parser
     * 
     */
    public TicketResponseParser(ScanProfile config)
    {
        super();

        this.config = config;
    }

    /**
     * Getter: get tickets parsed
     * 
     * @return list of ticket
     */
    public List<TicketServerData> getTickets()
    {
        return tickets;
    }

    /**
     * characters: characters handler
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may split one element's text into several chunks, so they accumulate until the next
        // end tag.
        this.textBuffer.append(ch, start, length);
    }

    /**
     * endElement : End Tag handler
     * 
     * @uri : XmlNameSpace
     * @param localName
     * @param qName : string sequence at the end of xml tag <TAG></TAG>
     * 
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {

        if ("response".equals(qName))
        {
            inResponse = false;
        }

        // If we get a ticket
        if ("ticket".equals(qName))
        {
            inTicket = false;

            // We retrieved in list
            currentTicket.setMessages(new ArrayList<>(messages.subList(currentTicketFirstMessage, messages.size())));

            // Ticket is now retrieve
            tickets.add(currentTicket);
        }

        // If we get an answer
        if ("answer".equals(qName))
        {
            // Get answer
            currentMessage.setContent(textBuffer.toString().trim());
            // The buffer is reset only at end tags, so it also holds whitespace from before the
            // answer's start tag. trim removes it.
            messages.add(currentMessage);
        }

        // Next
        textBuffer = new StringBuilder();
    }

    /**
     * startElement : Start Tag handler
     * 
     * @uri : XmlNameSpace
     * @param localName
     * @param qName : String sequence between of xml tag <TAG></TAG>
     * @param attributes : the collection of attributes separated by a white space
     * 
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {

        if ("response".equals(qName))
        {
            EQLog.i(TAG, "Response Tag Found for response");
            // Only answers depend on this flag. Tickets are created even outside a response
            // element.
            inResponse = true;
        }

        if ("error".equals(qName) && inResponse)
        {
            EQLog.i(TAG, "Error Tag Found for error");
        }

        // If we get a ticket
        if ("ticket".equals(qName))
        {
            EQLog.i(TAG, "Start Tag Found for ticket");

            // We are in a ticket
            inTicket = true;

            // Create temp data
            currentTicket = new TicketServerData();
            currentTicketFirstMessage = messages.size();

            currentTicket.setTicketId(attributes.getValue("id"));
            // A missing or non-numeric status makes parseInt throw NumberFormatException, which
            // propagates out of the parser.
            currentTicket.setStatus(Integer.parseInt(attributes.getValue("status")));
        }

        // We get answer
        if ("answer".equals(qName) && inResponse && inTicket)
        {
            EQLog.i(TAG, "Start Tag Found for answer");

            currentMessage = new EQTicketMessageKpi();

            currentMessage.setIdTicket(currentTicket.getTicketId());
            currentMessage.setMessageId(attributes.getValue("id"));
            currentMessage.setFromRemote(true);
            currentMessage.setOperatorName(this.config.getOperatorName());

            // Default timestamp with current time
            currentMessage.setTimestamp(System.currentTimeMillis());

            // Always unread
            currentMessage.setRead(false);

            // The current time set above stays the timestamp when created cannot be parsed. The
            // pattern is read as UTC, not the device zone.
            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Alawys UTC
            String timestamp = attributes.getValue("created");

            try
            {
                EQLog.i(TAG, "Date: " + timestamp);
                Date date = dateParser.parse(timestamp);

                // Set in UTC
                Calendar mydate = new GregorianCalendar();
                mydate.setTime(date);
                // Changing the zone after setTime keeps the same instant, so the millis equal
                // date.getTime().
                mydate.setTimeZone(TimeZone.getTimeZone("UTC"));
                currentMessage.setTimestamp(mydate.getTimeInMillis());

            }
            catch (ParseException pe)
            {
                EQLog.d(TAG, pe, "erreur: " + attributes + " : " + timestamp);
            }
        }

    }
}
