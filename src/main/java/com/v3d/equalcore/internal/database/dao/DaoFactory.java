/*
 * Stores, reads and deletes Marker objects with ORMLite, using the DAO that the DatabaseManager
 * singleton's cache helper holds for each object's concrete class. Each data method resolves that
 * DAO, casts it to a Marker DAO, runs one ORMLite call, and on SQLException logs a warning and
 * rethrows it to the caller. No state is kept between calls.
 */
package com.v3d.equalcore.internal.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.DefaultRule;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.marker.Marker;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads and writes technical KPIs through their ORMLite DAOs
 */
public class DaoFactory extends AbstractManager<DefaultRule> implements DaoFactoryManager {

    /**
     * Log tag
     */
    private static final String TAG = "V3D-EQ-DB";


    public DaoFactory(Context context, DefaultRule param) {
        super(context,param);
        EQLog.i(TAG, "Init DaoFactory");
    }

    private Dao<?, ?> getTechnicalDao(Class<?> technicalKpi) throws SQLException {
        EQLog.w(
                TAG, "getTechnicalDao for kpiType : " + technicalKpi);
        // The DAO comes from the singleton's cache helper keyed by the given class, so the class
        // must be one the helper can build an ORMLite DAO for.
        DatabaseManager databaseHelper =
                DatabaseManager.getInstance();        return databaseHelper.getCacheManager().getHelper().getDao(technicalKpi);
    }

    public boolean deleteFromDataBase( Marker kpi)
            throws SQLException {
        EQLog.i(TAG, "deleteTechnicalFromDataBase: " + kpi);
        // The runtime class of kpi, not Marker, picks the DAO, so each concrete subclass maps to
        // its own table.
        Dao<?, ?> dao = getTechnicalDao(kpi.getClass());
        @SuppressWarnings("unchecked") Dao<Marker, Object> dao2 = (Dao<Marker, Object>) dao;

        try{
            // Delete record
            int returnedValue = dao2.delete(kpi);
            // The deleted-row count is only logged; true is returned whenever delete does not
            // throw, even when no row matched.
            EQLog.v(TAG,returnedValue+"");
            return true;
        } catch (SQLException e) {
            EQLog.w(TAG, e.toString());
            throw e;
        }

    }

    public ArrayList<Marker> getFromDataBase( Class<? extends Marker> kpiClass)
            throws SQLException {
        EQLog.i(TAG, "getTechnicalFromDataBase : " + kpiClass);
        Dao<?, ?> dao = getTechnicalDao(kpiClass);
        @SuppressWarnings("unchecked") Dao<Marker, Object> dao2 = (Dao<Marker, Object>) dao;

        try {
            // Returns every row of the class's table as Marker objects; an empty table gives an
            // empty list.
            return (ArrayList<Marker>) dao2.queryForAll();
        } catch (SQLException e) {
            EQLog.w(TAG, "Failed to get Technical persisted List for type : "+ kpiClass + " for reason : " + e);
            throw e;
        }
    }

    public Marker getTechnicalForId(
            Class<? extends Marker> clazz,
            Integer survey_info_id)
            throws SQLException {
        EQLog.i(TAG, "getSingleTechnicalForId : " + survey_info_id);
        Dao<?, ?> dao = getTechnicalDao(clazz);
        @SuppressWarnings("unchecked") Dao<Marker, Object> dao2 = (Dao<Marker, Object>) dao;
        try {
            // Matches on the survey_info_id column and returns the first row found, or null when
            // none matches.
            return (Marker) dao2.queryBuilder().where().eq( "survey_info_id", survey_info_id).queryForFirst();
        } catch (SQLException e) {
            EQLog.w(TAG, "Failed to get Technical persisted Kpi for type : "+ clazz + " forreason : " + e);
            throw e;
        }
    }


    public void saveToDataBase( Marker kpi) throws SQLException {
        EQLog.i(TAG, "saveSingleTechnicalToDataBase : " + kpi.toString());
        Dao<?, ?> dao = getTechnicalDao(kpi.getClass());

        @SuppressWarnings("unchecked") Dao<Marker, Object> dao2 = (Dao<Marker, Object>) dao;
        try {
            // createOrUpdate inserts the object when its id has no row yet and updates that row
            // otherwise.
            dao2.createOrUpdate(kpi);

        } catch (SQLException e) {
            EQLog.w(TAG, e.toString());
            throw e;
        }
    }

    @Override
    public String getName() {
        return "DAO";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop(EQKpiEvents eqKpiEvents) {

    }
}
