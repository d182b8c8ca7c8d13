package com.v3d.equalcore.settings.aidl;

import com.v3d.equalcore.settings.aidl.KpiOverloadInterface;

/** Agent settings (AGENT_SETTINGS_MANAGER). */
interface AgentSettingsManagerApi {
    boolean isOverloadedKpi(String kpi);
    boolean removeOverloadedKpi(String kpi);
    boolean setKpiOverloadListener(String kpi, KpiOverloadInterface listener, boolean canBeOverride);
    boolean setKpiOverloadListenerWithFlags(String kpi, KpiOverloadInterface listener, boolean canBeOverride, int flags);
    boolean isSettingEnabled(String option, int canBeOverrite);
    boolean isFeatureEnabled(String option, int canBeOverrite);
    boolean setSettingValue(String option, int canBeOverrite, String value);
    String getSettingValue(String option, int defaultValue);
    boolean isFlagSet(String option, int defaultValue);
    boolean isHttpEncryptionEnabled();
    boolean isLambert2Enabled();
    void setLambert2Enabled(boolean activated);
}
