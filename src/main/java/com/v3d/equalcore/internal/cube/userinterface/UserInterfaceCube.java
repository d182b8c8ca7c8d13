package com.v3d.equalcore.internal.cube.userinterface;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.DataClearService;
import com.v3d.equalcore.internal.configuration.model.rule.FlagRule;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.CubeProvider;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database.cube.CubeDatabase;
import com.v3d.equalcore.internal.cube.battery.DeviceBatteryCube;
import com.v3d.equalcore.internal.coverage.cube.CoverageTable;
import com.v3d.equalcore.internal.cube2.PerformanceTable;
import com.v3d.equalcore.internal.cube.techno.TechnoTable;
import com.v3d.equalcore.internal.cube.voice.VoiceTable;
import com.v3d.equalcore.internal.handsfreedetection.cube.aggregation.HandsFreeCubeStore;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.services.application.statistics.cube.ApplicationStatisticsUserInterfaceCube;
import com.v3d.equalcore.internal.tasks.AbstractManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Exposes the cube tables held by the shared CubeDatabase. Each table field stays null until
 * onInitialized sets it, and every clear and listener method below checks for that null.
 */
public class UserInterfaceCube extends AbstractManager<FlagRule> implements CubeProvider.CubeListener, DataClearService{



    /**
     * Reference to Battery table
     */
    public DeviceBatteryCube batteryCube;

    /**
     * Reference to Coverage table
     */
    public CoverageTable coverageCube;

    /**
     * Reference to technology table
     */
    public TechnoTable technologyCube;

    /**
     * Reference to Voice table
     */
    public VoiceTable voiceCube;

    /**
     * Data Performance cube
     */
    public PerformanceTable dataPerformanceCube;

    /**
     * Reference to hands free cube
     */
    public HandsFreeCubeStore handsFreeCube;

    /**
     * Data cube
     */
    public ApplicationStatisticsUserInterfaceCube statisticsCube;

    /**
     * Cube database providing the tables
     */
    public final CubeDatabase cubeProvider;

    /**
     * constructor
     * @param context needed to instantiate database
     * @param rule from conf
     * @param cubeProvider to update data
     */
    public UserInterfaceCube(Context context, FlagRule rule, CubeDatabase cubeProvider) {
        super(context, rule);
        this.cubeProvider = cubeProvider;
        // Registration happens in the constructor, so the provider holds this instance from
        // creation onwards.
        cubeProvider.addListener(this);
    }

    /**
     * Init tables references
     */
    @Override
    public void onInitialized() {
        // One try covers every lookup. If a getCube call throws, the fields assigned before it
        // keep their new tables, and the later ones keep their previous value, which is null on
        // the first call.
        try {
            //Init tables
            voiceCube = cubeProvider.getCube(VoiceTable.class);
            coverageCube = cubeProvider.getCube(CoverageTable.class);
            technologyCube = cubeProvider.getCube(TechnoTable.class);
            dataPerformanceCube = cubeProvider.getCube(PerformanceTable.class);
            batteryCube = cubeProvider.getCube(DeviceBatteryCube.class);
            statisticsCube = cubeProvider.getCube(ApplicationStatisticsUserInterfaceCube.class);
            handsFreeCube = cubeProvider.getCube(HandsFreeCubeStore.class);

        } catch (NotInitializedException e) {

            // The failure is only logged. The clear methods then return false for tables left
            // unset, and the listener methods do nothing for them.
            EQLog.e("V3D-EQ-UI-DATA", "Failed to init cube data (NotInitializedException)");
        }

    }

    /**
     * Clear technology table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearTechnologyData(long afterTime) {
        // Returns false when onInitialized has not set this table. True means only that deleteBefore
        // was called with the given value unchanged, not that any row was removed.
        if(technologyCube != null) {
            technologyCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }

    /**
     * Clear voice table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearVoiceData(long afterTime) {
        // Same rule as the technology table: false only while voiceCube is unset.
        if(voiceCube != null) {
            voiceCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }

    /**
     * Clear battery table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearBatteryData(long afterTime) {
        if(batteryCube != null) {
            batteryCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }

    /**
     * Clear coverage table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearCoverageData(long afterTime) {
        if(coverageCube != null) {
            coverageCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }


    /**
     * Clear Data table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearDataPerformanceData(long afterTime) { if(dataPerformanceCube != null) {
        // Same rule: false only while dataPerformanceCube is unset.
        dataPerformanceCube.deleteBefore(afterTime);
        return true;
    }
        return false;
    }

    /**
     * Clear hands free cube
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean clearHandsFreeData(long afterTime) {
        if(handsFreeCube != null) {
            handsFreeCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }



    /**
     * Clear application statistics table
     * @param afterTime to start clear
     * @return true if clear is success, false otherwise
     */
    @Override
    public boolean hasData(long afterTime) {
        // Same pattern as the clear methods, applied to the statistics table.
        if(statisticsCube != null) {
            statisticsCube.deleteBefore(afterTime);
            return true;
        }
        return false;
    }


    /**
     * add battery listener to cube
     * @param listener to add
     */
    @Override
    public void addBatteryListener(CubeCache.DataListener listener) {
        // Silently ignored while the table is unset. A listener passed in before onInitialized
        // succeeds is never attached, and the caller is not told.
        if(batteryCube != null) {
            batteryCube.addDataListener(listener);
        }
    }

    /**
     * remore battery listener from cube
     * @param listener to remove
     */
    @Override
    public void removeBatteryListener(CubeCache.DataListener listener) {
        if(batteryCube != null) {
            batteryCube.removeDataListener(listener);
        }
    }

    /**
     * add coverage listener to cube
     * @param listener to add
     */
    @Override
    public void addCoverageListener(CubeCache.DataListener listener) {
        if(coverageCube != null) {
            coverageCube.addDataListener(listener);
        }
    }

    /**
     * remove coverage listener from cube
     * @param listener to remove
     */
    @Override
    public void removeCoverageListener(CubeCache.DataListener listener) {
        if(coverageCube != null) {
            coverageCube.removeDataListener(listener);
        }
    }

    /**
     * add Technology listener to cube
     * @param listener to add
     */

    @Override
    public void addTechnologyListener(CubeCache.DataListener listener) {
        if(technologyCube != null) {
            technologyCube.addDataListener(listener);
        }
    }

    /**
     * remove technology listener to cube
     * @param listener to remove
     */
    @Override
    public void removeTechnologyListener(CubeCache.DataListener listener) {
        if(technologyCube != null) {
            technologyCube.removeDataListener(listener);
        }
    }

    /**
     * add data listener to cube
     * @param listener to add
     */
    @Override
    public void addDataPerformanceListener(CubeCache.DataListener listener) {
        if(dataPerformanceCube != null) {
            dataPerformanceCube.addDataListener(listener);
        }
    }

    /**
     * remove data listener to cube
     * @param listener to remove
     */
    @Override
    public void removeDataPerformanceListener(CubeCache.DataListener listener) {
        if(dataPerformanceCube != null) {
            dataPerformanceCube.removeDataListener(listener);
        }
    }

    /**
     * add voice listener to cube
     * @param listener to add
     */
    @Override
    public void addVoiceListener(CubeCache.DataListener listener) {
        if(voiceCube != null) {
            voiceCube.addDataListener(listener);
        }
    }

    /**
     * remove voice listener to cube
     * @param listener to remove
     */
    @Override
    public void removeVoiceListener(CubeCache.DataListener listener) {
        if(voiceCube != null) {
            voiceCube.removeDataListener(listener);
        }
    }

    /**
     * add Hands free cube listener
     * @param listener to add
     */
    @Override
    public void addHandsFreeListener(CubeCache.DataListener listener) {
        if(handsFreeCube != null) {
            handsFreeCube.addDataListener(listener);
        }
    }

    /**
     * remove Hands free cube listener
     * @param listener to remove
     */
    @Override
    public void removeHandsFreeListener(CubeCache.DataListener listener) {
        if(handsFreeCube != null) {
            handsFreeCube.removeDataListener(listener);
        }
    }

    /**
     * add application statistics listener to cube
     * @param listener to add
     */
    @Override
    public void addSessionListener(CubeCache.DataListener listener) {
        if(statisticsCube != null) {
            statisticsCube.addDataListener(listener);
        }
    }

    /**
     * remove application statistics listener from cube
     * @param listener to remove
     */
    @Override
    public void removeSessionListener(CubeCache.DataListener listener) {
        // Acts on the statistics table, pairing with addSessionListener above.
        if(statisticsCube != null) {
            statisticsCube.removeDataListener(listener);
        }
    }

    @Override
    public void reset() {
        // Delegates to the shared CubeDatabase. The table fields held here are not cleared.
        cubeProvider.reset();

    }

    @Override
    public String getName() {
        return "USER_INTERFACE_DATA";
    }

    /**
     * Nothing to do here; the table references are fetched in onInitialized.
     */
    @Override
    public   void onDatabaseOpened(SQLiteDatabase db) {

    }

    /**
     * This manager runs no work of its own, so start and stop are no-ops.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop(EQKpiEvents events) {

    }
}
