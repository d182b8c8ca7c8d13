package com.v3d.equalcore.internal.kpi;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Common contract of KPIs and KPI parts: a database id, a text form and a Bundle form.
 */
public interface EQKpiInterface extends Serializable {

    int getId();

    String formatKpi();

    Bundle generateBundle();
}
