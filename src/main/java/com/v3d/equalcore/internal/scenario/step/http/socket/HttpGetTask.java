package com.v3d.equalcore.internal.scenario.step.http.socket;

import android.util.Log;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Downloads over a raw socket: prepareRequest sends the GET and parses the response headers, and
 * sendRequest counts the body bytes without keeping them.
 */
public class HttpGetTask extends EQSocketHttpTask {

    /**
     * Size of the object in kbytes
     */
    public long size = 0;

	/**
	 * HTTP GET task constructor.
	 * 
	 * @param index  task index in the step.
	 * @param config step execution details configuration.
	 * @param debug true if debugging enabled, otherwise false.
	 * @param url source URL for download.
	 * @param listener {@link HttpTaskListener} object.
	 * @param baseTime instant of the task start.
	 * @param providerService instance of the provider service.
	 */
	public HttpGetTask(final int index, final HttpStepDetailConfig config, final boolean debug, final String url, final HttpTaskListener listener, long baseTime, ProviderService providerService) {
		super(index, url, listener, config, debug, baseTime, providerService);

        // Configured size is in kbytes and is the fallback body length when no Content-Length is
        // sent: 500 gives 500 * 1000 = 500000 bytes.
        this.size = config.getSize();
	}

	@Override
    public long prepareRequest(Socket socket, URL targetUrl, long size, OutputStream outputStream) throws EQSocketHttpException {
		// Only a Host header is sent, and the trailing "\r\n\r\n" ends the header block.
		String header = "GET " + HttpUtils.requestPath(targetUrl);
		header += targetUrl.getQuery() != null ? "?" + targetUrl.getQuery() : "";
		header += " HTTP/1.1\r\n" +
		"Host: "+targetUrl.getHost()+"\r\n\r\n";

		Log.v("V3D-EQ-SCENARIO", "url:" + header);
		try {
			// Write the HTTP header
			outputStream.write(header.getBytes());
			outputStream.flush();

			// Output Map that will contain response headers sent by the distant server
			HashMap<String, String> responseHeaders = new HashMap<>();

			// Parse the response header
			try {
				// Headers are read one byte at a time so the loop stops exactly at the blank line
				// and no body byte is consumed before sendRequest counts them.
				byte[] buffer = new byte[1];
				StringBuilder readLine = new StringBuilder();
				boolean haveLine = false;
				boolean firstData = true;

				ArrayList<String> headerLines = new ArrayList<>();

				int available;
				while ((available = socket.getInputStream().read(buffer, 0, 1)) != -1) {
					// The first byte received sets responseStartTime and the TRANSFERING state,
					// and notifies the listener once.
					if (firstData) {
						responseStartTime = System.currentTimeMillis();
						state = State.TRANSFERING;
						if (listener != null) {
							listener.onTransferUpdate(index);
						}
						firstData = false;
					}

					String lineBuffer = new String(buffer);

					// A new line starts after a completed one, unless the header block is ending
					if (haveLine && !"\r".equals(lineBuffer)) {
						readLine = new StringBuilder();
					}
					haveLine = false;

					if (available == 0) {
						if (socket.getInputStream().read(buffer, 0, 1) >= 0) {
							readLine.append(lineBuffer);
						} else break;
					} else {
						readLine.append(lineBuffer);
						// A line ends when its tail is CRLF and is stored with that CRLF. Because
						// a completed line is kept when the next byte is '\r', "Host: x\r\n"
						// followed by "\r\n" gives the tail "\r\n\r\n", which ends the loop
						// without storing the blank line.
						if (readLine.length() > 4) {
							String check = readLine.toString();
							check = check.substring(check.length()-4);
							if (!"\r\n\r\n".equals(check)) {
								String end = check.substring(2);
								if ("\r\n".equals(end)) {
									haveLine = true;
									headerLines.add(readLine.toString());
								}
							} else break;
						}
					}
				}

				int parameter = 0;
				for(String line: headerLines) {
					// Check first response line is of type:
					//		<Protocol> <HttpVersion> [<HttpExtendedCode> [Details]]
					if (parameter == 0) {
						if (!line.contains("200")) {
							throw new IOException("Error HTTP : " + line);
						}
					} else {
						// Response header parameter has to be parsed
						int colonIndex = line.indexOf(":");
						if (colonIndex < 0) {
							throw new IOException ("Unable to parse header: " + line);
						}

						// Names are lower-cased so that "content-length" matches any casing. For a
						// duplicate name the last value wins.
						String headerName = line.substring(0, colonIndex).trim().toLowerCase(Locale.getDefault());
						String headerValue = line.substring(colonIndex + 1).trim();
						responseHeaders.put(headerName, headerValue);
					}
					parameter ++;
				}

				// A non-numeric Content-Length throws NumberFormatException, which the outer catch
				// reports as HTTP_FAILED.
				String lengthHeader = responseHeaders.get("content-length");
				if (lengthHeader != null) {
					return Long.parseLong(lengthHeader);
				} else {
					return this.size * 1000;
				}
			} catch (IOException e) {
				throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.HTTP_FAILED, e);
			}
		} catch (IOException | NumberFormatException e) {
			throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.HTTP_FAILED, e);
		}
	}

	@Override
    public long sendRequest(Socket socket, long expectedData, OutputStream outputStream) throws EQSocketHttpException {
		try {
			transferredBytes = 0;
            // The read chunk is capped at the expected length. With 0 expected, the buffer is
            // empty, the first read returns 0 and the loop ends at once.
            networkGeneration = (int) Math.min(expectedData, (long) networkGeneration);
			byte[] recvBuffer = new byte[networkGeneration];
			InputStream inputStream = socket.getInputStream();

			int nbRead;
			do {
				// A closed socket counts as a 0-byte read and ends the loop.
				nbRead = socket.isClosed() ? 0 : inputStream.read(recvBuffer, 0, networkGeneration);
				if (nbRead > 0) {
					transferredBytes += nbRead;

                    // Each read is shrunk to the remaining length so it never goes past the
                    // expected size. With 300000 expected and a 262144-byte first read, the next
                    // read asks for at most 37856 bytes.
                    networkGeneration = (int) Math.min(networkGeneration, expectedData - transferredBytes);

                    if(transferredBytes >= expectedData) { // Finish the GET if we have received expected size.
						break;
					}
				}
			} while (nbRead > 0);
			// Reached at end of stream, on a closed socket, or once the expected size has arrived.
			transferEndTime = System.currentTimeMillis();
			return transferredBytes;
		} catch (IOException e) {
			// Do not report an error if the task is being closed
			if (closing || reported) {
				transferEndTime = System.currentTimeMillis();
				return transferredBytes;
			}
			throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.TRANSFER_FAILED, e);
		}		
	}	

	/**
	 * The response headers were already consumed in prepareRequest.
	 */
	@Override
    public void readResponse(Socket socket, BufferedReader inputStream) throws EQSocketHttpException {
		// Do nothing
	}
	
	@Override
	public int getGenerationCode(EQNetworkDetailedGeneration generation) {
        // The generation is ignored: the GET read chunk is always 262144 bytes, and it is stored
        // for sendRequest.
        this.networkGeneration = 262144;
		return 262144;
	}
}
