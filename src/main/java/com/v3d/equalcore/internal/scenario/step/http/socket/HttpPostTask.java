package com.v3d.equalcore.internal.scenario.step.http.socket;

import android.text.TextUtils;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

/**
 * Uploads expectedPayloadLength random bytes in chunks sized by getGenerationCode, then reads the
 * server's status and headers.
 */
public class HttpPostTask extends EQSocketHttpTask {

    /**
	 * HTTP POST task constructor.
	 * 
	 * @param index  task index in the step.
	 * @param config step execution details configuration.
	 * @param debug true if debugging enabled, otherwise false.
	 * @param url target URL for upload.
	 * @param listener {@link HttpTaskListener} object.
	 * @param baseTime instant of the task start.
	 * @param providerService instance of the provider service.
	 */
	public HttpPostTask(final int index, final HttpStepDetailConfig config, final boolean debug, final String url, final HttpTaskListener listener, long baseTime, ProviderService providerService) {
		super(index, url, listener, config, debug, baseTime, providerService);
	}

	@Override
    public long prepareRequest(Socket socket, URL targetUrl, long expectedPayloadLength, OutputStream outputStream) throws EQSocketHttpException {
		try {
			// The blank line after the Content-Disposition line ends the header block.
			String bodyHeader = "Content-Disposition: form-data; name=\"uploadedfile\";" +
				"filename=\"mysla.file\"" + "\r\n" +
				"\r\n";

			String header = "POST "+HttpUtils.requestPath(targetUrl)+(targetUrl.getQuery() != null ? ("?"+targetUrl.getQuery()) : "")+" HTTP/1.1";
			header += "\r\n";
			// The Host header carries the port given by HttpUtils.getPortOrDefault.
			header += "Host: "+targetUrl.getHost()+":"+HttpUtils.getPortOrDefault(targetUrl)+"\r\n";
			// Equals the number of random bytes that sendRequest writes.
			header += "Content-Length: " + (expectedPayloadLength) + "\r\n";

			header += "Content-Type: application/octet-stream;\r\n";
			header += bodyHeader;

			// Write the HTTP header
			outputStream.write((header).getBytes("UTF-8"));
			outputStream.flush();

			// The upload counts as started once the headers are flushed, because no response is
			// awaited before the body.
			responseStartTime = System.currentTimeMillis();
			state = State.TRANSFERING;
			if (listener != null) {
				listener.onTransferUpdate(index);
			}

			return expectedPayloadLength;
		}
		catch (IOException e) {
			// While closing, a write failure is swallowed and the full expected length is
			// returned.
			if (!closing) {
                throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.TRANSFER_FAILED, e);
            }
			else {
				return expectedPayloadLength;
			}
		}
	}

	@Override
    public long sendRequest(Socket socket, long expectedPayloadLength, OutputStream outputStream) throws EQSocketHttpException {
		// A write failure is reported as TRANSFER_FAILED unless the task is marked closing during
		// the send.
		closing = false;
		// Generate random data
		Random rand = new Random();
		try {
            // The chunk size is capped at the payload. With 0 bytes the loop is skipped and no
            // data is written.
            networkGeneration = (int) Math.min(expectedPayloadLength, (long) networkGeneration);
			byte[] chunks = new byte[networkGeneration];
			transferredBytes = 0;

			// Send all the data
			while(transferredBytes < expectedPayloadLength) {
				rand.nextBytes(chunks);
				// The last chunk is cut to the remainder: 20000 bytes with 8192-byte chunks are
				// sent as 8192, 8192 and 3616.
				if(networkGeneration > expectedPayloadLength - transferredBytes) {
					outputStream.write(chunks, 0, (int) (expectedPayloadLength - transferredBytes));
					transferredBytes += (expectedPayloadLength - transferredBytes);
				}
				else {
					outputStream.write(chunks, 0, networkGeneration);
					transferredBytes += (long) networkGeneration;
				}
			}

			// Flush the buffer; nothing follows the announced payload
			String extDataBoundary = "";
			outputStream.write(extDataBoundary.getBytes("UTF-8"));
			outputStream.flush();

			return transferredBytes;
		}
		catch (IOException e) {
			// On success, transferEndTime is set instead when the status line arrives in
			// readResponse.
			transferEndTime = System.currentTimeMillis();
			if (!closing) {
                throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.TRANSFER_FAILED, e);
            }
			else {
				return transferredBytes;
			}
		}
	}

	@Override
	public void readResponse(Socket socket, BufferedReader inputStream) throws EQSocketHttpException {
		String readLine;
		try {
			HashMap<String, String> headerParams = new HashMap<>();
			int parameter = 0;
			// Reading stops at the first empty line or at end of stream.
			while(((readLine = inputStream.readLine()) != null) && !TextUtils.isEmpty(readLine)) {
				// Check first response line is of type:
				//		<Protocol> <HttpVersion> [<HttpExtendedCode> [Details]]
				if(parameter == 0) {
					transferEndTime = System.currentTimeMillis();
					if (readLine.contains("200")) {
						// Do nothing
					} else {
						throw new IOException("Error HTTP : " + readLine);
					}
				}
				else {
					int colonIndex = readLine.indexOf(":");
					if(colonIndex < 0) {
						throw new IOException ("Unable to parse header: " + readLine);
					}
					// Names keep their case, so the EQual matches below are case-sensitive.
					String headerName = readLine.substring(0, colonIndex).trim();
					String headerValue = readLine.substring(colonIndex + 1).trim();
					headerParams.put(headerName, headerValue);
				}
				parameter++;
			}

			// Thrown directly rather than as an IOException, so it escapes even while closing.
			if (parameter == 0) {
				throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.TRANSFER_FAILED, new IOException("No server response"));
			}

			// Save response timestamp
			responseTimestamp = System.currentTimeMillis();

			// Parse response headers with EQual headers
			String finalHeader = null;
			// HashMap order is unspecified, so the parts may join in either order, e.g.
			// "ApplicationVolume : 12 | Delay: 40".
			for (String key : headerParams.keySet()) {
				if (key.contains("EQualOneVolume")){
					if (finalHeader == null)
						finalHeader = "ApplicationVolume : " + headerParams.get(key);
					else 
						finalHeader = finalHeader + " | ApplicationVolume : " + headerParams.get(key);	
				}
				else if (key.contains("EQualOneDelay")) {
					if (finalHeader == null)
						finalHeader = "Delay : " + headerParams.get(key);
					else 
						finalHeader = finalHeader + " | Delay: " + headerParams.get(key);	
				}
			}
			// Set terminaison code from delay or volume
			if (finalHeader != null)
				kpiPart.setTerminaisonCode(finalHeader);

		} catch (IOException e) {
			// While closing, parse errors are dropped and no terminaison code is set.
			if(!closing) {
                throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.TRANSFER_FAILED, e);
            }
		}
	}

    @Override
    public int getGenerationCode(EQNetworkDetailedGeneration generation) {
        // 2G and 2G+ use 8192-byte chunks, and every other generation uses 262144.
        switch (generation) {
            case NORM_2G:
            case NORM_2GP:
                return 8192;
            default:
                return 262144;
        }
    }
}
