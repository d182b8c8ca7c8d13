package com.v3d.acra.g;

import com.v3d.acra.ReportField;

/** Configuration of the crash reporter, built by ReportConfigBuilder. */
public final class ReportConfig {
    final String url;
    final boolean enabled;
    final ReportField[] reportFields;
    final Class<?>[] senders;
    final String broadcastAction;
    final int maxReports;
    final String appName;
    final String dqaId;

    ReportConfig(ReportConfigBuilder b) {
        url = b.url;
        enabled = b.enabled;
        reportFields = b.reportFields;
        senders = b.senders;
        broadcastAction = b.broadcastAction;
        maxReports = b.maxReports;
        appName = b.appName;
        dqaId = b.dqaId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Pending reports are sent when the reporter starts, if it is enabled. */
    public boolean isSendOnInit() {
        return enabled;
    }

    public ReportField[] getReportFields() {
        return reportFields;
    }

    public Class<?>[] getSenders() {
        return senders;
    }

    public String getBroadcastAction() {
        return broadcastAction;
    }

    public int getMaxReports() {
        return maxReports;
    }

    public String getAppName() {
        return appName;
    }

    public String getDqaId() {
        return dqaId;
    }
}
