/*
 * Sends coupon codes to the coupon service, one submission at a time, on a single-thread executor,
 * and reports the outcome to a CouponListener. sendCoupon refuses a call while an earlier task is
 * still running. Otherwise it wraps the listener in a CouponCallback and hands a CouponTask to the
 * executor. The task posts its result through a handler bound to the looper given at construction,
 * so results arrive on that looper's thread. release shuts the executor down, and start and stop
 * do nothing.
 */
package com.v3d.equalcore.internal.coupon;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.InactiveRule;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.CouponService;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.tasks.Releasable;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to send coupon code to host service
 */
public class CouponSpooler extends AbstractManager<InactiveRule> implements Releasable {

    /**
     * Thread
     */
    public final Looper looper;

    /**
     * Request executor
     */
    public final TaskExecutor executor;

    /**
     * Service handler coupon
     */
    public final CouponService couponService;


    /**
     * This default constructor initializes needs for sending events
     * @param context context
     * @param config config
     * @param threadLooper loper
     */
    public CouponSpooler(Context context, InactiveRule config, Looper threadLooper, ServiceRegistry pServiceRegistry) {
        super(context, config);

        looper = threadLooper;
        //Core pool of 1, max pool of 1
        executor = new TaskExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        // The registry entry named "coupon" must be a CouponService, otherwise this cast throws
        // ClassCastException while the spooler is being built.
        couponService = (CouponService) pServiceRegistry.getService("coupon");


    }

    /**
     * Method allowing to send a coupon
     * @param couponCode coupon code
     * @param listener listener
     */
    public void sendCoupon(final String couponCode, final CouponListener listener, boolean force) {
        EQLog.v("V3D-EQ-SPOOLER", "sendCoupon("+couponCode +" + "+force+")");

        // Busy check: it is true when a task is executing and not yet counted as completed. For
        // example, one submitted and running task gives active 1 and pending 1, so the new call
        // fails at once with code 6002 instead of waiting in the queue.
        if (executor.getActiveCount() > 0 && executor.getTaskCount() - executor.getCompletedTaskCount() > 0) {
            listener.onError(new EQTechnicalException(6002, "An update already running"));
            return;
        }

        // Adapts the task's callback to the caller's listener and skips delivery when listener is
        // null. Calls run on the looper passed to the constructor.
        final CouponTask couponTask = new CouponTask(couponService, couponCode, looper, new CouponCallback() {
            @Override
            public void onSuccess() {
                if(listener!=null)
                    listener.onSuccess();
            }

            @Override
            public void onError(EQTechnicalException pEx) {
                if(listener!=null)
                    listener.onError(pEx);
            }
        });
        // An exception thrown inside the task comes back through this callback and is reported to
        // the listener as an error with code -1 that wraps the cause.
        this.executor.submit(couponTask, new TaskExecutor.ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                listener.onError(new EQTechnicalException(-1,e));
            }
        });


    }

    @Override
    public void release() {
        // Interrupts a running submission and drops queued ones; after this the executor accepts
        // no new tasks.
        executor.shutdownNow();
    }


    @Override
    public void start() {

    }

    @Override
    public void stop(EQKpiEvents pKpiEvents) {

    }

    @Override
    public String getName() {
        return "COUPON";
    }

}
