package com.v3d.equalcore.internal.survey.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Two ways to time out a survey: startTimer uses an in-process Timer with a relative delay in
 * seconds, and startAlarm uses an alarm at an absolute time delivered by broadcast. Both end in
 * handler.sendTimeout.
 */
public class SurveyTimeoutManager {

    /**
     * timer associated to time out event
     */
    public Timer timer;

    /**
     * survey timed out
     */
    public EQSurveyImpl survey;

    /**
     * Broadcast use to manage alarm
     */
    public BroadcastReceiver receiver;

    /**
     * Timeout handler
     */
    public SurveyTimeoutHandler handler;

    /**
     * Start a timer on the survey.
     * If the timer expires, the handler is notified about the timeout
     *
     * @param pHandler handler notified about the timeout
     * @param pSurvey given survey
     * @param pTimeout timeout delay in seconds
     */
    public void startTimer(SurveyTimeoutHandler pHandler, EQSurveyImpl pSurvey, final long pTimeout) {

        EQLog.d("V3D-EQ-SURVEY", "startTimeOutTimer : " + pTimeout + " sec.");
        
        handler = pHandler;
        survey = pSurvey;

        // A zero or negative timeout schedules nothing, so this survey never times out through the
        // timer.
        if (pTimeout > 0) {

            timer = new Timer();

            // The delay is given in seconds and converted to milliseconds, for example 30 becomes
            // 30000. The task runs on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // handler and survey are read when the task fires, so a later startTimer or
                    // startAlarm on this manager changes what this task reports.
                    if (handler != null) {
                       handler.sendTimeout(survey);
                    } else {
                        EQLog.w("V3D-EQ-SURVEY", "TimeOut reached, but handler was released");
                    }
                }
            }, pTimeout * 1000);

        } else {
            EQLog.w("V3D-EQ-SURVEY", "TimeOut value is not correct : " + pTimeout + " can't schedule the timer");
        }
    }

    /**
     * Start an alarm on the survey at a fixed date.
     * When the alarm fires, the handler is notified about the timeout
     *
     * @param pHandler handler notified about the timeout
     * @param pSurvey given survey
     * @param pTimeout date of the survey timeout
     */
    public void startAlarm(SurveyTimeoutHandler pHandler, EQSurveyImpl pSurvey, final long pTimeout) {

        handler = pHandler;
        survey = pSurvey;

        // Here pTimeout is an absolute timestamp, not a delay.
        EQLog.d("V3D-EQ-SURVEY", "startTimeOutTimerAtFixedDate : " + DateUtils.formatTimestamp(pTimeout, Locale.FRANCE));

        // The action includes the survey's unique id, so each survey's alarm and receiver match
        // only their own broadcast.
        String action = getTimeoutAction() + survey.getUniqueId();
        Intent intent = new Intent(action);
        intent.putExtra("com.v3d.equalcore.EXTRA_REQUEST_CODE", pSurvey.getUniqueId());
        Context context = KernelRepository.getInstance().getKernel(KernelMode.FULL).getApplicationContext();

        // The unique id is also the request code. With FLAG_UPDATE_CURRENT, a second call for the
        // same survey reuses the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pSurvey.getUniqueId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        EQLog.w("V3D-EQ-SURVEY", "Set timeout alarm with request code " +
                pSurvey.getUniqueId() + " at " + DateUtils.formatTimestamp(pTimeout, Locale.FRANCE));

        AlarmScheduler.getInstance().setExactAlarmWhileIdle(2, AlarmScheduler.getInstance().getNextAlarmElapsedTime(pTimeout), pendingIntent, context);

        registerReceiver();
    }


    /**
     * Cancel the timer
     *
     */
    public void cancelTimer() {
        // Only the timer is stopped; handler and survey are kept. A cancelled Timer cannot be
        // reused, and startTimer creates a new one.
        EQLog.d("V3D-EQ-SURVEY", "cancelTimeOutTimer for survey : " + survey);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancel Alarm
     *
     */
    public void cancelAlarm() {
        // Without a survey no action or request code can be built, so nothing is cancelled.
        if (survey != null) {
            EQLog.v("V3D-EQ-SURVEY", "Cancel timeout alarm with requestCode: " + survey.getUniqueId());

            Context context = KernelRepository.getInstance().getKernel(KernelMode.FULL).getApplicationContext();

            // Unregister the receiver
            if (receiver != null) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second cancel. The receiver field is kept and
                // reused by registerReceiver.
                try {
                    context.getApplicationContext().unregisterReceiver(receiver);
                }
                catch (IllegalArgumentException pException) {
                    EQLog.w("V3D-EQ-SURVEY", "Broadcast don't exist.");
                }
            }

            // Cancel alarm
            Intent intent = new Intent(getTimeoutAction() + survey.getUniqueId());
            intent.putExtra("com.v3d.equalcore.EXTRA_REQUEST_CODE", survey.getUniqueId());

            // Action and request code must be built exactly as in startAlarm to match the
            // scheduled PendingIntent. The extra does not take part in that match.
            PendingIntent operation = PendingIntent
                    .getBroadcast(context.getApplicationContext(),
                            survey.getUniqueId(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmScheduler.getInstance().cancelAlarm(operation, context.getApplicationContext());
        } else {
            EQLog.v("V3D-EQ-SURVEY", "Try to Cancel timeout alarm without requestCode");
        }
    }

    /**
     * Build the action used to notify the alarm time out
     *
     * @return alarm time out action prefix
     */
    public static String getTimeoutAction() {
        // Prefix only. Callers append the survey's unique id.
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".ACTION_REQUEST_ALARM_TIMEOUT";

    }

    /**
     * Register a broadcast receiver to notify the alarm time out
     */
    private void registerReceiver() {
        // The receiver is created once and reused. survey is read on receive, so it checks against
        // the current survey.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                // Creation time of the receiver, logged on receive
                private long timestamp = System.currentTimeMillis();

                @Override
                public void onReceive(Context context, Intent intent) {

                    EQLog.i("V3D-EQ-SURVEY", "Receive new action " + DateUtils.formatTimestamp(timestamp, Locale.FRANCE));

                    String action = intent.getAction();

                    // Only handle the action of the current survey
                    if ((getTimeoutAction() + survey.getUniqueId()).equals(action)) {
                        if (handler != null) {
                            handler.sendTimeout(survey);
                        } else {
                            EQLog.w("V3D-EQ-SURVEY", "TimeOut reached, but handler was released");
                        }
                    }
                }
            };
        }

        Context context = KernelRepository.getInstance().getKernel(KernelMode.FULL).getApplicationContext();
        // The filter accepts only the current survey's timeout action.
        context.registerReceiver(receiver, new IntentFilter(getTimeoutAction() + survey.getUniqueId()));
    }
}
