/*
 * Serves one HTTP GET request over an accepted socket. handleConnection finds the request line,
 * turns its query string into a parameter map, asks OperationFactory for an operation and runs it
 * with this handler as the listener. The operation's answer comes back through onResponse.
 * onResponse writes a minimal HTTP/1.1 reply, closes the socket and tells the ClientListener that
 * the client is gone. A successful shooter operation also triggers an immediate KPI spool.
 */
package com.v3d.equalcore.internal.anite.client;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.anite.client.handler.AniteOperation;
import com.v3d.equalcore.internal.anite.client.handler.ErrorResponse;
import com.v3d.equalcore.internal.anite.client.handler.OperationResponseListener;
import com.v3d.equalcore.internal.anite.client.operation.shooter.AniteOperationShooter;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.HttpStatusMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.HashMap;

/**
 * Class to handle http client request
 *
 *
 */
public class ClientHandler implements OperationResponseListener {

    //Context
    public final Context context;
    public final ManagerRegistry managerRegistry;
    public final ProviderService provider;
    public final KpiAnonymousFilter anonymousFilter;

    //Communication socket
    public final Socket socket;

    //Config
    public final SpoolResultHandler spoolResultHandler;
    public final ClientListener listener;
    public final TrackingConfig config;
    /**
     * Set by handleConnection for the current request. It stays null if no request line is found.
     */
    public AniteOperation operation;
    public final OperationFactory requestFactory;
    public final Looper looper;

    /**
     * Construct handler
     *
     * @param socket   Socket
     */
    public ClientHandler(Context context,
                         ManagerRegistry managerRegistry,
                         ProviderService provider,
                         KpiAnonymousFilter anonymousFilter,
                         Looper looper,
                         Socket socket,
                         TrackingConfig config,
                         ClientListener listener) {
        // Builds a SpoolResultHandler on the registry's spooler, so that a successful shooter
        // result is sent at once.
        this(context, managerRegistry, provider, anonymousFilter, looper, socket, config, listener, new SpoolResultHandler(managerRegistry.getSpoolerManager()));

    }

    public ClientHandler(Context context,
                         ManagerRegistry managerRegistry,
                         ProviderService provider,
                         KpiAnonymousFilter anonymousFilter,
                         Looper looper,
                         Socket socket,
                         TrackingConfig config,
                         ClientListener listener,
                         SpoolResultHandler spoolResultHandler) {
        this.context = context;
        this.managerRegistry = managerRegistry;
        this.provider = provider;
        this.anonymousFilter = anonymousFilter;
        this.looper = looper;
        this.socket = socket;
        this.config = config;
        this.requestFactory = new OperationFactory();
        this.listener = listener;
        this.spoolResultHandler = spoolResultHandler;
    }

    /**
     * Process HTTP connection to socket
     *
     * @param socket
     */
    public void handleConnection(Socket socket) {
        String requestMessageLine = null;
        try {
            InputStream inputStream = socket.getInputStream();
            // Read errors are swallowed. The line then stays null and the request is dropped
            // below.
            requestMessageLine = readRequestLine(inputStream);
        } catch (IOException e) {
        }

        if (requestMessageLine == null) {
            EQLog.i("V3D-EQ-MANAGER", "Missing method GET from request");
            return;
        }

        HashMap<String, String> params = parseParams(requestMessageLine);

        try {
            //Create operation for request processing
            operation = requestFactory.createOperation(context, managerRegistry, provider, anonymousFilter, looper, config, params);

            //Process request and respond to socket with listener
            operation.process(this);
        }
        catch (Exception e) {
            // Any failure in building or running the operation is answered with status 500, with
            // the exception message as the body.
            onResponse(new ErrorResponse(), 500, e.getLocalizedMessage());
        }
    }

    private String readRequestLine(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String inputLine;
        // Skips headers and other lines until the first line that starts with GET /. If the stream
        // ends before that, the result is null.
        while ((inputLine = reader.readLine()) != null) {
            if (inputLine.startsWith("GET /")) {
                return inputLine;
            }
        }
        return null;
    }

    private HashMap<String, String> parseParams(String requestLine) {
        HashMap<String, String> params = new HashMap<>();
        if (!requestLine.isEmpty()) {
            // Example: GET /?type=shooter&host=h HTTP/1.1 splits into three tokens. The second
            // token, once /? is dropped, yields type=shooter and host=h.
            String[] tokenizedLine = requestLine.split(" ");
            if (tokenizedLine.length >= 2) {
                String paramString = tokenizedLine[1];
                // A path without a leading /? gives an empty map, which the factory treats as a
                // report request.
                if (paramString.startsWith("/?")) {
                    for (String pair : paramString.substring(2).split("&")) {
                        // Values are not URL-decoded. Example: a=b=c stores b under a, and a
                        // repeated key keeps its last value.
                        String[] keyValue = pair.split("=");
                        // Skip parameters without a value
                        if (keyValue.length >= 2) {
                            params.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
        }
        return params;
    }


    @Override
    public void onResponse(AniteOperation operation, int status, String body) {
        EQLog.i("V3D-EQ-MANAGER", "Response to client, "+socket.getInetAddress() + ":" + socket.getPort());
        try {
            OutputStream outputStream = socket.getOutputStream();
            String reponse = buildHttpResponse(status, body);
            // The reply is written in one call, encoded with the platform default charset.
            outputStream.write(reponse.getBytes());
            EQLog.i("V3D-EQ-MANAGER", "Response sent: "+reponse);
        } catch (IOException e) {
            EQLog.w("V3D-EQ-MANAGER", "Failed to answer to client, lost connection" + e);
        } finally {
            // Runs whether or not the write succeeded, so closing is always attempted and the
            // server always drops this handler from its client list.
            try {
                socket.close();
            } catch (IOException e) { }
            listener.onClientClosed(this);

            // Checks the operation passed in, not the field, so an ErrorResponse never triggers
            // spooling. Only a 200 status from a shooter operation does.
            if (status == HttpURLConnection.HTTP_OK && operation instanceof AniteOperationShooter)
                spoolResultHandler.spool();
        }
    }


    /**
     * Build min HTTP 1.1 message{@link HttpURLConnection}
     *
     * @param statusCode Response status code
     * @param body Response body
     * @return
     */
    private String buildHttpResponse(int statusCode, String body) {

        // Builds the status line, fixed no-cache and CORS headers, and a Content-Length taken from
        // the body's character count. The Connection: close header matches the socket being closed
        // after the write.
        StringBuilder response = new StringBuilder("HTTP/1.1 ")
                .append(statusCode).append(" ")
                .append(HttpStatusMessages.getStatusMessage(statusCode))
                .append("\r\n")
                .append("Content-Type: text/html\r\n")
                .append("Connection: close\r\n")
                .append("Access-Control-Allow-Origin: *\r\n")
                .append("Pragma: no-cache\r\n")
                .append("Cache-Control: no-cache, no-store, must-revalidate\r\n")
                .append("Expires: 0\r\n")
                .append("Content-Length: ").append(body.length()).append("\r\n")
                .append("\r\n")
                .append(body);
        return response.toString();
    }
}
