package com.v3d.equalcore.internal.database.dao;

import com.v3d.equalcore.internal.marker.Marker;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Access to the technical objects stored in technicals.db (surveys...), one table per class.
 */
public interface DaoFactoryManager {

    boolean deleteFromDataBase(Marker kpi) throws SQLException;

    ArrayList<Marker> getFromDataBase(Class<? extends Marker> kpiClass) throws SQLException;

    Marker getTechnicalForId(Class<? extends Marker> clazz, Integer id) throws SQLException;

    void saveToDataBase(Marker kpi) throws SQLException;
}
