/*
 * Declares user preferences as query and setter pairs: billing period, location (globally and per
 * service mode and service), data reporting, reporting in roaming, messages, surveys, test
 * synchronisation and Wi-Fi mode. Every setter returns a boolean.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;

public interface UserSettings extends Component{
    boolean setBillingPeriod(EQBillingPeriod billingPeriod);

    EQBillingPeriod getBillingPeriod();

    boolean isLocationEnabled();

    boolean setLocationEnabled(boolean value);

    boolean setReportDataEnabled(boolean value);

    boolean isReportDataEnabled();

    boolean setMessageEnable(boolean value);

    boolean isMessagesEnabled();

    boolean setSurveyEnabled(boolean value);

    boolean isSurveyEnabled();

    /**
     * The order here is mode then service, while
     * AgentConfiguration.isLocationEnabledFromConfiguration takes service first.
     */
    boolean isLocationEnabled(EQServiceMode mode, EQService service);

    boolean setLocationEnabled(EQServiceMode mode, EQService service, boolean activated);

    boolean setReportDataEnabledInRoaming(boolean value);

    boolean isReportDataEnabledInRoaming();

    boolean isTestsSynchronizationEnabled();

    boolean setTestsSynchronizationEnabled(boolean nextValue);

    boolean setWiFiModeEnabled(boolean nextValue);

    boolean isWiFiModeEnabled();
}
