package com.v3d.equalcore.external.manager;

/** Lets the app overload the value of a KPI field. */
public interface EQKpiOverloadInterface {
    String overloadKpi(String masterKpi, String kpi);
}
