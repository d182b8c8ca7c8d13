/*
 * Holds one APN model as a KPI part, read and written through getApn and setApn, with formatKpi
 * delegating to toString.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.v3d.equalcore.internal.provider.impl.connection.model.ApnModel;

/**
 * Store APN information.
 */
public class EQApnKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    /**
     * APN
     */
    public ApnModel mApn;


    @Override
    public String formatKpi() {
        return this.toString();
    }

    public ApnModel getApn(){
        return this.mApn;
    }

    public void setApn(ApnModel apn){
        this.mApn = apn;
    }

    @Override
    public int getId() {
        // Returns a fixed -1 rather than a stored id.
        return -1;
    }
}
