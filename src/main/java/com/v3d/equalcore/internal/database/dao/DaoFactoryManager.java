package com.v3d.equalcore.internal.database.dao;

import com.v3d.equalcore.internal.marker.Marker2;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Access to the technical objects stored in technicals.db (surveys...), one table per class.
 */
public interface DaoFactoryManager {

    boolean deleteFromDataBase(Marker2 kpi) throws SQLException;

    ArrayList<Marker2> getFromDataBase(Class<? extends Marker2> kpiClass) throws SQLException;

    Marker2 getTechnicalForId(Class<? extends Marker2> clazz, Integer id) throws SQLException;

    void saveToDataBase(Marker2 kpi) throws SQLException;
}
