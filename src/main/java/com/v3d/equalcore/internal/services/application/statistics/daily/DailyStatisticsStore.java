/*
 * Writes daily statistics into an application statistics cube, handing each record or list
 * straight to the cube with the key "DATE" and holding no other state.
 */
package com.v3d.equalcore.internal.services.application.statistics.daily;

import java.util.List;

import com.v3d.equalcore.internal.services.application.statistics.cube.ApplicationStatisticsUserInterfaceCube;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

public class DailyStatisticsStore {

    public final ApplicationStatisticsUserInterfaceCube statisticsCube;

    public DailyStatisticsStore(ApplicationStatisticsUserInterfaceCube statisticsCube) {
        this.statisticsCube = statisticsCube;
    }

    public boolean addDailyStatistics(List<CubeInsertionModel> statistics) {
        // Passes the cube's insertAll result back to the caller, while addDailyStatistic returns
        // nothing.
        return statisticsCube.insertAll(statistics, "DATE");
    }

    public void addDailyStatistic(CubeInsertionModel dailyStatistic) {
        statisticsCube.insertData(dailyStatistic, "DATE");
    }
}
