package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;

/** The user's opt-in choices and preferences (manager 300). */
public interface EQUserPreferencesManager extends EQManagerInterface {
    EQBillingPeriod getBillingPeriod();

    boolean isLocationEnabled();

    boolean isMessagesEnabled();

    boolean isReportDataEnabled();

    boolean isReportDataEnabledInRoaming();

    boolean isSurveyEnabled();

    boolean isTestsSynchronizationEnabled();

    boolean isWiFiModeEnabled();

    boolean setBillingPeriod(EQBillingPeriod billingPeriod);

    boolean setLocationEnabled(boolean value);

    boolean setMessageEnable(boolean value);

    boolean setReportDataEnabled(boolean value);

    boolean setReportDataEnabledInRoaming(boolean value);

    boolean setSurveyEnabled(boolean value);

    boolean setTestsSynchronizationEnabled(boolean value);

    boolean setWiFiModeEnabled(boolean value);

    boolean isLocationEnabled(EQServiceMode mode, EQService service);

    boolean setLocationEnabled(EQServiceMode mode, EQService service, boolean enabled);
}
