/*
 * Declares the storage operations for KPI records. One finds a record from a ticket message, one
 * lists records filtered by a send flag, and one saves a record but may fail with a technical
 * exception.
 */
package com.v3d.equalcore.internal.database.dao;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.ticket.imp.TicketMessageImpl;

import java.util.List;

/**
 * Dao for the Kpi table in Database
 */
public interface KpiDao {

    EQKpiInterface findKpi(TicketMessageImpl ticketMessage);

    List<EQKpiInterface> getKpis(boolean notSend);

    void  saveKpi(EQKpiInterface eqKpi) throws EQTechnicalException;
}
