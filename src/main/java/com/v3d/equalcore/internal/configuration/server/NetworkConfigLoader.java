/*
 * Fetches the configuration from the server, saves the body to a new file and parses it.
 * fetchConfiguration fills a ConfigurationService request builder from ConfigRequest, the pending
 * KPI total, an optional GPS position and an optional cached hint, then fetchStream makes the
 * call. A 304 reply yields null, which loadConfiguration treats as up to date. Otherwise the body
 * is written to a timestamped file and parsed from there, and the file's path is stored in the
 * result. HTTP and I/O failures both end as EQTechnicalException code 5000.
 */
package com.v3d.equalcore.internal.configuration.server;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.ConfigurationService;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper for loading config from a remote server
 *
 */
public class NetworkConfigLoader extends BaseConfigLoader {

    public final ConfigurationService httpClient;
    public final ConfigRequest request;
    public final PendingKpiCounter deviceInfo;
    /**
     * Optional: when the pair or its first value is null, no hint fields are sent. The Integer
     * goes out as the detected transition id, and the RequestContext fills the device fields.
     */
    public final androidx.core.util.Pair<Integer, RequestContext> cachedHint;

    /**
     * Builds the ConfigurationService from the request's server URL, the customer config and the
     * license manager's store, and uses a default parser.
     */
    public NetworkConfigLoader(Context context, ConfigRequest configRequest, EqualoneConfig customerConfig,
                               androidx.core.util.Pair<Integer, RequestContext> cachedHint, LicenseManager licenseManager,
                               PendingKpiCounter deviceInfo) {
        this(context, new ConfigurationService(configRequest.getServerUrl(), customerConfig, licenseManager.getStore()),
                new ConfigServerParser(), configRequest, cachedHint, deviceInfo);
    }

    public NetworkConfigLoader(Context context, ConfigurationService pHttpClient,
                               ConfigServerParser parser, ConfigRequest configRequest,
                               androidx.core.util.Pair<Integer, RequestContext> cachedHint, PendingKpiCounter deviceInfo) {
        super(context, parser);
        this.httpClient = pHttpClient;
        this.cachedHint = cachedHint;
        this.request = configRequest;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns null for a 304 reply and otherwise the open body stream, which the caller then owns.
     * isError is checked before the 304 test. A status it flags, say 503, fails with code 5000 and
     * the message "HTTP code error (503)".
     */
    public InputStream fetchStream(ConfigurationService.ConfigurationParamsBuilder builder, boolean forceHttp) throws EQTechnicalException, IOException {
        ServerResponse response = httpClient.fetchConfiguration(forceHttp, builder);
        if (response.isError()) {
            throw new EQTechnicalException(5000,
                    new StringBuilder("HTTP code error (").append(response.getStatusCode()).append(")").toString());
        } else if (response.getStatusCode() == 304) {
            // Configuration not modified
            return null;
        } else {
            return response.openBodyStream();

        }
    }

    @Override
    public ServerConfiguration fetchConfiguration() throws EQTechnicalException {
        EQLog.d(BaseConfigLoader.TAG, "loadConfiguration()");
        try {
            ConfigurationService.ConfigurationParamsBuilder builder = new ConfigurationService.ConfigurationParamsBuilder();
            builder.setDqaInstallationDirectory(request.getProfileName())
                    .setScenarioVersion(request.getVersion())
                    .setScenarioId(request.getCampaignId())
                    .setDqaVersion(request.getVersionCode())
                    .setDqaLog(request.getLogLevel())
                    .setActive(request.isEnabled())
                    .setClusterStatus(request.getClusterStatus())
                    .setGroupId(request.getGroupId())
                    .setPendingKpis(deviceInfo.getPendingTotal());

            // Position fields are sent only when the request carries a GPS part. The time is cast
            // to long before an integer division by 1000, so 12345 becomes 12.
            EQGpsKpiPart gps = request.getGpsPart();
            if (gps != null) {
                builder.setLatitudePosition(gps.getLatitude())
                        .setLongitudePosition(gps.getLongitude())
                        .setTimestampPosition((long) gps.getTime() / 1000);
            }

            // The hint's values are sent under different names: token as the OS version, id as the
            // manufacturer, name as the model and label as the agent version.
            if (cachedHint != null && cachedHint.first != null) {
                builder.setDetectedTransitionId(cachedHint.first);
                builder.setOsVersion(cachedHint.second.getToken())
                        .setManufacturer(cachedHint.second.getId())
                        .setModel(cachedHint.second.getName())
                        .setAgentVersion(cachedHint.second.getLabel());
                // Only the first thresholds pair is sent, as SIM MCC then MNC. Later pairs are
                // ignored, and an empty list sends neither.
                if (!cachedHint.second.getThresholds().isEmpty()) {
                    builder.setSimMcc(cachedHint.second.getThresholds().get(0).first)
                            .setSimMnc(cachedHint.second.getThresholds().get(0).second);
                }
            }

            // Read before the request, and used to name the file the response is saved to.
            long time = System.currentTimeMillis();
            // A forced http fetch is requested only when a previous version exists (not -1) and the
            // request forces http.
            InputStream input = fetchStream(builder, request.getVersion() != -1 && request.isForceHttp());
            if (input != null) {
                // This name differs from BaseConfigLoader.getConfigFile, so the file
                // FileConfigLoader reads is not overwritten. Each successful fetch leaves a new
                // file, and mPath tells the caller which one.
                String path = getFilesDirectory(getContext()) + "/com.v3d.eqcore.config_" + time + ".xml";
                File file = new File(path);
                FileUtils.writeStreamToFile(input, file);
                // Parsing reads back the saved file rather than the network stream, so the result
                // matches what is on disk. parseStream closes this file stream.
                ServerConfiguration config = parseStream(new FileInputStream(file));
                config.mPath = path;
                return config;
            } else {
                return null;
            }
        } catch (IOException e) {
            EQLog.d(BaseConfigLoader.TAG, e, "");
            throw new EQTechnicalException(5000, "Network error", e);
        }
    }
}
