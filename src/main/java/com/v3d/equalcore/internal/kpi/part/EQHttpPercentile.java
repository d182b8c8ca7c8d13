package com.v3d.equalcore.internal.kpi.part;

/**
 * Throughput percentiles of an HTTP transfer.
 */
public class EQHttpPercentile extends EQPercentile {

    public static final long serialVersionUID = 1L;
}
