/*
 * Runs one scripted outgoing voice-call test step on its own thread and reports progress and a
 * final voice KPI to a VoiceStepHandler. run() arms a timer that places the call after 2 seconds
 * through an ACTION_CALL intent pinned to a forced system telephony package, plus a one-second
 * ticker that reports elapsed seconds. After dialing, a timeout timer hangs up after the
 * configured number of seconds, then waits for hangup events that kpiHandler has collected in
 * waitingKpis. finalizeVoiceTask picks the KPI whose number matches the step. Every ending path
 * goes through endVoiceTask, which reports state 500 and calls sendFinished.
 */
package com.v3d.equalcore.internal.scenario.voice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.FullKernel;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VoiceStepConfig;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallHangup;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStarted;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceCallTask extends Thread {
   public final Context context;
   @Override
   public void run() {
      EQLog.v(TAG, "run()");
      // State 0 is reported first. initCall only schedules timers, so run() returns almost at once
      // and the rest of the step runs on timer threads and listener callbacks.
      progressListener.sendStateChanged(0);
      initCall();
   }
   public final ProviderService kpiProvider;
   public final EQServiceMode serviceMode;
   public ProviderService eventRegistry;
   public final VoiceStepConfig stepConfig;
   public final PermissionContext permissionChecker;
   /**
    * Set to false when the timeout timer is armed and to true when that timer fires, each time
    * under a lock on the current Boolean object.
    */
   public Boolean answerFlag;
   public EQVoiceKpi currentKpi;
   public long scenarioId;
   /**
    * Value sent on each ticker tick. resetDurationTimer sets it back to 0.
    */
   public int elapsedSeconds = 0;
   public final VoiceStepHandler progressListener;

   public Timer initCallTimer;
   public Timer timeoutTimer;
   public Timer durationTimer;
   public Timer endCallTimer;

   private static final String TAG = "V3D-EQ-VOICE-CALL-TASK";
   // ArrayList of voice kpi waiting to be send
   public final ArrayList<EQVoiceKpi> waitingKpis = new ArrayList<>();

   /**
    * Collects every resolved dialer package name followed by a comma, then the end reason. It is
    * copied into the KPI termination code only when endVoiceTask cancels. Example: resolvers
    * "com.android.phone" and another app, then no call, give "com.android.phone,other.app,".
    */
   public StringBuilder terminationLog = new StringBuilder();

   /**
    * These are the only packages buildCallIntent will pin the call intent to. The list is static
    * and shared by all tasks.
    */
   public static final ArrayList<String> forcedPackages = new ArrayList<>();
   /**
    * Set only when a VOICE_CALL_STARTED event reports an outgoing call to the configured number.
    * When it is true, finalization and abort leave the listener registered so the matching hangup
    * can still arrive.
    */
   public boolean callStarted;

   static {
      // Force Intent for both android
      forcedPackages.add("com.android.phone");
      forcedPackages.add("com.android.server.telecom");
   }


   public VoiceCallTask(Context context, EQServiceMode serviceMode, VoiceStepHandler progressListener,
                        VoiceStepConfig stepConfig, EQVoiceKpi currentKpi,
                        ProviderService eq,
                        PermissionContext permissionChecker) {
      this.context = context;
      this.serviceMode = serviceMode;
      this.currentKpi = currentKpi;
      this.scenarioId = currentKpi.getScenarioId();
      this.progressListener = progressListener;
      this.stepConfig = stepConfig;
      this.permissionChecker = permissionChecker;
      answerFlag = false;
      callStarted = false;
      kpiProvider = eq;
      //register Callback for end call info
      try {
         // The listener is registered only when the FULL kernel has status 40 and a manager
         // registry. Otherwise eventRegistry stays null, no hangup events arrive, and
         // finalizeVoiceTask finds an empty list and ends with "Start Call Failed". A failed
         // registration is only logged.
         FullKernel fkernel = (FullKernel) KernelRepository.getInstance().getOrCreateKernel(KernelMode.FULL,
               false);
         if (fkernel != null && fkernel.getStatus() == 40) {
            ManagerRegistry mgrs = fkernel.getManager();
            if (mgrs != null) {
               eventRegistry = mgrs.getProviderManager();

               if (eventRegistry.registerListener(kpiHandler)) {
                  EQLog.v(TAG, "Successfully registered VoiceKpiHandler");
               } else {
                  EQLog.v(TAG, "Failed to register VoiceKpiHandler");
               }
            }
         }
      } catch (UnsupportedOperationException uoe) {
         EQLog.d(TAG, uoe, "");
      }
   }

   /**
    * Actions to launch first call
    */
   private void initCall() {
      EQLog.v(TAG, "init call");

      // Cancels any earlier init timer, so running initCall again does not dial twice.
      cancelInitCallTimer();

      // start call after a while
      initCallTimer = new Timer("TIMER_VoiceTask_StartInitCall_" + System.currentTimeMillis());
      // startCall runs on this timer's own thread 2000 ms later, while the duration ticker below
      // starts at once.
      initCallTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            EQLog.i(TAG, "start timer init");
            startCall(stepConfig.getPhoneNumber(), stepConfig.getTimeOut());
         }
      }, 2000);

      // Start the duration timer
      resetDurationTimer();
      durationTimer = new Timer("TIMER_VoiceTask_StartDuration_" + System.currentTimeMillis());
      // Fixed-delay ticks from 0 ms and every 1000 ms. The value is sent before it is incremented,
      // so reports go 0, 1, 2 and so on until resetDurationTimer cancels the ticker.
      durationTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            progressListener.sendDuration(elapsedSeconds);
            elapsedSeconds++;
         }
      }, 0, 1000);
   }

   /**
    * Start the Timer waiting for the end call notification
    */
   private void startEndCallTimer(){
      EQLog.v(TAG, "startEndCallTimer");
      // Timeout for waiting for the server result
      int serverVoiceComputationTimeout = stepConfig.getExtraTimeSlmVoiceComputation() + 10 * 1000;
      // Create the timer if needed
      if (endCallTimer == null) endCallTimer = new Timer("TIMER_VoiceTask_StartTimeout_" + System.currentTimeMillis());
      progressListener.sendStateChanged(400);
      endCallTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            finalizeVoiceTask();
         }
      }, serverVoiceComputationTimeout);
   }

   /**
    * Start a call to the phone number phoneNumber with the timeOut timeOut
    */
   private void startCall(String phoneNumber, int timeOut) {
      EQLog.v(TAG, "start call (" + phoneNumber + ", " + timeOut + ")");

      progressListener.sendStateChanged(100);

      // On API 28 and later, the step ends as cancelled before dialing if ANSWER_PHONE_CALLS is
      // missing. stopCall needs that same permission to hang up through TelecomManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         int permission = permissionChecker.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS);
         if (permission != PackageManager.PERMISSION_GRANTED) {
            resetDurationTimer();
            unregisterCallback();
            endVoiceTask(true, "Missing android.permission.ANSWER_PHONE_CALLS permission");
            return;
         }
      }

      startCallIntent(phoneNumber, timeOut);
   }

   /**
    * @return the Intent for starting a call, or null if no official android package handles it
    */
   private Intent buildCallIntent(String phoneNumber) {
      // Create Android Default Intent
      final Context mContext = context.getApplicationContext();
      final PackageManager pm = mContext.getPackageManager();
      // The number is put into the tel: URI as given, with no formatting.
      final Intent startCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
      // Start in a new task
      startCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Get applications capable for this intent
      List<ResolveInfo> dialActivitiesList = pm.queryIntentActivities(startCall, 0);

      EQLog.d(TAG, new StringBuilder("list apps used Intent ACTION_CALL count:").append(dialActivitiesList.size()).toString());
      // If no activity resolves ACTION_CALL, the reason goes into terminationLog and null makes
      // startCallIntent end the step as cancelled.
      if (dialActivitiesList.size() < 1) {
         terminationLog.append("No package Found to start a call");
         EQLog.i(TAG, "No application detected for start CALL");
         return null;
      }

      // parse found packages to get official androids
      boolean forceAndroidPackage = false;
      String forcedAndroidPackages = "";
      // Every resolver's package is logged and appended to terminationLog. If more than one forced
      // package appears, the last one in the list is the one chosen.
      for (int x = 0; x < dialActivitiesList.size(); x++) {
         final ActivityInfo ai = dialActivitiesList.get(x).activityInfo;
         final String name = ai.packageName;
         // We found a package
         EQLog.i(TAG, "found package : " + name);

         terminationLog.append(name).append(",");
         // trace it
         EQLog.v(TAG, name);

         // check if android official package
         if (forcedPackages.contains(name)) {
            forceAndroidPackage = true;
            forcedAndroidPackages = name;
         }
      }

      // setPackage pins the intent to the system telephony package, so any other dialer that also
      // resolves ACTION_CALL is bypassed. If no resolver is in forcedPackages, null is returned
      // even though other apps could place the call.
      if (forceAndroidPackage && forcedAndroidPackages.length() > 0) {
         // we need to force intent to link to the android package name only
         EQLog.i(TAG, forcedAndroidPackages+" is force package on intent for Voice test");
         startCall.setPackage(forcedAndroidPackages);
         return startCall;
      }

      // We have found nothing correct.
      EQLog.i(TAG, "No official android package found on Package list on device.");
      return null;

   }

   private void startCallIntent(String phoneNumber, int timeOut) {
      Intent intent = buildCallIntent(phoneNumber);
      // Dialing needs both an intent and a positive timeout. The timeout is armed before
      // startActivity, so the hang-up still happens even if the call never connects. Otherwise the
      // ticker stops, the listener is unregistered and the step ends cancelled with an empty
      // reason.
      if (intent != null && timeOut > 0) {
         startTimeoutTimer(timeOut);
         // Call Intent
         context.getApplicationContext().startActivity(intent);
      } else {
         resetDurationTimer();
         unregisterCallback();
         endVoiceTask(true, "");
      }
   }

   private void startTimeoutTimer(int timeOut) {
      // when start the call timer, we cancel the previous ones
      cancelTimeoutTimer();

      synchronized (answerFlag) {
         answerFlag = false;
      }

      // One-shot timer that fires after timeOut * 1000 ms, for example 30 gives 30000 ms. It hangs
      // up and then starts the end-call wait, which is the only route into finalizeVoiceTask.
      timeoutTimer = new Timer("TIMER_VoiceTask_StartTimeout_" + System.currentTimeMillis());
      timeoutTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            EQLog.i(TAG, "Timeout!");
            synchronized (answerFlag) {
               answerFlag = true;
            }
            stopCall();
            startEndCallTimer();
         }
      }, timeOut * 1000);
   }

   /**
    * Reports state 300 and stops the ticker before ending the active call.
    */
   private void stopCall() {
      EQLog.v(TAG, "stop call");

      // Send stepState
      progressListener.sendStateChanged(300);

      //Stop timer duration
      resetDurationTimer();

      // Stop call
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         // On API 28 and later, hangs up through TelecomManager only when the permission is
         // granted. Otherwise no end request is made.
         TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
         int permission = permissionChecker.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS);
         if (permission == PackageManager.PERMISSION_GRANTED) {
            EQLog.v(TAG, "endCall()");
            tm.endCall();
         }
      } else {
         try {
            // Below API 28, uses reflection to obtain the "phone" service binder from
            // ServiceManager and invoke endCall on the ITelephony interface. It takes the first
            // nested class of ITelephony as the stub. Any exception is only logged, and the call
            // is left as it is.
            Class<?> c = Class.forName("com.android.internal.telephony.ITelephony");
            Class<?> classes[] = c.getClasses();
            Class<?> stub = classes[0];
            Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNativeStub = Class.forName("android.os.ServiceManagerNative");

            Method getService = serviceManagerClazz.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeStub.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");

            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = stub.getMethod("asInterface", IBinder.class);

            Object telephonyObject = serviceMethod.invoke(null, retbinder);
            Method endcall = c.getMethod("endCall");
            endcall.invoke(telephonyObject);

         } catch (Exception e) {
            EQLog.d(TAG, e, "FATAL ERROR: could not connect to telephony subsystem");
         }

      }
   }

   /**
    * Cancels all four timers. Cancelling endCallTimer means finalizeVoiceTask will not run after
    * this.
    */
   private void stopTimers() {
      EQLog.v(TAG, "stop timers");
      cancelTimeoutTimer();
      cancelInitCallTimer();
      resetDurationTimer();
      if (endCallTimer != null)
         endCallTimer.cancel();
   }

   /**
    * Public entry for stopping the step early. Timers are stopped first so none of their callbacks
    * can also end the step, then the call is hung up, then the result is reported as cancelled
    * with the given reason.
    */
   public void abortCall(String reason) {
      EQLog.d(TAG, "Abort call reason:" + reason);

      stopTimers();
      stopCall();
      abortVoiceTask(reason);
   }

   private void finalizeVoiceTask() {
      EQLog.v(TAG, "finalizeVoiceTask()");

      //Specific For SLM Voice KPI
      if (!waitingKpis.isEmpty()) {
         boolean foundMyKpi = false;

         for (final EQVoiceKpi kpi : waitingKpis) {
            if (PhoneNumberUtils.compare(kpi.getVoiceKpiPart().getPhoneNumberForSSM(), stepConfig.getPhoneNumber())) {
               kpi.setIteration(currentKpi.getIteration());
               currentKpi = kpi;
               currentKpi.getVoiceKpiPart().setPhoneNumber(currentKpi.getVoiceKpiPart().getPhoneNumberForSSM());
               foundMyKpi = true;
            }
         }

         // A matched KPI is sent uncancelled and keeps its own end id. With no match, the step
         // ends cancelled with "Start Call Failed".
         if (foundMyKpi) {
            EQLog.v(TAG, "Found our call in the call list, we need to send it");
            endVoiceTask(false, null);
         } else {
            endVoiceTask(true, "Start Call Failed");
         }

      } else {
         EQLog.d(TAG, "No Calls in List");
         endVoiceTask(true, "Start Call Failed");
      }

      // If the call hasn't been started we unregister sooner
      // Else the callback is unregistered when the matching hang up event arrives
      if (!callStarted) {
         unregisterCallback();
      }
   }

   private void abortVoiceTask(String reason) {
      EQLog.v(TAG, "abortVoiceTask()");

      //Specific For SLM Voice KPI
      if (!waitingKpis.isEmpty()) {
         // Uses the same selection as finalizeVoiceTask, but always ends as cancelled with the
         // given reason.
         for (final EQVoiceKpi kpi : waitingKpis) {
            if (PhoneNumberUtils.compare(kpi.getVoiceKpiPart().getPhoneNumberForSSM(), stepConfig.getPhoneNumber())) {
               kpi.setIteration(currentKpi.getIteration());
               currentKpi = kpi;
               currentKpi.getVoiceKpiPart().setPhoneNumber(currentKpi.getVoiceKpiPart().getPhoneNumberForSSM());
            }
         }
      }

      endVoiceTask(true, reason);

      // If the call hasn't been started we unregister sooner
      // Else the callback is unregistered when the matching hang up event arrives
      if (!callStarted) {
         unregisterCallback();
      }
   }

   /**
    * Scenario id and mode are set again because currentKpi may have been replaced by a KPI taken
    * from a hangup event. When cancelling, recordEndKpis runs before end id 6 and terminationLog
    * are written into the KPI.
    */
   private void endVoiceTask(boolean cancel, String hr) {
      EQLog.d(TAG, "endVoiceTask()");
      progressListener.sendStateChanged(500);
      terminationLog.append(hr);

      currentKpi.setScenarioId(scenarioId);
      currentKpi.setMode(serviceMode);

      if (cancel) {
         EQLog.v(TAG, "No Call running, we failed to start the call, send cancel step");
         KpiCollector.getInstance().recordEndKpis(currentKpi, kpiProvider);
         currentKpi.getVoiceKpiPart().setEndId(6);
         currentKpi.getVoiceKpiPart().setTerminaisonCode(terminationLog.toString());
      }
      progressListener.sendFinished(currentKpi);
   }

   private void resetDurationTimer() {
      // A cancelled Timer cannot be rescheduled, which is why initCall creates a new ticker each
      // time. The counter restarts at 0.
      elapsedSeconds = 0;
      if (durationTimer != null)
         durationTimer.cancel();
   }

   private void cancelTimeoutTimer() {
      if (timeoutTimer != null)
         timeoutTimer.cancel();
   }

   private void cancelInitCallTimer() {
      if (initCallTimer != null)
         initCallTimer.cancel();
   }

   /**
    * Can be reached from several ending paths and from a matching hangup event. A null registry or
    * a refused unregistration is only logged.
    */
   private void unregisterCallback() {
      try {
         if (eventRegistry != null) {
            if (eventRegistry.unregisterListener(kpiHandler)) {
               EQLog.d(TAG, "CallBack successfully unregistered");
            } else {
               EQLog.d(TAG, "Failed to unregister CallBack");
            }
         } else {
            EQLog.d(TAG, "Failed to unregister CallBack");
         }

      } catch (UnsupportedOperationException uoe) {
         EQLog.d(TAG, uoe, "");
      } catch (IllegalArgumentException iae) {
         EQLog.d(TAG, "Failed to unregister Callback : " + iae);
      }
   }

   //Private Voice KpiHandler for SLM connection
   public KpiProviderListener kpiHandler = new KpiProviderListener() {

      @Override
      public String getIdentifier() {
         return "EQVoiceTask";
      }

      @Override
      public HashSet<EQKpiEvents> getEvents() {
         HashSet<EQKpiEvents> set = new HashSet<EQKpiEvents>();
         set.add(EQKpiEvents.VOICE_CALL_HANGUP);
         set.add(EQKpiEvents.VOICE_CALL_STARTED);
         return set;
      }

      @Override
      public void onEvent(EQKpiEvents event, long matchID, boolean isKpiFromSDKSolution, EQKpiEventInterface theEvent,
                          EQSnapshotKpi theSnapshotKpi) {
         // Events flagged as coming from the SDK solution are ignored.
         if (isKpiFromSDKSolution) return;
         if (event == EQKpiEvents.VOICE_CALL_HANGUP) {

            EQVoiceCallHangup hangup = (EQVoiceCallHangup) theEvent;
            EQVoiceKpi voiceKpi = hangup.getKpi();
            EQLog.v(TAG, "Got SLM Voice Phone call End info in SSM Voice Task : " + voiceKpi + " ; call status : " + voiceKpi.getVoiceKpiPart().getEndId() + " ; phone Number = " + voiceKpi.getVoiceKpiPart().getPhoneNumberForSSM());
            // A hangup whose end id is still Integer.MAX_VALUE is given end id 6 and the note
            // "Call ended before hang up".
            if (voiceKpi.getVoiceKpiPart().getEndId() == Integer.MAX_VALUE) {
               voiceKpi.getVoiceKpiPart().setEndId(6);
               voiceKpi.getVoiceKpiPart().setTerminaisonCode("Call ended before hang up");
            }
            // The duplicate check uses the KPI's equals, so a repeated hangup for the same KPI is
            // stored once.
            if (!waitingKpis.contains(voiceKpi)) {
               EQLog.d(TAG, "Add Voice Kpi to waiting list");
               waitingKpis.add(voiceKpi);
            }
            // A hangup for the step's number stays in waitingKpis until finalizeVoiceTask and
            // stops further events. Hangups for other numbers are dispatched at once with an
            // isResult extra, so they are passed on rather than held by this task.
            if (PhoneNumberUtils.compare(stepConfig.getPhoneNumber(), voiceKpi.getVoiceKpiPart().getPhoneNumberForSSM())) {
               unregisterCallback();
            } else {
               EQLog.d(TAG, "Receive an end call information about a different phone number that the one concerned by this step");
               Bundle extra = new Bundle();
               extra.putSerializable("isResult", true);
               KpiEnvelopeDispatcher.finalizeTask(new KpiEnvelope(voiceKpi, extra), kpiProvider.getTelephonyStore());
            }

         } else if (event == EQKpiEvents.VOICE_CALL_STARTED) {

            //Send state
            progressListener.sendStateChanged(200);

            EQVoiceCallStarted voiceKpi = (EQVoiceCallStarted) theEvent;
            EQLog.v(TAG, "Got SLM Voice Phone call Start info in SSM Voice Task : " + voiceKpi + " ; phone Number : " + voiceKpi.getPhoneNumber() + " ; direction : " + voiceKpi.getDirection());
            // State 200 is reported for any call-start event. callStarted becomes true only for an
            // outgoing call to the configured number.
            if (PhoneNumberUtils.compare(stepConfig.getPhoneNumber(), voiceKpi.getPhoneNumber()) && voiceKpi.getDirection().equals(EQDirection.OUTGOING)) {
               callStarted = true;
            }
         }
      }
   };
}
