/*
 * Decides whether the app is in the foreground by registering itself for activity lifecycle
 * callbacks when constructed, and posts foreground and background events on the main thread bus. A
 * resume marks the app foreground at once and, after a background spell, finishes app bootstrap
 * before posting the foreground event. A pause only schedules a delayed check, and the next resume
 * cancels it, so switching between activities reports nothing.
 */
package e.a.e.h.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import app.analytics.AbstractAnalytics;

import com.orange.evdalor.EvdaLorApp;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;

/**
 * This helper is able to notify system when application enters in background mode
 * or foreground mode. Allows to publish App events
 *
 */
public class AppLifecycleTracker extends AbstractAnalytics implements Application.ActivityLifecycleCallbacks {


    public static AppLifecycleTracker instance;

    /**
     * Starts false, so the first resume counts as a return to the foreground and posts the event.
     */
    public boolean isForeground = false;
    public boolean isPaused = true;
    /**
     * Holds only the latest delayed check, and each pause or resume cancels the one before it.
     */
    public Runnable pendingPause;
    /**
     * Built with no looper argument, so it runs callbacks on the looper of the thread that
     * constructs the tracker.
     */
    public Handler handler = new Handler();

    public AppLifecycleTracker() {
        EvdaLorApp.application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        // NOP
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // NOP
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        boolean wasBackground = !isForeground;
        isForeground = true;

        if (pendingPause != null) {
            handler.removeCallbacks(pendingPause);
        }
        if (wasBackground) {
            try {
                final EvdaLorApp app = (EvdaLorApp) EvdaLorApp.application;
                if (app != null) {
                    app.finalizeAppBootstrap();
                }
                MainThreadBus.getInstance().post(new AppForegroundEvent());
            } catch (final RuntimeException e) {
            }
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        isPaused = true;

        if (pendingPause != null) {
            handler.removeCallbacks(pendingPause);
        }

        // Background is only reported if no activity resumes within one second
        handler.postDelayed(pendingPause = new Runnable() {
            @Override
            public void run() {
                // Example: a pause at 0 s followed by a resume at 0.4 s removes this run. With no
                // resume, both flags still hold at 1 s and one background event is posted, after
                // which isForeground stays false until the next resume.
                if (isForeground && isPaused) {
                    isForeground = false;
                    MainThreadBus.getInstance().post(new AppBackgroundEvent());
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //NOP
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // NOP
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // NOP
    }
}
