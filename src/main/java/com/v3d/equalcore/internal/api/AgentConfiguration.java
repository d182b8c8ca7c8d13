/*
 * Declares the agent's configuration component: identity and server values, spooler size and
 * duration limits, roaming, scheduling and battery protection flags, anonymisation filters, and
 * per-service location and activation checks. Most members are getters.
 * setBatteryProtectionDisableDelay and setClusterId are setters, while activateBatteryProtection,
 * registerListener and putValue act on the implementation's state.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.EQAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.external.manager.result.enums.EQLiveDataEnum;
import com.v3d.equalcore.internal.coupon.CouponListener;
import com.v3d.equalcore.internal.engine.ConfigurationListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public interface AgentConfiguration extends Component {
    String getAgentVersion();

    String getDqaId();

    String getFolder();

    URL getServerURL();

    String getSMSCGatewayNumber();

    URL getDownloadUrlAgent();

    int getAbsoluteMaxSizeDefinedForSpooler();

    int getRelativeMaxSizeDefinedForSpooler();

    int getMaxDurationDefinedForSpooler();

    boolean isIdleDataCollect();

    boolean isRoamingProtectionActive();

    boolean isSchedulingProtectionActive();

    /**
     * Roaming and battery protection each have a separate Active query and Enabled query, and the
     * interface states no relation between the two.
     */
    boolean isRoamingProtectionEnabled();

    boolean isBatteryProtectionActive();

    boolean isBatteryProtectionEnabled();

    boolean isLicenseActive();

    int getBatteryProtectionLevel();

    int getBatteryProtectionDisableDelay();

    void setBatteryProtectionDisableDelay(int disableDelay);

    boolean activateBatteryProtection();

    void registerListener(ConfigurationListener listener);

    void putValue(String key, CouponListener listener);

    ArrayList<EQOnClickStepDetail> getScenarioChainedTests();

    ClusterStatus getClusterStatus();

    void setClusterId(String clusterId);

    /**
     * An undeprecated query with the same name also exists on UserSettings.
     */
    @Deprecated
    boolean isReportDataEnabledInRoaming();

    String getClusterId();

    EQLiveData getCurrentConditions(EQLiveDataEnum... liveDataEnum);

    /**
     * Adds a leading int maxDelay before the varargs conditions, so a call with only an int
     * argument resolves to this overload with no conditions.
     */
    EQLiveData getCurrentConditions(int maxDelay, EQLiveDataEnum... conditions);

    List<EQAnonymousFilter> getAllFieldsNotAnonymised();

    boolean isLocationEnabledFromGlobalConfiguration();

    int getConfigurationId();

    /**
     * Takes service before mode, the reverse of the argument order in isServiceActive.
     */
    boolean isLocationEnabledFromConfiguration(EQService service, EQServiceMode mode);

    boolean shouldBeAnonymous(EQAnonymousFilter... filters);

    boolean isServiceActive(EQServiceMode mode, EQService service);

    long getConfigurationTimestamp();
}
