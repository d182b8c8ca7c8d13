/*
 * Runs one video streaming step and turns its outcome into an EQVideoKpi. runStep creates the KPI,
 * registers it with KpiCollector and starts network collection, plus GPS collection when enabled.
 * In SSM mode it then opens a screen overlay through OverlayServiceConnector, and in OCM mode it
 * hands the step config to onStepConfig. Results come back through onKpiCollected, which, like a
 * missing overlay permission, ends in onFinish: that closes the overlay, stores the part, stops
 * the collectors and reports the KPI. The videoKpi field is shared across these calls, so onFinish
 * relies on runStep or buildVideoKpi having set it first.
 */
package com.v3d.equalcore.internal.scenario.video;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.kpi.part.KpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.TimeoutProvider;
import com.v3d.equalcore.internal.scenario.overlay.OverlayEventHandler;
import com.v3d.equalcore.internal.scenario.overlay.OverlayServiceConnector;

import java.util.ArrayList;

public class VideoStepExecutor extends EQBaseStepExecutor<VideoStepConfig> implements OverlayEventHandler.OverlayStepListener, TimeoutProvider {
   public static final String[] PERMISSIONS;
   public final OverlayEventHandler overlayHandler;
   /**
    * Set only when the overlay permission allows a connection; it stays null otherwise, which
    * closeOverlay tolerates.
    */
   public OverlayServiceConnector overlayConnector = null;
   /**
    * Mode of the running step, stored by runStep and checked by onCancel.
    */
   public EQServiceMode serviceMode;
   public EQVideoKpi videoKpi;

   public VideoStepExecutor(Context context, VideoStepConfig config, KpiAnonymousFilter filter, KpiTerminationChecker terminationChecker, ManagerRegistry managerRegistry, ProviderService providerService, Looper looper) {
      super(context, config, terminationChecker, managerRegistry, providerService, filter, looper);
      this.overlayHandler = new OverlayEventHandler(this, looper);
   }

   private void closeOverlay() {
      OverlayServiceConnector connector = this.overlayConnector;
      if (connector != null) {
         connector.disconnect();
      }

   }

   @Override
   public EQKpiBase createFallbackKpi(EQServiceMode mode, long scenarioId, int iteration, String reason) {
      EQLog.v("ACME-EQ-VIDEO-SSM", "Failed video : " + mode);
      return this.buildVideoKpi(mode, super.stepConfig, scenarioId, iteration, reason, 2);
   }

   @Override
   public EQKpiBase createKpi(EQServiceMode mode, long scenarioId, int iteration, String reason) {
      EQLog.v("ACME-EQ-VIDEO-SSM", "cancel video : " + mode + " for reason " + reason);
      return this.buildVideoKpi(mode, super.stepConfig, scenarioId, iteration, reason, 5);
   }

   /**
    * Builds a fresh KPI outside the normal run. It replaces videoKpi, registers it, stamps the
    * video id, end id and reason, then records its end at once. createFallbackKpi passes end id 2
    * and createKpi passes end id 5.
    */
   private EQKpiBase buildVideoKpi(EQServiceMode mode, VideoStepConfig config, long scenarioId, int iteration, String reason, int endId) {
      this.videoKpi = new EQVideoKpi(mode);
      KpiCollector.getInstance().recordKpiWithIteration(this.videoKpi, System.currentTimeMillis(), scenarioId, iteration, super.kpiProvider);
      this.fillKpiPart(this.videoKpi.getVideoKpiPart(), config, endId, reason);
      KpiCollector.getInstance().recordEndKpis(this.videoKpi, super.kpiProvider);
      return this.videoKpi;
   }

   private void fillKpiPart(EQVideoKpiPart part, VideoStepConfig config, int endId, String terminationCode) {
      part.setVideoId(config.getVideoId());
      part.setEndId(endId);
      part.setTerminaisonCode(terminationCode);
   }

   @Override
   public ArrayList<Resource> getResources() {
      ArrayList<Resource> resources = new ArrayList<>();
      resources.add(Resource.DATA);
      return resources;
   }

   @Override
   public int getTimeout() {
      // The config timeout is in seconds, so 30 becomes 30000 ms.
      return super.stepConfig.getTimeOut() * 1000;
   }

   @Override
   public void onFinish(KpiPart part) {
      // GPS and activity collectors are stopped only when GPS is enabled, matching the GPS check
      // in runStep.
      this.closeOverlay();
      this.videoKpi.setVideoKpiPart((EQVideoKpiPart)part);
      KpiCollector.getInstance().recordEndKpis(this.videoKpi, super.kpiProvider);
      if (super.stepConfig.getGps().isEnabled()) {
         super.kpiProvider.stopCollecting(this.videoKpi.getGpsInfos());
         super.kpiProvider.stopCollecting(this.videoKpi.getActivity());
      }

      super.kpiProvider.stopCollecting(this.videoKpi.getNetworkInfos());
      super.kpiProvider.fillKpi(this.videoKpi.getIpAddressKpiPart());
      this.reportKpiDelayed(this.videoKpi, super.stepConfig.getGps().isEnabled(), System.currentTimeMillis());
   }

   @Override
   public void onRawData(int progress, int total, EQRawDataBase rawData) {
      super.onRawData(progress, total, rawData);
   }

   @Override
   public void onKpiCollected(EQKpiInterface kpi) {
      EQVideoKpiPart part = (EQVideoKpiPart)kpi;
      // A null result means the delegated task produced no part. The current KPI's own part is
      // then stamped with end id 5 and a failure reason instead.
      if (part == null) {
         part = this.videoKpi.getVideoKpiPart();
         this.fillKpiPart(part, super.stepConfig, 5, "Delegate task failure");
      }

      this.onFinish(part);
   }

   @Override
   public boolean onCancel(String reason) {
      EQLog.i("ACME-EQ-VIDEO-SSM", "Stop video SSM");
      // In OCM the cancel is forwarded as a step error and that call's result is returned; other
      // modes just close the overlay and return false.
      if (this.serviceMode == EQServiceMode.OCM) {
         EQService service = EQService.VIDEO_STREAMING;
         return this.onStepError(3, reason);
      } else {
         this.closeOverlay();
         return false;
      }
   }

   @Override
   public void onStepProgress(int progress, int total, EQRawDataBase rawData) {
      this.onRawData(progress, total, rawData);
   }

   @Override
   public void runStep(EQServiceMode mode, long scenarioId, int iteration) {
      EQLog.i("ACME-EQ-VIDEO-SSM", "Start video : " + mode);
      this.serviceMode = mode;
      this.videoKpi = new EQVideoKpi(mode);
      KpiCollector.getInstance().recordKpiWithIteration(this.videoKpi, System.currentTimeMillis(), scenarioId, iteration, super.kpiProvider);
      super.stepState.applyGpsStatus(this.videoKpi);
      if (super.stepConfig.getGps().isEnabled()) {
         EQLog.i("ACME-EQ-VIDEO-SSM", "Start GPS");
         // SSM uses ensureGpsCollector; other modes start GPS and activity collection directly.
         if (mode == EQServiceMode.SSM) {
            this.ensureGpsCollector(this.videoKpi);
         } else {
            super.kpiProvider.startCollecting(this.videoKpi.getGpsInfos());
            super.kpiProvider.startCollecting(this.videoKpi.getActivity());
         }
      }

      super.kpiProvider.startCollecting(this.videoKpi.getNetworkInfos());
      this.onScenarioStepReady();
      switch (mode) {
         case SSM:
            this.showOverlay(iteration);
            break;
         case OCM:
            EQService service = EQService.VIDEO_STREAMING;
            this.onStepConfig(3, super.stepConfig);
            break;
         default:
            break;
      }

   }

   private void showOverlay(int iteration) {
      // Without overlay permission the step ends at once, with end id 5 and a message naming the
      // missing permission.
      if (Settings.canDrawOverlays(this.getContext())) {
         this.overlayConnector = new OverlayServiceConnector(this.getContext(), this.overlayHandler, super.stepConfig);
         EQService service = EQService.VIDEO_STREAMING;
         this.overlayConnector.connect(service);
      } else {
         this.closeOverlay();
         EQVideoKpiPart part = this.videoKpi.getVideoKpiPart();
         this.fillKpiPart(part, super.stepConfig, 5, "SYSTEM_ALERT_WINDOW permission is not granted.");
         this.onFinish(part);
      }
   }

   @Override
   public String[] getRequiredPermissions(EQServiceMode mode) {
      // Only SSM needs the overlay permission, since only that mode shows the overlay.
      return mode == EQServiceMode.SSM ? PERMISSIONS : super.getRequiredPermissions(mode);
   }

   static {
      PERMISSIONS = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};
   }
}
