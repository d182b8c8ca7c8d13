package com.v3d.equalcore.internal.kpi.part;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

/**
 * Base of the KPI parts: each part is its own table row and is serialized with its KPI.
 */
public abstract class KpiPart implements EQKpiInterface {

    public static final long serialVersionUID = 1L;

    @Override
    public Bundle generateBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", this);
        return bundle;
    }
}
