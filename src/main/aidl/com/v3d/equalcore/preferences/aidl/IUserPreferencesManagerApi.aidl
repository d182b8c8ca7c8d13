package com.v3d.equalcore.preferences.aidl;

import com.v3d.equalcore.external.manager.user.EQBillingPeriod;

/** User preferences (USER_PREFERENCES_MANAGER). */
interface IUserPreferencesManagerApi {
    boolean setReportDataEnabled(boolean enable);
    boolean isReportDataEnabled();
    boolean setReportDataEnabledInRoaming(boolean enable);
    boolean isReportDataEnabledInRoaming();
    boolean setLocationEnabled(boolean enable);
    boolean isLocationEnabled();
    boolean setTestsSynchronizationEnabled(boolean enable);
    boolean isTestsSynchronizationEnabled();
    boolean setMessageEnable(boolean enable);
    boolean isMessagesEnabled();
    boolean setSurveyEnabled(boolean enable);
    boolean isSurveyEnabled();
    boolean setWiFiModeEnabled(boolean enable);
    boolean isWiFiModeEnabled();
    boolean setBillingPeriod(in EQBillingPeriod billingPeriod);
    EQBillingPeriod getBillingPeriod();
    boolean setPreferenceValue(int serviceMode, int service, boolean enable);
    boolean getPreferenceValue(int serviceMode, int service);
}
