package com.v3d.acra.g;

import com.v3d.acra.ReportField;

/** Builds a ReportConfig. */
public final class ReportConfigBuilder {
    String url;
    boolean enabled;
    ReportField[] reportFields = ReportField.values();
    Class<?>[] senders = new Class<?>[0];
    String broadcastAction;
    int maxReports;
    String appName;
    String dqaId;

    public ReportConfigBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ReportConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ReportConfigBuilder setReportFields(ReportField[] reportFields) {
        this.reportFields = reportFields;
        return this;
    }

    public ReportConfigBuilder setSenders(Class<?>[] senders) {
        this.senders = senders;
        return this;
    }

    public ReportConfigBuilder setBroadcastAction(String broadcastAction) {
        this.broadcastAction = broadcastAction;
        return this;
    }

    public ReportConfigBuilder setMaxReports(int maxReports) {
        this.maxReports = maxReports;
        return this;
    }

    public ReportConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public ReportConfigBuilder setDqaId(String dqaId) {
        this.dqaId = dqaId;
        return this;
    }

    public ReportConfig build() {
        return new ReportConfig(this);
    }
}
