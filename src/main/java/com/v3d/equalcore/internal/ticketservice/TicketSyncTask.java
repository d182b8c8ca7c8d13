/*
 * Runs one ticket synchronisation on a worker. It executes the ticket request, turns the HTTP
 * status into either an error or an empty update, parses the XML body into TicketServerData, and
 * hands the result to TicketSynchronizer, which reports back through the same TicketHandler. Every
 * failure is converted to an EQTechnicalException and posted as an error. Cancellation is checked
 * before the request, after it and after parsing; a cancelled run returns without posting
 * anything, so the callback hears nothing.
 */
package com.v3d.equalcore.internal.ticketservice;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.TicketRequest;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Ticket synchronization task
 * Send request to server and parse data
 */
public class TicketSyncTask extends AsyncTaskBase {

    // Sync handler
    public final TicketHandler handler;

    // Connection
    public final TicketRequest connection;

    // Configuration
    public final ScanProfile configuration;

    // Synchronizer
    public final TicketSynchronizer synchronizer;

    /**
     * Constructor
     */
    public TicketSyncTask(TicketRequest connection, ScanProfile configuration, TicketSynchronizer synchronizer, Looper looper, TicketCallback callback) {

        // Init handler
        this.handler = new TicketHandler(callback, looper);

        // Set components
        this.connection = connection;
        this.configuration = configuration;
        this.synchronizer = synchronizer;
    }

    /**
     * Parse server response & extract tickets
     * @param streamBody response body
     * @return List of tickets (XML)
     * @throws EQTechnicalException on parsing or IO error
     */
    private List<TicketServerData> parseTickets(InputStream streamBody) throws EQTechnicalException {
        EQLog.d("V3D-EQ-TICKET", "loadFromStream()");

        // SaxParser initialization
        SAXParserFactory spf = SAXParserFactory.newInstance();

        // Disable external entities where the parser supports it
        try {
            // If either feature is unsupported, the exception is swallowed and parsing goes on
            // with the factory's remaining settings.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }

        try {
            // Create Sax Parser
            SAXParser saxParser = spf.newSAXParser();

            // init response parser
            TicketResponseParser handler = new TicketResponseParser(configuration);

            // Parse
            long start = System.currentTimeMillis();
            // TicketResponseParser, built with the scan profile, collects tickets as the SAX
            // events arrive; its list is read only after parse returns.
            saxParser.parse(streamBody, handler);
            EQLog.i("V3D-EQ-TICKET", "Parse in " + (System.currentTimeMillis() - start) + " ms");

            // Return result;
            return handler.getTickets();

        } catch (SAXException exception) {
            // XML errors map to code 6000 and stream errors to 5000, and anything else, such as a
            // parser configuration failure, also maps to 6000. The two specific catches must stay
            // above the generic one, because Java rejects a subclass catch placed after its
            // superclass.
            EQLog.d("V3D-EQ-TICKET", "Sax error (" + exception + ")");
            throw new EQTechnicalException(6000, "Parsing error (" + exception + ")");

        } catch (IOException e) {
            EQLog.d("V3D-EQ-TICKET", "IO error (" + e + ")");
            throw new EQTechnicalException(5000, "IO error", e);

        } catch (Exception exception) {
            EQLog.d("V3D-EQ-TICKET", "Parsing error (" + exception + ")");
            throw new EQTechnicalException(6000, "Parsing error", exception);
        }
    }

    @Override
    public void run() {
        try {
            // Check abort
            if (isCancelled()) {
                return;
            }

            // manage http errors
            ServerResponse httpResponse = connection.execute();

            // Error level error?
            if (httpResponse.getStatusCode() >= 400) {
                // Any status of 400 or above posts error 14001 with the server's description and
                // stops; any other status below 400 except 304 goes on to parsing.
                handler.sendError(new EQTechnicalException(14001, httpResponse.getErrorDescription()));
                return;
            }

            // 304 ?
            if (httpResponse.getStatusCode() == 304) {
                // No modifications
                handler.sendTicketsUpdated(new ArrayList<>());
                // Returning here skips parsing and the synchronizer, so no stored ticket is
                // touched.
                return;
            }

            // Check abort
            if (isCancelled()) {
                // A request that finished after cancellation is dropped before its body is read.
                return;
            }

            // Parse stream
            List<TicketServerData> tickets = parseTickets(httpResponse.openBodyStream());

            // Check abort
            if (isCancelled()) {
                // Cancellation after parsing still skips the database update and any callback.
                return;
            }

            // Update data
            synchronizer.updateTicketsFromServer(tickets, handler);

        } catch (IOException e) {
            // Failures while executing the request or opening the body become code 5000; errors
            // already wrapped by parseTickets are posted unchanged.
            EQLog.d("V3D-EQ-TICKET", e, "");
            handler.sendError(new EQTechnicalException(5000, "Network error", e));

        } catch (EQTechnicalException e) {
            EQLog.d("V3D-EQ-TICKET", e, "");
            handler.sendError(e);
        }
    }
}
