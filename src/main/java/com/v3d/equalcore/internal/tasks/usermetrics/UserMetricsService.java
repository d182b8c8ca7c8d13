/*
 * Manager that waits until the SDK cube database reports it is initialized before creating its
 * processor. start only registers a CubeListener. In onInitialized the listener builds the type-0
 * processor through BearerProcessorFactory, appends it to processors and starts every non-null
 * entry. stop calls stop on each entry, and currentProcessor keeps the one created last.
 */
package com.v3d.equalcore.internal.tasks.usermetrics;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.FlagMatchRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.cube.CubeProvider.CubeListener;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.usermetrics.processor.UserMetricsProcessor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class UserMetricsService extends AbstractManager<FlagMatchRule> {

    public UserMetricsProcessor currentProcessor;
    public final ProviderService provider;
    /**
     * Gains one entry per onInitialized call and is never cleared, so stop reaches every processor
     * ever created.
     */
    public ArrayList<UserMetricsProcessor> processors = new ArrayList<UserMetricsProcessor>();

    public UserMetricsService(Context context, FlagMatchRule settings, ProviderService service) {
        super(context, settings);
        this.provider = service;
    }

    /**
     * Returns null until the database has initialized and a processor was built.
     */
    public UserMetricsProcessor startInternal() {
        return currentProcessor;
    }

    @Override
    public void start() {
        EQLog.v("UserMetricsService", "starting : UserMetrics");

        CubeListener listener = new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase database) { }

            @Override
            public void onInitialized() {
                EQLog.v("UserMetricsService", "DB ready : starting : UserMetrics");
                try {
                    currentProcessor = new BearerProcessorFactory(DatabaseManager.getInstance().getSdkDatabase(), provider).createProcessor(0);
                    // Appended before the loop, so the new processor is started along with any
                    // earlier entries, and those earlier entries get start called again.
                    processors.add(currentProcessor);

                    for (UserMetricsProcessor item : processors) {
                        if (item != null) {
                            item.start();
                        }
                    }
                } catch (NotInitializedException e) {
                    EQLog.e("UserMetricsService", "Failed to create processors, stop the service");
                    // Stops whatever processors were already listed; the shown stop ignores the
                    // null final event.
                    stop(null);
                }
            }
        };

        // Nothing is created here, because processor creation happens only when the database calls
        // onInitialized.
        DatabaseManager.getInstance().getSdkDatabase().addListener(listener);
    }

    @Override
    public void stop(EQKpiEvents finalEvent) {
        EQLog.v("UserMetricsService", "stopping : UserMetrics");

        // Leaves the list intact, so a later onInitialized would restart these entries.
        for (UserMetricsProcessor item : processors) {
            item.stop();
        }
    }

    @Override
    public String getName() {
        return "UserMetrics";
    }
}
