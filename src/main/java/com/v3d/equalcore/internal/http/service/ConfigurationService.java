/*
 * Posts the device's state to the configuration endpoint. fetchConfiguration completes the
 * caller's ConfigurationParamsBuilder with the license's dqaId, fixed os and application names,
 * the configuration version and the crash-protection state read from SafeModeManager, then sends
 * it through the inherited form POST. The nested builder turns typed device, SIM, position and
 * scenario values into string form fields. Each setter returns the builder so calls can be
 * chained.
 */
package com.v3d.equalcore.internal.http.service;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import java.io.IOException;
import java.net.URL;

public class ConfigurationService extends BaseService {

    /**
     * Read once from the customer configuration at construction. The value -1 means no version is
     * configured.
     */
    public final int defaultVersion;

    public ConfigurationService(URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider provider) {
        super("configuration", serviceLocatorUrl, customerConfig, provider);
        this.defaultVersion = customerConfig.getConfigurationVersion();
    }

    public ServerResponse fetchConfiguration(boolean fallback, ConfigurationParamsBuilder paramsBuilder) throws IOException {
        if (fallback) {
            // The scheme rewrite is stored in serviceUrl, so this call and every later call on the
            // instance go over http, even when fallback is false afterwards.
            serviceUrl = String.valueOf(HttpUtils.replaceProtocol("http", new URL(this.serviceUrl)));
        }
        // Construction des params et appel du WS sous-jacent
        int version = defaultVersion != -1 ? defaultVersion : 20;
        paramsBuilder.setDqaId(deviceInfo.loadLicense().getDqaId());
        paramsBuilder.addParam("os", "android");
        paramsBuilder.addParam("applicationName", "dqa");
        // The configured version is sent unless it is -1, in which case 20 is sent. For example, a
        // configured 25 sends "25" and -1 sends "20".
        paramsBuilder.addParam("configurationVersion", String.valueOf(version));
        // Crash protection counts as on for every SafeModeState except DISABLED, and is sent as 1
        // or 0.
        boolean crashProtection = SafeModeManager.getInstance().getState() != SafeModeState.DISABLED;
        paramsBuilder.addParam("crashProtection", String.valueOf(crashProtection ? 1 : 0));
        Long timeInMili = null;
        // When protection is on, the date sent is when safe mode was entered; when off, when it
        // was exited. A null date leaves lastCrashProtectionChange out of the request.
        if (crashProtection) {
            timeInMili = SafeModeManager.getInstance().getEnterSafeModeDate();
        } else {
            timeInMili = SafeModeManager.getInstance().getExitSafeModeDate();
        }
        if (timeInMili != null) {
            paramsBuilder.addParam("lastCrashProtectionChange", String.valueOf(timeInMili));
        }
        return post(paramsBuilder);
    }

    public static class ConfigurationParamsBuilder extends BaseParams {

        public ConfigurationParamsBuilder setDqaId(String uuid) {
            return addParam("dqaId", uuid);
        }

        public ConfigurationParamsBuilder setDqaInstallationDirectory(String dqaInstallationDirectory) {
            return addParam("dqaInstallationDirectory", dqaInstallationDirectory);
        }

        public ConfigurationParamsBuilder setManufacturer(String manufacturer) {
            return addParam("manufacturer", manufacturer);
        }

        public ConfigurationParamsBuilder setModel(String model) {
            return addParam("model", model);
        }

        public ConfigurationParamsBuilder setDetectedTransitionId(int detectedTransitionId) {
            return addParam("detectedTransitionId", String.valueOf(detectedTransitionId));
        }

        public ConfigurationParamsBuilder setDqaVersion(int dqaVersion) {
            return addParam("dqaVersion", String.valueOf(dqaVersion));
        }

        public ConfigurationParamsBuilder setScenarioVersion(long scenarioVersion) {
            return addParam("scenarioVersion", String.valueOf(scenarioVersion));
        }

        public ConfigurationParamsBuilder setScenarioId(int scenarioId) {
            return addParam("scenarioId", String.valueOf(scenarioId));
        }

        public ConfigurationParamsBuilder setSimMcc(int simMcc) {
            return addParam("simMcc", String.valueOf(simMcc));
        }

        public ConfigurationParamsBuilder setSimMnc(int simMnc) {
            return addParam("simMnc", String.valueOf(simMnc));
        }

        public ConfigurationParamsBuilder setOsVersion(String osVersion) {
            return addParam("osVersion", osVersion);
        }

        public ConfigurationParamsBuilder setActive(boolean active) {
            // The boolean is sent as "1" or "0", not as true or false.
            return addParam("active", active ? "1" : "0");
        }

        public ConfigurationParamsBuilder setDqaLog(int dqaLog) {
            return addParam("dqaLog", String.valueOf(dqaLog));
        }

        public ConfigurationParamsBuilder setLatitudePosition(double latitudePosition) {
            return addParam("latitudePosition", String.valueOf(latitudePosition));
        }

        public ConfigurationParamsBuilder setLongitudePosition(double longitudePosition) {
            return addParam("longitudePosition", String.valueOf(longitudePosition));
        }

        public ConfigurationParamsBuilder setTimestampPosition(long timestampPosition) {
            return addParam("timestampPosition", String.valueOf(timestampPosition));
        }

        public ConfigurationParamsBuilder setPendingKpis(Integer pendingKpis) {
            // A null value leaves the builder unchanged and sends no pendingKpis field.
            // setClusterStatus and setGroupId below follow the same rule.
            if (pendingKpis != null) {
                return addParam("pendingKpis", String.valueOf(pendingKpis));
            }
            return this;
        }

        public ConfigurationParamsBuilder setAgentVersion(String agentVersion) {
            return addParam("agentVersion", agentVersion);
        }

        public ConfigurationParamsBuilder setClusterStatus(ClusterStatus clusterStatus) {
            if (clusterStatus != null) {
                // The status is sent as its enum ordinal, so reordering the ClusterStatus
                // constants changes the numbers the server receives.
                return addParam("clusterStatus", String.valueOf(clusterStatus.ordinal()));
            }
            return this;
        }

        public ConfigurationParamsBuilder setGroupId(Integer groupId) {
            if (groupId != null) {
                return addParam("groupId", String.valueOf(groupId));
            }
            return this;
        }

        @Override
        public ConfigurationParamsBuilder addParam(String key, String value) {
            // The override narrows the return type so chained setters keep the subclass type. The
            // cast holds only if BaseParams.addParam returns the same instance.
            return (ConfigurationParamsBuilder) super.addParam(key, value);
        }
    }
}
