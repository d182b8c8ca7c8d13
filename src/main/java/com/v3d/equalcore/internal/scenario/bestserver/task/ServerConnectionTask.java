/*
 * Checks whether one URL answers over HTTP by connecting to an address that has already been
 * resolved, then reports the outcome through a ServerSetupCallback. execute opens a plain or TLS
 * socket to that address and sends a minimal GET. It reads the response header one byte at a time
 * up to the blank line. It then maps the status to success or to error code 1 (HTTP failure), 2
 * (busy) or 3 (socket failure). cancel can run on another thread while execute is blocked; it
 * replaces the callback and closes the shared socket field.
 */
package com.v3d.equalcore.internal.scenario.bestserver.task;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.internal.scenario.bestserver.task.callback.ServerSetupCallback;
import com.v3d.equalcore.internal.scenario.step.shooter.bestserver.sockets.exceptions.ServerSocketException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import com.v3d.equalcore.internal.utils.StringUtils;

public class ServerConnectionTask implements Runnable {

    private static final String TAG = "ACME-BEST-SERVER";

    public final URL url;

    /**
     * Replaced by EMPTY_CALLBACK in cancel, so a task that finishes after cancellation reports to
     * a no-op.
     */
    public ServerSetupCallback callback = EMPTY_CALLBACK;

    public final static ServerSetupCallback EMPTY_CALLBACK = new ServerSetupCallback() {
        @Override
        public void onSetupDone(URL url, long setupLatency) {
        }

        @Override
        public void onError(URL url, ServerSocketException exception) {
        }
    };
    public final InetAddress address;
    /**
     * Assigned by execute and closed by cancel; it stays null until openSocket returns.
     */
    public Socket socket;

    public ServerConnectionTask(InetAddress address, URL url, ServerSetupCallback callback) {
        this.callback = callback;
        this.url = url;
        this.address = address;
    }


    /**
     * Only 200 counts as success. 503 becomes code 2. Any other value, including the -1 left when
     * no status line was read, becomes code 1. The timestamp is passed on unchanged.
     */
    public void onResponse(int statusCode, long setupTimestamp) {
        if (statusCode == 200) {
            callback.onSetupDone(url, setupTimestamp);
        } else if (statusCode == 503) {
            callback.onError(url, new ServerSocketException(2, "Server is busy", null, statusCode));
        } else {
            callback.onError(url, new ServerSocketException(1, "Http setup failed", null, statusCode));
        }
    }

    public void execute() {
        try {
            socket = openSocket(url);
            OutputStream outputStream = socket.getOutputStream();
            // Taken after the connection opens and before the request is written, so it is a point
            // in time, not a duration.
            long setupTimeStamp = System.currentTimeMillis();
            int statusCode = sendRequest(socket, url, outputStream);
            onResponse(statusCode, setupTimeStamp);
        } catch (ServerSocketException e) {
            callback.onError(url, e);
        } catch (IOException e) {
            // openSocket and sendRequest wrap their own IOExceptions, so this one can only come
            // from getOutputStream; it is reported as code 1.
            callback.onError(url, new ServerSocketException(1, e.getMessage(), null));
        }
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * getPort returns -1 when the URL names no port, so 443 is used for https and 80 for anything
     * else. The socket connects to address, not to the URL host, with a 10-second connect timeout;
     * the URL host is then passed to verifyHost. Any IOException, including a timeout, becomes
     * code 3.
     */
    private Socket openSocket(URL url) throws ServerSocketException {
        EQLog.v(TAG, "performConnection() : " + url);
        String protocol = url.getProtocol();
        int port = url.getPort();

        try {
            Socket socket;
            if (protocol.equalsIgnoreCase("https")) {
                socket = SSLSocketFactory.getDefault().createSocket();
                if (port == -1) port = 443;
            } else {
                socket = new Socket();
                if (port == -1) port = 80;
            }
            EQLog.v(TAG, "Start Socket with: " + protocol + "://" + address.getHostAddress() + ":" + port);
            socket.connect(new InetSocketAddress(address, port), 10000);
            HttpUtils.verifyHost(socket, url.getHost());
            // Any read that waits longer than 10 seconds throws, which ends sendRequest with code
            // 1.
            socket.setSoTimeout(10000);
            return socket;
        } catch (IOException e) {
            throw new ServerSocketException(3, e.getMessage(), null);
        }
    }

    private Integer sendRequest(Socket socket, URL url, OutputStream outputStream) throws ServerSocketException {
        String strGet;
        if (url.getQuery() != null) {
            strGet = StringUtils.builder("GET ")
                    .append(HttpUtils.requestPath(url)).append("?")
                    .append(url.getQuery())
                    .append(" HTTP/1.1\r\nHost: ")
                    .append(url.getHost())
                    .append("\r\n\r\n")
                    .toString();
        } else {
            strGet = StringUtils.builder("GET ")
                    .append(HttpUtils.requestPath(url))
                    .append(" HTTP/1.1\r\nHost: ")
                    .append(url.getHost())
                    .append("\r\n\r\n")
                    .toString();
        }
        StringUtils.debugLog("url:", strGet, TAG);
        try {

            outputStream.write(strGet.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();

            Integer statusCode = -1;
            boolean firstTime = true;
            Map<String, String> headers = new HashMap<>();
            boolean foundHeader = false;
            byte[] oneByte = new byte[1];  // buffer for 1 byte
            StringBuilder currentResponse = new StringBuilder();
            ArrayList<String> strings = new ArrayList<>();
            // Each byte is appended to currentResponse. Once the text is longer than four
            // characters and ends in \r\n, it is stored as one header line and foundHeader is set.
            // The loop stops at \r\n\r\n or at end of stream, so the body is never read.
            while (true) {
                int howMuch = socket.getInputStream().read(oneByte, 0, 1);
                if (howMuch != -1) {
                    if (firstTime) {
                        firstTime = false;
                    }
                    String temp = new String(oneByte, StandardCharsets.UTF_8);

                    // A new line is started only on the byte that follows a stored line, and not
                    // when that byte is \r. The blank line is then appended to the previous line,
                    // so "...OK\r\n" followed by "\r\n" ends in \r\n\r\n and stops the loop.
                    if (foundHeader && !"\r".equals(temp)) {
                        currentResponse = new StringBuilder();
                    }
                    // only the byte read right after a header line may start a new line
                    foundHeader = false;
                    if (howMuch == 0) {
                        //try again
                        int moreData = socket.getInputStream().read(oneByte, 0, 1);
                        if (moreData >= 0) {
                            currentResponse.append(temp);
                            continue;
                        }
                        break;
                    } else {

                        currentResponse.append(temp);
                        int currentResponseLength = currentResponse.length();
                        if (currentResponseLength > 4) {
                            // check if it matches: \r\n\r\n, marking the end of the
                            // response header
                            String all = currentResponse.toString();
                            String lastData = all.substring(all.length() - 4);
                            if ("\r\n\r\n".equals(lastData)) {
                                break;
                            }
                            // check if it matches: \r\n marking the end of the
                            // current header line
                            else if ("\r\n".equals(lastData.substring(2))) {
                                strings.add(currentResponse.toString());
                                foundHeader = true;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                } else {
                    break;
                }
            }


            // A line starting with HTTP gives the status from characters 9 to 11, so "HTTP/1.1 503
            // Service Unavailable\r\n" yields 503. Every line after the first must contain a
            // colon, or the IOException below reports code 1. Keys are trimmed and lower-cased.
            int headerLine = 0;
            for (String header : strings) {
                if (header.startsWith("HTTP")) {
                    statusCode = Integer.parseInt(header.substring(9, 12));
                }
                if (headerLine++ != 0) {
                    int pos = header.indexOf(":");
                    if (pos < 0) {
                        throw new IOException("Unable to parse header: " + header);
                    }
                    String key = header.substring(0, pos).trim();
                    key = key.toLowerCase(java.util.Locale.getDefault());
                    String value = header.substring(pos + 1).trim();
                    headers.put(key, value);
                }
            }

            if (headers.get("content-length") != null) {
                return statusCode;
            }
            return statusCode;
        } catch (IOException | NumberFormatException e) {
            throw new ServerSocketException(1, e.getMessage(), null);
        }
    }


    /**
     * The callback is swapped before the socket is closed because closing makes a blocked read in
     * execute throw, and the error that read raises should reach only the no-op callback.
     */
    public void cancel() {
        callback = EMPTY_CALLBACK;
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            EQLog.w(TAG, "Exception throw when close the socket " + e);
        }
    }
}
