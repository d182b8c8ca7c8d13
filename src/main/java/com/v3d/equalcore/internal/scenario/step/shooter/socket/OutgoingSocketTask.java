/*
 * Uploads random bytes over a raw socket. sendRequest writes an HTTP/1.1 POST header that declares
 * the payload size and marks the task TRANSFERING. transfer then streams that many random bytes,
 * and readResponse afterwards reads the server's reply header to get the status code.
 * getExpectedSize returns -1.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import android.text.TextUtils;
import android.util.Pair;

import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Random;

public final class OutgoingSocketTask extends ShooterSocketTask {

    public OutgoingSocketTask(int index, long length, String url, SocketTaskListener listener) {
        super(index, url, listener, length);
    }

    @Override
    public Pair<Long, Integer> sendRequest(Socket socket, URL url, long expectedBytesSize, OutputStream outputStream) throws ShooterSocketException {
        try {
            // This disposition line ends with an empty line that closes the header block, so the
            // raw bytes from transfer follow directly.
            final String postHeader = "Content-Disposition: form-data; name=\"uploadedfile\";filename=\"mysla.file\"" + "\r\n" + "\r\n";
            String requestHeader;

            if(url.getQuery() != null) {
                requestHeader = "POST " + HttpUtils.requestPath(url) + "?" + url.getQuery() +  " HTTP/1.1";
            }else {
                requestHeader = "POST " + HttpUtils.requestPath(url) + " HTTP/1.1";
            }
            String request = requestHeader + "\r\n" +
                    "Host: " + url.getHost() + ":" + HttpUtils.getPortOrDefault(url) + "\r\n" +
                    "Content-Length: " + expectedBytesSize + "\r\n" +
                    "Content-Type: application/octet-stream;" + "\r\n" +
                    postHeader;

            outputStream.write(request.getBytes("UTF-8"));
            outputStream.flush();
            // Returns the declared size with -1 as code, and the real status comes later from
            // readResponse.
            state = State.TRANSFERING;
            //for upload, don't need result
            return new Pair<>(expectedBytesSize, -1);

        } catch (IOException e) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.TRANSFER_FAILED_EXCEPTION, e);
        }
    }

    @Override
    public long transfer(Socket socket, long sizeInByte, OutputStream stream) throws ShooterSocketException {
        Random random = new Random();
        // The chunk is 256 KiB, lowered to the total when that is smaller.
        int read = 256 * 1024;

        try {
            if (sizeInByte <= Integer.MAX_VALUE) {
                read = (int) Math.min(sizeInByte, read);
            }
            byte[] data = new byte[read];
            while ((sizeBytes < sizeInByte)) {
                random.nextBytes(data);
                // Each chunk gets fresh random bytes, and the last one is cut to what remains:
                // 600000 bytes go out as 262144, 262144 and 75712.
                if (read > (sizeInByte - sizeBytes)) {
                    stream.write(data, 0, (int) (sizeInByte - sizeBytes));
                    sizeBytes += (sizeInByte - sizeBytes);
                    continue;
                }
                stream.write(data, 0, read);
                sizeBytes += read;
            }
            stream.flush();
        }catch (IOException e) {
            //on upload, an exception here means server closed connection
        }
        // After a failed write the loop ends and the bytes written before it are returned, since
        // the count grows only after a write succeeds.
        return sizeBytes;
    }

    @Override
    public long getExpectedSize() {
        return -1;
    }

    @Override
    public int readResponse(Socket socket, BufferedReader reader) throws ShooterSocketException {
        try {
            int length = 0;
            int responseCode = -1;
            String line;
            // Reads reply lines up to the first empty line or end of stream. Example: "HTTP/1.1
            // 201 Created" gives 201, and the code stays -1 without an HTTP line.
            while ((line = reader.readLine()) != null && !TextUtils.isEmpty(line)) {
                if (line.startsWith("HTTP")) {
                    responseCode = Integer.parseInt(line.substring(9, 12));
                }
                length++;
            }
            // An empty first line or an immediate end of stream counts as no reply.
            if (length == 0) {
                throw new ShooterSocketException(ShooterSocketException.ExtendedCode.TRANSFER_FAILED_EXCEPTION,
                        new IOException("No server response"));
            }
            return responseCode;
        } catch (IOException e) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.TRANSFER_FAILED_EXCEPTION, e);
        }
    }
}
