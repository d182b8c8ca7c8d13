/*
 * Builds the query URLs sent to a test server: an /operation URL with test, session and cell
 * parameters plus filtered config entries, a /check URL with cell and user data for one candidate
 * host, and an /update_result URL naming the session. The session id and temporary id are fixed
 * once in the constructor, so every URL from one instance shares them. The network norm decides
 * whether da_cell carries the label (Wi-Fi) or the cell code (listed mobile norms). Scheme and
 * host come from the configured host string or the given URL, and the port always comes from
 * ShooterConfig. The /operation and /update_result builders return null when the host is missing
 * or cannot be parsed.
 */
package com.v3d.equalcore.internal.scenario.shooter;

import android.net.Uri;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.scenario.step.shooter.constants.ShooterUrlParams;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/* Helper to format url properly with the "/operation", "/check" and "/update_result" endpoints */
public class ShooterUrlBuilder implements ShooterUrlParams {

    public final String userId;
    public final int group;
    public final String sessionId;
    public final ShooterConfig settings;
    public final EQNetworkType network;
    public final String cellCode;
    public final String cellLabel;
    public final String tmpId;

    public ShooterUrlBuilder(String userId, int group, ShooterConfig settings, EQNetworkType network, Integer cellCode, String cellLabel) {
        this.userId = userId;
        this.group = group;
        this.settings = settings;
        // The session id is the user id, "_", then the creation time in epoch milliseconds, so
        // user "u1" gives "u1_" followed by that number.
        this.sessionId = userId + "_" + System.currentTimeMillis();
        // The id is drawn once and reused, so /operation and /update_result built by this instance
        // carry the same tmpid when several sockets are used.
        this.tmpId = String.valueOf(randomId());
        this.network = network;
        // A null cell code or label becomes an empty string, so da_cell reads "key:" rather than
        // "key:null".
        this.cellCode = (cellCode != null ? String.valueOf(cellCode) : "");
        this.cellLabel = (cellLabel != null ? cellLabel : "");
    }

    /**
     * Parameters go into a HashMap, so their order in the query string is not defined.
     */
    private HashMap<String, String> buildOperationParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("test", getTestType());

        paramsMap.put("sid", sessionId);
        paramsMap.put("uid", userId);
        paramsMap.put("nbi", "no");
        paramsMap.put("group", String.valueOf(group));
        // The date is taken when the URL is built, not when the session id was created.
        paramsMap.put("da_date", DateUtils.formatUtcTimestamp(System.currentTimeMillis(), Locale.getDefault()));
        paramsMap.put("da_server", settings.getUrl() != null ? settings.getUrl().toExternalForm() : "");

        String cell = null;
        // Norms not listed here leave cell null, and da_cell is then omitted.
        switch (network.getNorm()) {
            case WIFI:
                cell = network.getKey() + ":" + cellLabel;
                break;

            case NORM_GSM:
            case NORM_2G:
            case NORM_3G:
            case NORM_4G:
            case NORM_2GP:
            case NORM_3GP:
            case NORM_4GP:
                cell = network.getKey() + ":" + cellCode;
                break;

            default:
                break;
        }
        if (null != cell) {
            paramsMap.put("da_cell", cell);
        }

        // With more than one socket, the URL is marked multithreaded and carries tmpid; with 0 or
        // 1 socket, it carries "multithreading=no" and no tmpid.
        if (settings.getNbSocket() > 1) {
            paramsMap.put("multithreading", "yes");
            paramsMap.put("tmpid", tmpId);
        } else {
            paramsMap.put("multithreading", "no");
        }
        return paramsMap;
    }

    /**
     * Only da_cell, uid and da_server go into /check; the switch has no default, so unlisted norms
     * omit da_cell exactly as in buildOperationParams.
     */
    private HashMap<String, String> buildServerParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        String cell = null;
        switch (network.getNorm()) {
            case WIFI:
                cell = network.getKey() + ":" + cellLabel;
                break;

            case NORM_GSM:
            case NORM_2G:
            case NORM_3G:
            case NORM_4G:
            case NORM_2GP:
            case NORM_3GP:
            case NORM_4GP:
                cell = network.getKey() + ":" + cellCode;
                break;
        }

        if (null != cell) {
            paramsMap.put("da_cell", cell);
        }
        paramsMap.put("uid", userId);
        paramsMap.put("da_server", settings.getUrl() != null ? settings.getUrl().toExternalForm() : "");
        return paramsMap;
    }

    /**
     * Works on a copy, so the config map held by settings keeps its keys; every key in paramNames
     * is dropped, then volume for upload tests and timeout for service 4.
     */
    private HashMap<String, String> filterParams(HashMap<String, String> paramsMap) {
        HashMap<String, String> filteredMap = new HashMap<>(paramsMap);
        filteredMap.keySet().removeAll(paramNames);

        if(!settings.isDirectionIncoming()) {
            filteredMap.remove("volume");
        }
        if (settings.getDaService() == 4) {
            filteredMap.remove("timeout");
        }
        return filteredMap;
    }

    /**
     * appendQueryParameter adds and encodes each pair and never replaces one, so a key appended
     * twice appears twice.
     */
    private Uri.Builder appendParams(Uri.Builder builder, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Service 1, 2 and 3 get a DL or UL suffix from the direction, e.g. incoming with service 2
     * gives "flashtestDL"; service 4 gives "score" in both directions.
     */
    public String getTestType() {
        //compute test type
        String shooterType="";
        if(settings.isDirectionIncoming()){
            shooterType = "DL";
        }else{
            shooterType = "UL";
        }
        switch (settings.getDaService()) {
            case 1:
                return "shooter"+shooterType;

            case 2:
                return "flashtest"+shooterType;

            case 3:
                return "packetloss"+shooterType;

            case 4:
                return "score";

            default:
                return "unknown"+shooterType;
        }
    }

    /**
     * Build full /operation URL using all the Shooter parameters
     * @return string representation of the operation Url
     */
    public String buildOperationUrl() {
        Uri.Builder uriBuilder = new Uri.Builder();

        // Macro validation
        if (settings.getHost() == null) return null;

        // Base URL Build
        try {
            // Only the protocol and host of the configured string are kept; any port or path in it
            // is replaced by settings.getPort() and "operation".
            URL serverUrl = new URL(settings.getHost());
            uriBuilder
                    .scheme(serverUrl.getProtocol())
                    .encodedAuthority(serverUrl.getHost() + ":" + settings.getPort())
                    .path("operation")
            ;
        } catch (MalformedURLException e) {
            return null;
        }

        HashMap<String, String> paramsMap = buildOperationParams();
        uriBuilder = appendParams(uriBuilder, paramsMap);

        // Config entries are appended after the built parameters and pass through filterParams
        // first.
        HashMap<String, String> otherParams = filterParams(settings.getConfig());
        uriBuilder = appendParams(uriBuilder, otherParams);

        // The URI is built once for the log and again for the return value.
        EQLog.d("SHOOTER_MSCORE", "URL final: " + uriBuilder.build().toString());
        try {
            return uriBuilder.build().toString();
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Unlike the other builders, this one checks no host and takes scheme and host from the
     * candidate URL passed in.
     */
    public Uri buildCheckUri(URL url) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(url.getProtocol())
                .encodedAuthority(url.getHost() + ":" + settings.getPort())
                .path("check");

        HashMap<String, String> paramsMap = buildServerParams();
        uriBuilder = appendParams(uriBuilder, paramsMap);

        EQLog.d("SHOOTER_MSCORE", "URL final: " + uriBuilder.build().toString());
        try {
            return uriBuilder.build();
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Build full /update_result URL using all the Shooter parameters
     * @return string representation of the update_result Url
     */
    public String buildUpdateResultUrl() {
        Uri.Builder uriBuilder = new Uri.Builder();

        // Macro validation
        if (settings.getHost() == null) return null;

        // Base URL Build
        try {
            URL serverUrl = new URL(settings.getHost());
            uriBuilder
                    .scheme(serverUrl.getProtocol())
                    .encodedAuthority(serverUrl.getHost() + ":" + settings.getPort())
                    .path("update_result");
        } catch (MalformedURLException e) {
            return null;
        }

        uriBuilder.appendQueryParameter("uid", userId);
        uriBuilder.appendQueryParameter("sid", sessionId);
        // A new random value is drawn on each call, unlike tmpId, which stays fixed.
        uriBuilder.appendQueryParameter("random", String.valueOf(randomId()));

        // With a single socket, no multithreading parameter is sent at all, unlike /operation,
        // which sends "no".
        if (settings.getNbSocket() > 1) {
            uriBuilder.appendQueryParameter("multithreading", "yes");
            uriBuilder.appendQueryParameter("tmpid", tmpId);
        }

        EQLog.d("SHOOTER_MSCORE", "URL final: " + uriBuilder.build().toString());
        try {
            return uriBuilder.build().toString();
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Math.random() * 1E08 truncates to 0..99,999,999, and draws below 1024 are redrawn, e.g.
     * 0.00000512 gives 512 and loops again, so the id lies in 1024..99,999,999.
     */
    private String randomId() {
        long id = 0;
        while (id < 1024) {
            id = (long)(Math.random()* 1E08);
        }
        return String.valueOf(id);
    }
}
