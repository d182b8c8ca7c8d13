/*
 * Reads stored KPI results for the result manager from a local ORMLite database, as a list or as a
 * count. getData and getCount run their work through the inherited callDbMethod with a label pair
 * and a fallback value, then turn a null result into an empty list or 0. getData sends TBM
 * services to the EQTbmKpi DAO and other services to the DAO of the service's internal object
 * class. queryDataWithDao then builds one SQL query from mode, dates, paging, a GPS area join and
 * a SIM slot join. getCount loads the matching rows instead and applies the area filter in Java.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.DatabaseCaller;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.EQPinPoint;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.database.KpiDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ResultManagerDatabaseEndpoint extends DatabaseCaller {

    /**
     * Supplies a cached DAO for each KPI class; every query here, including the GPS and SIM part
     * lookups, goes through it.
     */
    public final KpiDatabaseHelper daoProvider;

    public ResultManagerDatabaseEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker, KpiDatabaseHelper databaseDaoProvider) {
        super(context, noOpTracker, tracker);
        this.daoProvider = databaseDaoProvider;
    }

    /**
     * index and count are an offset and a row limit, with -1 meaning no paging; startDate and
     * endDate bound the session ids. See buildQuery for which combinations of these take effect.
     */
    public List<EQCommonData> getData(final EQServiceMode mode, final EQService service, final Date startDate, final Date endDate, final boolean ascended, final EQPinPoint startPin, final EQPinPoint endPin, final Integer simSlot, final int index, final int count) {
        List<EQCommonData> list = callDbMethod("RESULT_MANAGER", "LIST", new ArrayList<EQCommonData>(), new Callable<List<EQCommonData>>() {
            @Override
            public List<EQCommonData> call() throws Exception {
                return selectData(mode, service, startDate, endDate, ascended, startPin, endPin, simSlot, index, count);
            }
        });
        // Turns a null from callDbMethod into an empty list, so callers can iterate without
        // checking.
        return list == null ? new ArrayList<EQCommonData>() : list;
    }

    private List<EQCommonData> selectData(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, boolean ascended, EQPinPoint startPin, EQPinPoint endPin, Integer simSlot, int index, int count) throws SQLException {
        // Any service whose string form contains TBM reads from the single TBM KPI table; a null
        // service becomes the string "null" and takes the per-service path.
        if (String.valueOf(service).contains("TBM")) {
            return loadTbmData(serviceMode, service, startDate, endDate, ascended, startPin, endPin, index, count, simSlot);
        }
        return selectDataForService(serviceMode, service, startDate, endDate, ascended, startPin, endPin, simSlot, index, count);
    }

    private List<EQCommonData> selectDataForService(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, boolean ascended, EQPinPoint startPin, EQPinPoint endPin, Integer simSlot, int index, int count) throws SQLException {

        // The internal service's object class picks which KPI table the DAO reads; it is logged so
        // the chosen table appears in the trace.
        Class serviceObject = EQServiceFactory.toInternalService(service).getServiceObject();
        EQLog.i("V3D-RESULT-DB", "" + serviceObject);

        return queryDataWithDao(serviceMode, service, startDate, endDate, ascended, startPin, endPin, index, count, simSlot, daoProvider.getCachedDao(serviceObject));
    }

    /**
     * Counts KPIs for a mode, an optional date range, area and SIM slot; a null result from
     * callDbMethod becomes 0.
     */
    public int getCount(final EQServiceMode serviceMode, final EQService service, final Date startDate, final Date endDate, final EQPinPoint startPin, final EQPinPoint endPin, final Integer simSlot) {
        Integer result = callDbMethod("RESULT_MANAGER", "COUNT", 0, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return queryCount(serviceMode, service, startDate, endDate, startPin, endPin, simSlot);
            }
        });
        return result != null ? result.intValue() : 0;
    }

    /**
     * simSlot is passed on, and computeCount filters on it like getData does.
     */
    private int queryCount(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, EQPinPoint startPin, EQPinPoint endPin, Integer simSlot) throws SQLException {
        return computeCount(serviceMode, service, startDate, endDate, startPin, endPin, simSlot);
    }

    /**
     * Chooses one of four shapes by which of count, index and the two dates are set; each shape
     * orders by session id in the requested direction and filters on service mode. Any other
     * combination, such as one date without the other, or index set while count is -1, matches no
     * branch. The builder then comes back with no where clause, order or paging, so no mode, date
     * or paging filter applies.
     */
    private QueryBuilder<EQKpiInterface, Integer> buildQuery(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, boolean ascended, int index, int count, Dao<EQKpiInterface, Integer> dao) throws SQLException {
        final QueryBuilder<EQKpiInterface, Integer> whereClause = dao.queryBuilder();
        if (count == -1 && index == -1 && startDate == null && endDate == null) {
            // No paging and no dates: every row for the mode.
            Where<EQKpiInterface, Integer> where = whereClause.orderBy("kpibase_session_id", ascended).where().eq("kpibase_service_mode", serviceMode);
            // TBM rows share one table, so the service name narrows them to the requested TBM
            // service.
            if (String.valueOf(service).contains("TBM")) {
                where.and().eq("kpibase_service_name", String.valueOf(service));
            }
        } else if (count == -1 && index == -1 && startDate != null && endDate != null) {
            EQLog.i("V3D-RESULT-DB", "start date:" + startDate.getTime());
            EQLog.i("V3D-RESULT-DB", "end date:" + endDate.getTime());
            // Both dates are compared with session id as epoch milliseconds, with inclusive
            // bounds; startDate at 1000 ms and endDate at 5000 ms keeps session ids 1000 through
            // 5000.
            Where<EQKpiInterface, Integer> where = whereClause.orderBy("kpibase_session_id", ascended).where().eq("kpibase_service_mode", serviceMode).and().ge("kpibase_session_id", startDate.getTime()).and().le("kpibase_session_id", endDate.getTime());
            if (String.valueOf(service).contains("TBM")) {
                where.and().eq("kpibase_service_name", String.valueOf(service));
            }
        } else if (!(count == -1 || index == -1 || startDate != null || endDate != null)) {
            EQLog.i("V3D-RESULT-DB", "count:" + count);
            EQLog.i("V3D-RESULT-DB", "index Start:" + index);
            // offset and limit page through the ordered rows; index 20 with count 10 returns the
            // 21st to 30th rows.
            Where<EQKpiInterface, Integer> where = whereClause.offset((long) index).limit((long) count).orderBy("kpibase_session_id", ascended).where().eq("kpibase_service_mode", serviceMode);
            if (String.valueOf(service).contains("TBM")) {
                where.and().eq("kpibase_service_name", String.valueOf(service));
            }
        } else if (count != -1 && index != -1 && startDate != null && endDate != null) {
            EQLog.i("V3D-RESULT-DB", "count:" + count);
            EQLog.i("V3D-RESULT-DB", "index Start:" + index);
            Where<EQKpiInterface, Integer> where = whereClause.offset((long) index).limit((long) count).orderBy("kpibase_session_id", ascended).where().eq("kpibase_service_mode", serviceMode).and().ge("kpibase_session_id", startDate.getTime()).and().le("kpibase_session_id", endDate.getTime());
            if (String.valueOf(service).contains("TBM")) {
                where.and().eq("kpibase_service_name", String.valueOf(service));
            }
        }
        return whereClause;
    }

    /**
     * A null return means no SIM filter, either because no slot was requested or because no SIM
     * part DAO exists; otherwise the builder matches the slot number and is used as a join.
     */
    private QueryBuilder<EQKpiInterface, Integer> buildSimQuery(Integer simSlot) throws SQLException {
        if (simSlot == null) {
            return null;
        }
        Dao<EQKpiInterface, Integer> daoSim = this.daoProvider.getCachedDao(EQSimKpiPart.class);
        if (daoSim == null) {
            return null;
        }
        QueryBuilder<EQKpiInterface, Integer> simQuery = daoSim.queryBuilder();
        simQuery.where().eq("sim_slot_number", simSlot);
        return simQuery;
    }

    /**
     * Returns null, meaning no area filter, unless both pins are given and a GPS part DAO exists.
     * Each branch uses strict bounds, so points on an edge are excluded. Pins at (48.9, 2.2) and
     * (48.8, 2.4) take the first branch and keep latitudes between 48.8 and 48.9 and longitudes
     * between 2.2 and 2.4.
     */
    private QueryBuilder<EQKpiInterface, Integer> buildGpsQuery(EQPinPoint startPin, EQPinPoint endPin) throws SQLException {
        if (!(startPin == null || endPin == null)) {
            EQLog.i("V3D-RESULT-DB", "start pin:lat:" + startPin.getLatitude() + ",long:" + startPin.getLongitude());
            EQLog.i("V3D-RESULT-DB", "end pin:lat:" + endPin.getLatitude() + ",long:" + endPin.getLongitude());
            Dao<EQKpiInterface, Integer> daoGps = this.daoProvider.getCachedDao(EQGpsKpiPart.class);
            if (daoGps != null) {
                QueryBuilder<EQKpiInterface, Integer> gpsQuery = daoGps.queryBuilder();
                double topLeftLatitude = startPin.getLatitude();
                double topLeftLongitude = startPin.getLongitude();
                double bottomRightLatitude = endPin.getLatitude();
                double bottomRightLongitude = endPin.getLongitude();
                // the two pins may be any pair of opposite corners of the area
                if (topLeftLatitude > bottomRightLatitude && topLeftLongitude < bottomRightLongitude) {
                    gpsQuery.where().lt("gps_latitude", topLeftLatitude).and().gt("gps_latitude", bottomRightLatitude).and().gt("gps_longitude", topLeftLongitude).and().lt("gps_longitude", bottomRightLongitude);
                }
                if (topLeftLatitude > bottomRightLatitude && topLeftLongitude > bottomRightLongitude) {
                    gpsQuery.where().lt("gps_latitude", topLeftLatitude).and().gt("gps_latitude", bottomRightLatitude).and().lt("gps_longitude", topLeftLongitude).and().gt("gps_longitude", bottomRightLongitude);
                }
                if (topLeftLatitude < bottomRightLatitude && topLeftLongitude > bottomRightLongitude) {
                    gpsQuery.where().gt("gps_latitude", topLeftLatitude).and().lt("gps_latitude", bottomRightLatitude).and().lt("gps_longitude", topLeftLongitude).and().gt("gps_longitude", bottomRightLongitude);
                }
                if (topLeftLatitude < bottomRightLatitude && topLeftLongitude < bottomRightLongitude) {
                    gpsQuery.where().gt("gps_latitude", topLeftLatitude).and().lt("gps_latitude", bottomRightLatitude).and().gt("gps_longitude", topLeftLongitude).and().lt("gps_longitude", bottomRightLongitude);
                }
                // If the pins share a latitude or a longitude, no branch sets a where clause; the
                // builder is still returned and joined.
                return gpsQuery;
            }
        }
        return null;
    }

    private List<EQCommonData> loadTbmData(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, boolean ascended, EQPinPoint startPin, EQPinPoint endPin, int index, int count, Integer simSlot) throws SQLException {
        return queryDataWithDao(serviceMode, service, startDate, endDate, ascended, startPin, endPin, index, count, simSlot, this.daoProvider.getCachedDao(EQTbmKpi.class));
    }

    /**
     * The base query is built first, then the optional GPS and SIM subqueries are joined onto it.
     * ORMLite's join is an inner join, so only KPIs with a matching part row are kept.
     */
    private List<EQCommonData> queryDataWithDao(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, boolean ascended, EQPinPoint startPin, EQPinPoint endPin, int index, int count, Integer simSlot, Dao<EQKpiInterface, Integer> dao) throws SQLException {
        QueryBuilder<EQKpiInterface, Integer> whereClause = buildQuery(serviceMode, service, startDate, endDate, ascended, index, count, dao);
        QueryBuilder<EQKpiInterface, Integer> gpsQuery = buildGpsQuery(startPin, endPin);
        if (gpsQuery != null) {
            whereClause.join(gpsQuery);
        }
        QueryBuilder<EQKpiInterface, Integer> simQuery = buildSimQuery(simSlot);
        if (simQuery != null) {
            whereClause.join(simQuery);
        }
        // query() runs the built SQL; the null check keeps the result non-null.
        List<EQKpiInterface> l = whereClause.query();
        if (l == null) {
            return new ArrayList<>();
        }
        // The raw cast relies on the stored KPI objects also being EQCommonData; Java does not
        // check this at the cast.
        return (List) l;
    }

    /**
     * Unlike selectData, this loads every matching row into memory and filters by area in Java.
     * There is no paging and no TBM routing. If the service has no DAO, the count
     * is 0.
     */
    private int computeCount(EQServiceMode serviceMode, EQService service, Date startDate, Date endDate, EQPinPoint startPin, EQPinPoint endPin, Integer simSlot) throws SQLException {
        EQLog.i("V3D-RESULT-DB", "getCountData()");
        // Picks the table the same way as selectDataForService.
        Class serviceObject = EQServiceFactory.toInternalService(service).getServiceObject();
        EQLog.i("V3D-RESULT-DB", "" + serviceObject);
        List<EQKpiInterface> dataToCountGps = new ArrayList<>();
        List<EQKpiInterface> eql = new ArrayList<>();
        Dao<EQKpiInterface, Integer> dao = this.daoProvider.getCachedDao(serviceObject);
        if (dao != null) {
            QueryBuilder<EQKpiInterface, Integer> whereClause = dao.queryBuilder();
            // The SIM filter is applied in SQL through the join, unlike the area filter below.
            QueryBuilder<EQKpiInterface, Integer> simQuery = buildSimQuery(simSlot);
            if (simQuery != null) {
                whereClause.join(simQuery);
            }
            // The date filter applies only when both dates are present; if either is missing, all
            // rows for the mode are counted.
            if (startDate == null || endDate == null) {
                dataToCountGps.addAll(whereClause.where().eq("kpibase_service_mode", serviceMode).query());
            } else {
                EQLog.i("V3D-RESULT-DB", "start date:" + startDate.getTime());
                EQLog.i("V3D-RESULT-DB", "end date:" + endDate.getTime());
                // These are the same inclusive millisecond bounds on session id as in buildQuery.
                dataToCountGps.addAll(whereClause.where().eq("kpibase_service_mode", serviceMode).and().ge("kpibase_session_id", Long.valueOf(startDate.getTime())).and().le("kpibase_session_id", Long.valueOf(endDate.getTime())).query());
            }
        }
        if (!(startPin == null || endPin == null)) {
            EQLog.i("V3D-RESULT-DB", "start pin:lat:" + startPin.getLatitude() + ",long:" + startPin.getLongitude());
            EQLog.i("V3D-RESULT-DB", "end pin:lat:" + endPin.getLatitude() + ",long:" + endPin.getLongitude());
            Iterator<EQKpiInterface> it = dataToCountGps.iterator();
            while (it.hasNext()) {
                EQKpiInterface kpi = it.next();
                // The cast assumes every row is an EQKpiBase, which carries the GPS part.
                EQKpiBase kpiBase = (EQKpiBase) kpi;
                double topLeftLatitude = startPin.getLatitude();
                double topLeftLongitude = startPin.getLongitude();
                double bottomRightLatitude = endPin.getLatitude();
                double bottomRightLongitude = endPin.getLongitude();
                // A KPI without GPS data is tested at (0, 0), so it counts only if the area
                // strictly contains that point.
                double dataLatitude = 0.0d;
                double dataLongitude = 0.0d;
                EQGpsKpiPart gps = kpiBase.getGpsInfos();
                if (gps != null) {
                    dataLatitude = gps.getLatitude();
                }
                if (gps != null) {
                    dataLongitude = gps.getLongitude();
                }
                // keep only the kpis located strictly inside the area between the two pins
                if (topLeftLatitude > bottomRightLatitude && topLeftLongitude < bottomRightLongitude) {
                    EQLog.i("V3D-RESULT-DB", "(TL;BR)");
                    if (dataLatitude < topLeftLatitude && dataLatitude > bottomRightLatitude && dataLongitude > topLeftLongitude && dataLongitude < bottomRightLongitude) {
                        EQLog.i("V3D-RESULT-DB", "in(TL;BR)");
                        eql.add(kpi);
                    }
                }
                if (topLeftLatitude > bottomRightLatitude && topLeftLongitude > bottomRightLongitude) {
                    EQLog.i("V3D-RESULT-DB", "(TR;BL)");
                    if (dataLatitude < topLeftLatitude && dataLatitude > bottomRightLatitude && dataLongitude < topLeftLongitude && dataLongitude > bottomRightLongitude) {
                        EQLog.i("V3D-RESULT-DB", "in(TR;BL)");
                        eql.add(kpi);
                    }
                }
                if (topLeftLatitude < bottomRightLatitude && topLeftLongitude > bottomRightLongitude) {
                    EQLog.i("V3D-RESULT-DB", "(BR;TL)");
                    if (dataLatitude > topLeftLatitude && dataLatitude < bottomRightLatitude && dataLongitude < topLeftLongitude && dataLongitude > bottomRightLongitude) {
                        EQLog.i("V3D-RESULT-DB", "in(BR;TL)");
                        eql.add(kpi);
                    }
                }
                if (topLeftLatitude < bottomRightLatitude && topLeftLongitude < bottomRightLongitude) {
                    EQLog.i("V3D-RESULT-DB", "(BL;TR)");
                    if (dataLatitude > topLeftLatitude && dataLatitude < bottomRightLatitude && dataLongitude > topLeftLongitude && dataLongitude < bottomRightLongitude) {
                        EQLog.i("V3D-RESULT-DB", "in(BL;TR)");
                        eql.add(kpi);
                    }
                }
            }
            // The filtered list replaces the loaded one. If the pins share a latitude or a
            // longitude, no branch matches and the count becomes 0.
            dataToCountGps = eql;
        }
        EQLog.v("V3D-RESULT-DB", "count:" + dataToCountGps.size());
        return dataToCountGps.size();
    }
}
