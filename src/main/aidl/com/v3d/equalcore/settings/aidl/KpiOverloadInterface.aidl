package com.v3d.equalcore.settings.aidl;

/** Lets the app overload the value of a KPI field. */
interface KpiOverloadInterface {
    String overloadKpi(String masterKpi, String kpi);
}
