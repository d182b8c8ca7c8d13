/*
 * Downloads a payload over a raw socket: sendRequest writes an HTTP/1.1 GET, reads the response
 * header one byte at a time and returns the body length with the status code, then transfer reads
 * and counts that many body bytes from the same socket. Both loops also stop once the inherited
 * state turns ABORTED, FINISHED or FAILED. The first header byte read moves the state to
 * TRANSFERING. getExpectedSize reports the bytes counted by the last transfer.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import android.util.Pair;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class IncomingSocketTask extends ShooterSocketTask {

    /**
     * Body length that sendRequest returns when the response has no Content-Length header.
     */
    public long expectedLength = 0;

    public IncomingSocketTask(int index, long length, String url, SocketTaskListener listener) {
        super(index, url, listener, length);
        this.expectedLength = length;
    }

    @Override
    public Pair<Long, Integer> sendRequest(Socket socket, URL url, long expectedLength, OutputStream stream) throws ShooterSocketException {
        // The query, when present, stays after the path, and the request ends with an empty line
        // after Host, so no body is sent.
        String message;
        if(url.getQuery() != null) {
            message = "GET " + HttpUtils.requestPath(url) + "?" + url.getQuery() + " HTTP/1.1\r\n" +
                    "Host: " + url.getHost() + "\r\n" + "\r\n";
        }else {
            message = "GET " + HttpUtils.requestPath(url) + " HTTP/1.1\r\n" +
                    "Host: " + url.getHost() + "\r\n" + "\r\n";
        }

        EQLog.v("V3D-EQ-SCENARIO", "url:" + message);

        try {
            stream.write(message.getBytes());
            stream.flush();

            HashMap<String, String> map = new HashMap();
            byte[] data = new byte[1];
            int readed;
            StringBuilder sb = new StringBuilder();
            List<String> listResponse = new ArrayList<>();
            boolean firstByte = true;
            // true when the previous byte ended a header line
            boolean lineEnded = false;
            int responseCode = -1;
            // Itération sur les octets un à un pour détecter une ligne vide (de plus de 2 "\r\n")
            String responseString = "";

            // Reading single bytes consumes nothing past the blank line that ends the header, so
            // transfer starts exactly at the body.
            while (((readed = socket.getInputStream().read(data, 0, data.length)) != -1) && state != State.ABORTED  && state != State.FINISHED && state != State.FAILED) {

                // state transfering
                if(firstByte){
                    state = State.TRANSFERING;
                    firstByte = false;
                }

                String responseByte = new String(data);
                // A finished line is dropped from the builder unless the next byte is \r, so the
                // closing \r\n\r\n can still be matched: after "Host: x\r\n", reading \r then \n
                // leaves the builder ending in \r\n\r\n.
                if(lineEnded && !"\r".equals(responseByte)) {
                    sb = new StringBuilder();
                }
                lineEnded = false;
                if (readed == 0) {
                    readed = socket.getInputStream().read(data, 0, data.length);
                    if (readed >= 0) {
                        sb.append(responseByte);
                        continue;
                    }
                    break;
                } else {
                    sb.append(responseByte);

                    // Each line ending in \r\n goes to listResponse with its terminator, and the
                    // header ends at the first \r\n\r\n.
                    if (sb.length() > 4) {
                        responseString = sb.toString();
                        responseString = responseString.substring(responseString.length() - 4);
                        if ("\r\n\r\n".equals(responseString)) {
                            break;
                        } else if ("\r\n".equals(responseString.substring(2))) {
                            listResponse.add(sb.toString());
                            lineEnded = true;
                        }
                    }
                }
            }
            responseCode = -1;
            String code = "";

            // The first collected line must contain 200, and every later line must be a name:
            // value pair, stored under a trimmed, lower-cased name.
            int numLine = 0;
            boolean m_net = false;
            for(String string: listResponse){
                if(string.startsWith("HTTP")){
                    // Characters 9 to 11 hold the code: "HTTP/1.1 200 OK" gives 200 and the text
                    // "OK".
                    responseCode = Integer.parseInt(string.substring(9, 12));
                    code = string.substring(12).trim();
                }
                // Without a line containing mScoreURL the download is refused with
                // MSCORE_HEADER_NOT_FOUND.
                if(string.contains("mScoreURL")){
                    m_net = true;
                }
                if(numLine == 0){
                    if(!string.contains("200")){
                        throw new ShooterSocketException(responseCode, code, ShooterSocketException.ExtendedCode.HTTP_SETUP_EXCEPTION, null);
                    }
                }else{
                    int index = string.indexOf(":");
                    if (index >= 0) {
                        String key = string.substring(0, index).trim().toLowerCase(Locale.getDefault());
                        String value = string.substring(index + 1).trim();
                        map.put(key, value);
                    } else {
                        throw new IOException("Unable to parse header: " + string);
                    }
                }
                numLine++;
            }
            if(!m_net){
                throw new ShooterSocketException(ShooterSocketException.ExtendedCode.MSCORE_HEADER_NOT_FOUND, null);
            }
            String contentLengthHeader = map.get("content-length");
            // Example: "Content-Length: 52428800" with status 200 yields (52428800, 200).
            Pair<Long,Integer>pairLength =  contentLengthHeader != null ? new Pair<>(Long.parseLong(contentLengthHeader), responseCode) : new Pair<>(this.expectedLength, responseCode);
            // La chaine header finie par \r\n\r\n
            return pairLength;
        } catch (IOException | NumberFormatException e) {
            // A malformed status code or Content-Length and an unparsable header line end up here
            // as HTTP_SETUP_EXCEPTION.
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.HTTP_SETUP_EXCEPTION, e);
        }
    }


    @Override
    public long transfer(Socket socket, long sizeInByte, OutputStream stream) throws ShooterSocketException {
        sizeBytes = 0;
        try {
            // The buffer is at most 256 KiB and never larger than the requested size, so a request
            // for 0 bytes returns 0 on the first pass.
            int bufferSize = 256 * 1024;
            if (sizeInByte <= Integer.MAX_VALUE) {
                bufferSize = (int) Math.min(sizeInByte, bufferSize);
            }
            byte[] buffer = new byte[bufferSize];
            int size;

            InputStream socketInputStream = socket.getInputStream();

            do {
                // A closed socket counts as a zero-byte read, so the loop then ends only through a
                // state change.
                size = socket.isClosed() ? 0 : socketInputStream.read(buffer, 0, bufferSize);
                if (size >= 0) {
                    sizeBytes += size;
                    long bytesRemains = sizeInByte - sizeBytes;
                    // Cutting the read length to the bytes still missing keeps the final read
                    // within the total: for 614400 bytes, two full 262144-byte reads leave a read
                    // of 90112.
                    bufferSize = (int) Math.min(bufferSize, bytesRemains);

                    if (sizeBytes >= sizeInByte) {
                        return sizeBytes;
                    }
                }
                EQLog.v("V3D-EQ-SCENARIO", "performTransfer (Buffer size= %s)" + bufferSize);

            }while (size != -1 && state != State.ABORTED && state != State.FINISHED && state != State.FAILED);
        } catch (IOException e) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.TRANSFER_FAILED_EXCEPTION, e);
        }
        return sizeBytes;
    }

    @Override
    public long getExpectedSize() {
        // Bytes counted by the last transfer, not the length announced by the server.
        return sizeBytes;
    }

    @Override
    public int readResponse(Socket socket, BufferedReader reader) throws ShooterSocketException {
        // A download has no reply after the body to read.
        return -1;
    }
}
