/*
 * Sends one blocking HTTP call to a shooter URL and turns the outcome into a ResultResponse state.
 * Each call builds its own OkHttp client whose connect, read and write timeouts all equal the
 * given value. If there is data to send, the request is a POST whose text body starts with a fixed
 * semicolon-separated header line and ends with the ENDOFPOST marker. Otherwise it is a plain GET.
 * A 2xx reply counts as OK only when it carries the mScoreURL header; other outcomes map to
 * header, no-results, HTTP error, timeout, exception or wrong-parameter states.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.results;

import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.scenario.kpi.collector.ResultSample;
import com.v3d.equalcore.internal.scenario.kpi.collector.SampleSerializer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Make http call to shooter and retrieve the mscore identifier
 *
 */
public final class ShooterHttpClient {

    /**
     * The media type of the posted content
     */
    public static final MediaType mediaType = MediaType.parse("application/txt; charset=utf-8");

    /**
     * Shared by every postWithPayload call to turn the sample list into the text placed between
     * the header line and the ENDOFPOST marker.
     */
    public final SampleSerializer payloadBuilder;

    /**
     * Only the serializer is created here; clients are built per call, so the timeout can differ
     * from one call to the next.
     */
    public ShooterHttpClient() {
        payloadBuilder = new SampleSerializer();
    }

    /**
     * Requests the shooter results from the given url, posting the samples if there are any
     *
     * @param rootURL the url to call
     * @param samples the samples to post
     * @param socketTimeout the connect, read and write timeout in milliseconds
     * @return the ResultResponse object which contain the shooter interface data about the connection request
     */
    public ResultResponse postWithPayload(String rootURL, List<ResultSample> samples, final long socketTimeout) {
        // A null URL skips all network work and falls through to WRONG_PARAMETERS at the end of
        // the method.
        if(rootURL!=null) {
            EQLog.d("MSCORE-SHOOTER", rootURL);

            // Build a client with the given timeout for connect, read and write
            OkHttpClient.Builder okHttpClientBuider = new OkHttpClient.Builder();
            // The timeouts are set on this builder, and the client used for the call is built from
            // it on the next line; the build() result at the end of this chain is not kept.
            okHttpClientBuider.connectTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .build();
            // For example, a socketTimeout of 5000 gives a 5 s limit on connecting and on each
            // read and write.
            OkHttpClient client = okHttpClientBuider.build();

            // For all builders/parsers, create the send field
            Request request;
            StringBuilder builder = new StringBuilder();
            // The samples list must not be null, since size() is called on it; an empty list sends
            // a GET with no body.
            if (samples.size() > 0) {
                RequestBody body;
                builder.append("IFS;TIME_ELAPSED_MS;THROUGHPUT_KBPS;GPS_LAT;GPS_LONG;GPS_RADIUS;VERSION;NETSTAT;DATASTATE;MCC;MNC;CID;LAC;BEARER;PSC;RSSI;RSSI_RAW;CQI;RSRP;RSRP_RAW;RSRQ;RSRQ_RAW;SNR;SNR_RAW;IP;IMSI;WIFI_STATE;WIFI_SSID;WIFI_BSSID;WIFI_FREQ;WIFI_SPEED;WIFI_RSSI;IMEI;GPS_LAT;GPS_LONG;GPS_RADIUS;GPS_TIMESTAMP;DATE_ISO;RADIO_RNC;RADIO_TIMING_ADVANCE;RADIO_BAND;RADIO_BANDWIDTH;RADIO_EARFCN;RADIO_DISTANCE;RADIO_API;5GHZ_COMPATIBLE;WIFI_BANDWIDTH;WIFI_CHANNEL;WIFI_SCAN_DETECTED;WIFI_DISTANCE;#CONCURRENT_APS;BEST_CHANNEL;BEST_CONCURRENT_AP_RSSI;#FREE_5GHZ_CHANNELS;WIFI_5GHZ_BEST_CHANNEL_MARGIN;DUAL_BAND;WORST_INTERFERER_MARGIN;#24GHZ_APS;#5GHZ_APS;#SINR_INTERFERING_APS;#RSSI_INTERFERING_APS;#REPEATERS;#24GHZ_REPEATERS;#5GHZ_REPEATERS;BEST_REPEATER_MARGIN;SERIAL_NUMBER;MODEL;FIRMWARE_VERSION;FIXED_LINE_TECHNO;RX_BANDWIDTH;TX_BANDWIDTH;RX_LOAD;TX_LOAD;RX_LINE_SPEED;TX_LINE_SPEED;#RX_PACKETS_ERRORS;#TX_PACKETS_ERRORS;#RX_PACKETS_DISCARDS;#TX_PACKETS_DISCARDS;PRIMARY_DNS_SERVER;SECONDARY_DNS_SERVER;MEMORY_LOAD;AGENT_UPTIME;#REBOOT_NUMBER;AGENT_RSSI;AGENT_RATE;AGENT_MCS;AGENT_BAND;IP_ADDRESS;CPU_LOAD;#LOCAL_CRC;#REMOTE_CRC;#LOCAL_HEC;#REMOTE_HEC;#ACTIVE_DEVICES;#WIFI_DEVICES;#5GHZ_DEVICES;#ETHERNET_DEVICES;#PLC_DEVICES;#24GHZ_LOW_RSSI;#24GHZ_GOOD_RSSI_BAD_RATE;#5GHZ_LOW_RSSI;#5GHZ_GOOD_RSSI_LOW_RATE;RESERVED;")
                        .append("\n")
                        .append(payloadBuilder.serialize(samples))
                        .append("ENDOFPOST");
                // The posted text is the header line, a newline, the serialized samples, then
                // ENDOFPOST, sent with the text media type declared above.
                body = RequestBody.create(mediaType, builder.toString());
                request = new Request.Builder()
                        .url(rootURL)
                        .post(body)
                        .build();
            } else {
                // With no method set, OkHttp sends a GET to the same URL.
                request = new Request.Builder()
                        .url(rootURL)
                        .build();
            }
            // execute() blocks the calling thread until a response arrives, a timeout fires, or an
            // IOException is thrown.
            try {
                // Send the request
                Response response = client.newCall(request).execute();
                // isSuccessful() is true only for codes 200 to 299.
                if (response.isSuccessful()) {
                    // A 2xx reply still fails when this header is absent; its value is only
                    // null-checked, and the returned data is the response body.
                    String shooterId = response.header("mScoreURL", null);
                    if(shooterId ==null) {
                        // The unread body is closed to release the connection before returning.
                        response.body().close();
                        return new ResultResponse(ResultResponse.State.MISSING_MSCORE_HEADER);
                    }
                    // Reading the body with string() consumes and closes it.
                    return new ResultResponse(ResultResponse.State.OK, response.body().string());
                } else {
                    // The body is closed first; the status code and message stay readable
                    // afterwards for the branch below.
                    response.body().close();
                    // No results found
                    if (isNoResultsResponse(response))
                        return new ResultResponse(ResultResponse.State.NO_RESULTS_FOUND, response.code(), response.message());

                        // Other errors with returned http code
                    else
                        return new ResultResponse(ResultResponse.State.HTTP_ERROR, response.code(), response.message());
                }
            } catch (IOException e) {
                // The timeout check below is a case-insensitive text match on the message. An
                // exception whose message contains "timeout" gives CONNECTION_TIMEOUT, and any
                // other message, or a null one, gives CONNECTION_EXCEPTION.
                EQLog.v("MSCORE-SHOOTER", "IOException occurred while retrieved results" + e);
                // Check if it is either a timeout or another error
                if (e.getLocalizedMessage() != null && e.getLocalizedMessage().toLowerCase().contains("timeout")) {
                    return new ResultResponse(ResultResponse.State.CONNECTION_TIMEOUT);
                } else
                    return new ResultResponse(ResultResponse.State.CONNECTION_EXCEPTION);
            }
        }
        return new ResultResponse(ResultResponse.State.WRONG_PARAMETERS);
    }

    /**
     * Follows the same client, request and response handling as postWithPayload, but takes text
     * that is already formatted instead of samples. A null or empty body sends a GET.
     */
    public ResultResponse postWithBody(String rootURL,String body,final long socketTimeout) {
        if(rootURL!=null) {
            EQLog.d("MSCORE-SHOOTER", rootURL);

            // Build a client with the given timeout for connect, read and write
            OkHttpClient.Builder okHttpClientBuider = new OkHttpClient.Builder();
            // As above, the client comes from this configured builder on the following line.
            okHttpClientBuider.connectTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                    .build();
            OkHttpClient client = okHttpClientBuider.build();

            // For all builders/parsers, create the send field
            Request request;
            if (body != null && !TextUtils.isEmpty(body)) {
                StringBuilder builder = new StringBuilder();
                RequestBody requestBody;
                builder.append("IFS;TIME_ELAPSED_MS;THROUGHPUT_KBPS;GPS_LAT;GPS_LONG;GPS_RADIUS;VERSION;NETSTAT;DATASTATE;MCC;MNC;CID;LAC;BEARER;PSC;RSSI;RSSI_RAW;CQI;RSRP;RSRP_RAW;RSRQ;RSRQ_RAW;SNR;SNR_RAW;IP;IMSI;WIFI_STATE;WIFI_SSID;WIFI_BSSID;WIFI_FREQ;WIFI_SPEED;WIFI_RSSI;IMEI;GPS_LAT;GPS_LONG;GPS_RADIUS;GPS_TIMESTAMP;DATE_ISO;RADIO_RNC;RADIO_TIMING_ADVANCE;RADIO_BAND;RADIO_BANDWIDTH;RADIO_EARFCN;RADIO_DISTANCE;RADIO_API;5GHZ_COMPATIBLE;WIFI_BANDWIDTH;WIFI_CHANNEL;WIFI_SCAN_DETECTED;WIFI_DISTANCE;#CONCURRENT_APS;BEST_CHANNEL;BEST_CONCURRENT_AP_RSSI;#FREE_5GHZ_CHANNELS;WIFI_5GHZ_BEST_CHANNEL_MARGIN;DUAL_BAND;WORST_INTERFERER_MARGIN;#24GHZ_APS;#5GHZ_APS;#SINR_INTERFERING_APS;#RSSI_INTERFERING_APS;#REPEATERS;#24GHZ_REPEATERS;#5GHZ_REPEATERS;BEST_REPEATER_MARGIN;SERIAL_NUMBER;MODEL;FIRMWARE_VERSION;FIXED_LINE_TECHNO;RX_BANDWIDTH;TX_BANDWIDTH;RX_LOAD;TX_LOAD;RX_LINE_SPEED;TX_LINE_SPEED;#RX_PACKETS_ERRORS;#TX_PACKETS_ERRORS;#RX_PACKETS_DISCARDS;#TX_PACKETS_DISCARDS;PRIMARY_DNS_SERVER;SECONDARY_DNS_SERVER;MEMORY_LOAD;AGENT_UPTIME;#REBOOT_NUMBER;AGENT_RSSI;AGENT_RATE;AGENT_MCS;AGENT_BAND;IP_ADDRESS;CPU_LOAD;#LOCAL_CRC;#REMOTE_CRC;#LOCAL_HEC;#REMOTE_HEC;#ACTIVE_DEVICES;#WIFI_DEVICES;#5GHZ_DEVICES;#ETHERNET_DEVICES;#PLC_DEVICES;#24GHZ_LOW_RSSI;#24GHZ_GOOD_RSSI_BAD_RATE;#5GHZ_LOW_RSSI;#5GHZ_GOOD_RSSI_LOW_RATE;RESERVED;")
                        .append("\n")
                        .append(body)
                        .append("ENDOFPOST");
                // The request body is created from the body argument as passed in.
                requestBody = RequestBody.create(mediaType, body);
                request = new Request.Builder()
                        .url(rootURL)
                        .post(requestBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(rootURL)
                        .build();
            }
            try {
                // Send the request
                Response response = client.newCall(request).execute();
                // The response is mapped to a state exactly as in postWithPayload.
                if (response.isSuccessful()) {
                    String shooterId = response.header("mScoreURL", null);
                    if(shooterId ==null) {
                        response.body().close();
                        return new ResultResponse(ResultResponse.State.MISSING_MSCORE_HEADER);
                    }
                    return new ResultResponse(ResultResponse.State.OK, response.body().string());
                } else {
                    response.body().close();
                    // No results found
                    if (isNoResultsResponse(response))
                        return new ResultResponse(ResultResponse.State.NO_RESULTS_FOUND, response.code(), response.message());

                        // Other errors with returned http code
                    else
                        return new ResultResponse(ResultResponse.State.HTTP_ERROR, response.code(), response.message());
                }
            } catch (IOException e) {
                //Check if it is either a timeout or another error
                if (e.getLocalizedMessage() != null && e.getLocalizedMessage().toLowerCase().contains("timeout")) {
                    // Timeouts are detected by the same "timeout" text match on the exception
                    // message.
                    return new ResultResponse(ResultResponse.State.CONNECTION_TIMEOUT);
                } else
                    EQLog.w("V3D-KPI-POSTPROCESSING", "Http call exception :" + e);
                // Only the log call is governed by the else, so this return runs for every
                // exception that did not match the timeout check.
                return new ResultResponse(ResultResponse.State.CONNECTION_EXCEPTION);
            }
        }
        // Reached only when rootURL is null.
        return new ResultResponse(ResultResponse.State.WRONG_PARAMETERS);
    }

    /**
     * @return true if the shooter answered with the code 530, meaning that no result was found
     */
    private boolean isNoResultsResponse(Response response) {
        // Status 530 maps to NO_RESULTS_FOUND; any other non-2xx code, such as 500, maps to
        // HTTP_ERROR with its code and message.
        return response.code() == 530;
    }
}
