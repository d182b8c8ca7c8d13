package com.v3d.equalcore.internal.timebasedmonitoring;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.Releasable;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Abstract class to use for TBM basic implementation.
 * The monitoring is started 3 seconds after {@link #start()} when the configuration is enabled.
 */
public abstract class AbstractTbmProvider<C extends Configuration>  extends AbstractManager<C> implements KpiProviderListener, Releasable {

    /**
     * Any message posted to this handler runs startInternal on the handler's looper. The message
     * contents are ignored.
     */
    public static class TbmHandler extends WeakReferenceHandler<AbstractTbmProvider> {

        /**
         * Constructor
         *
         * @param referencedObject Composed object
         * @param handlerThread    Associated handler thread
         */
        public TbmHandler(AbstractTbmProvider referencedObject, Looper handlerThread) {
            super(referencedObject, handlerThread);
        }

        @Override
        public void onMessageReceived(AbstractTbmProvider tbmProvider, Message msg) {
            tbmProvider.startInternal();
        }
    }

    public final TbmHandler handler;
    public final TaskExecutor executor;
    public final ProviderService eventProvider;

    public SimInfoManager simProvider;

    /**
     * A single-thread scheduler, used only to delay the start message posted by start().
     */
    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    public ScheduledFuture scheduledTask;
    @Override
    public void release() {
        executor.shutdownNow();
        scheduler.shutdownNow();
    }
    /**
     * Constructor
     *  @param context          Context
     * @param configuration    Configuration for this TBM provider to start
     * @param eventProvider    the event provider
     * @param simProvider      the {@link SimInfoManager} reference
     * @param handlerThread    the {@link android.os.Handler} thread
     * @param executor         the task executor
     */
    public AbstractTbmProvider(Context context, C configuration, ProviderService eventProvider, SimInfoManager simProvider, Looper handlerThread, TaskExecutor executor) {
        super(context, configuration);

        this.eventProvider = eventProvider;
        this.simProvider = simProvider;
        this.handler = new TbmHandler(this, handlerThread);
        this.executor = executor;

        KpiCollector.getInstance();
    }

    /**
     * Start monitoring for the provider
     */
    @Override
    public void start() {

        // A disabled configuration schedules nothing, so startInternal is never reached through
        // start().
        if(getConfig().isEnabled()) {

            // This hops from the scheduler thread to the handler looper after 3000 ms. The
            // provider therefore starts on the looper thread, not on the caller's thread.
            scheduledTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // The value 1 is not read by TbmHandler.handleMessage.
                    handler.sendEmptyMessage(1);
                }
            }, 3000L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void stop(EQKpiEvents event) {

        EQLog.i("V3D-EQ-MANAGER", "stop TBM provider for service : " + getName());

        // If start() was called less than 3 s ago, this cancels the pending start. Once the task
        // has run, the start message has already been posted and is not withdrawn here.
        if(scheduledTask != null && !scheduledTask.isDone()){
            scheduledTask.cancel(true);
        }

        // Remove the current provider
        eventProvider.unregisterListener(this);

        // The provider is detached from the event provider before stopInternal, so stopping
        // happens after it is no longer registered for events.
        stopInternal(event);


    }

    /**
     * Start monitoring actual communication
     */
    public abstract void startInternal();

    /**
     * Stop monitoring TBM for the current kpi provider
     * @param terminationEvent the event stopping the monitoring
     */
    public abstract void stopInternal(EQKpiEvents terminationEvent);

    /**
     * Called on a kpi event
     *
     * @param event        the kpi event
     * @param eventTime    the event occurrence time
     * @param isExtraEvent the extra event flag
     * @param eventData    the event data if the current event expects some data, else {@code null}
     * @param snapshotKpi the snapshot kpi
     */
    @Override
    public abstract void onEvent(EQKpiEvents event, long eventTime, boolean isExtraEvent, EQKpiEventInterface eventData, EQSnapshotKpi snapshotKpi);

    /**
     * Get the events this TBM provider listens to.
     *
     * @return the associated tbm provider events
     */
    @Override
    public abstract HashSet<EQKpiEvents> getEvents();

    /**
    * @return the current TBM specific provider identifier
    **/
    @Override
    public abstract String getIdentifier();

    /**
     *
     * @return the TBM specific provider name
     */
    @Override
    public abstract String getName();

}
