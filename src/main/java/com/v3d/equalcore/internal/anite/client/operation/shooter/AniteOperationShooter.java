/*
 * Runs a shooter test for a remote command and reports the outcome to an
 * OperationResponseListener. The constructor assembles a ShooterStepExecutor from the step config,
 * wiring in best-server selection over the config's URLs, a Wi-Fi access point scanner, a gateway
 * KPI mapper and a KPI post-processor. process validates the parameter keys and posts
 * COMMAND_START. The message comes back through onMessageReceived to runShooter, which starts the
 * engine and replies 200 with the sid, 500 without a KPI, or 404 when keys are missing.
 */
package com.v3d.equalcore.internal.anite.client.operation.shooter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.anite.client.AniteServerParams;
import com.v3d.equalcore.internal.anite.client.handler.AniteOperation;
import com.v3d.equalcore.internal.anite.client.handler.OperationResponseListener;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultCache;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanResultConverter;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiAccessPointScanner;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.StepListener;
import com.v3d.equalcore.internal.scenario.shooter.ResultCodeMapper;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfigFactory;
import com.v3d.equalcore.internal.scenario.shooter.ShooterKpiPartBuilder;
import com.v3d.equalcore.internal.scenario.shooter.ShooterStepExecutor;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.BestServerSelector;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.DnsResolver;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.InetResolver;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerCandidateList;
import com.v3d.equalcore.internal.scenario.shooter.url.bestserver.ServerPreferenceStore;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

import java.util.ArrayList;

public class AniteOperationShooter extends WeakReferenceHandler<Context>
    implements AniteOperation, AniteServerParams {
  /**
   * Single message code used between process and onMessageReceived; any other what value is
   * ignored.
   */
  private static final int COMMAND_START = 100;

  public final ShooterStepConfig stepConfig;
  public final ShooterStepExecutor engine;

  // All the keys that needs to be in the request
  public final ArrayList<String> mandatoryKeys =
      new ArrayList<String>() {

        {
          // Built by an instance initializer of an anonymous ArrayList subclass, so every
          // operation owns its list. containsAll tests key presence only, and a request without
          // any of these five keys, such as timeout, is refused with 404.
          add("da_direction");
          add("da_service");
          add("port");
          add("timeout");
          add("volume");
        }
      };

  public AniteOperationShooter(
      Context context,
      ShooterStepConfig stepConfig,
      ManagerRegistry managerRegistry,
      ProviderService provider,
      KpiAnonymousFilter anonymousFilter,
      Looper looper) {
    super(context, looper);
    this.stepConfig = stepConfig;

    // Opened under the same fixed preference name the scoring operation uses, with this step
    // config's hash code passed as a further argument.
    final ServerPreferenceStore prefs =
        new ServerPreferenceStore(
            context, "com.v3d.equalcore.best_score_server_prefs", stepConfig.hashCode());
    final ServerCandidateList serverList =
        new ServerCandidateList(prefs, (ArrayList) this.stepConfig.getUrls());
    // The task-package BestServerSelector is written fully qualified because the simple name is
    // already imported from url.bestserver. This selector gets a shooter config derived from the
    // step config's portal URL, URLs, module, service and parameters, and shares this handler's
    // looper.
    final BestServerSelector bestServerSelector =
        new BestServerSelector(
            prefs,
            serverList,
            new DnsResolver(new InetResolver()),
            new com.v3d.equalcore.internal.scenario.bestserver.task.BestServerSelector(),
            new ShooterConfigFactory()
                .createConfig(
                    null,
                    this.stepConfig.getPortalUrl(),
                    this.stepConfig.getUrls(),
                    this.stepConfig.getMscoreModule(),
                    this.stepConfig.getService(),
                    this.stepConfig.getParameters()),
            looper);

    // Create engine
    KpiTerminationChecker terminationChecker = new KpiTerminationChecker();
    // Fetched from the application context, the context Android recommends for WifiManager, rather
    // than from the context argument itself.
    final WifiManager wifiManager =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    final WifiAccessPointScanner apRadioScanner =
        new WifiAccessPointScanner(
            context, ScanResultCache.getInstance(), new ScanResultConverter(), wifiManager);
    // Only its KPI post-processing executor is used, when the post-processor engine is built
    // below.
    ProbeRegistry probeRegistry = new ProbeRegistry();
    // One RSSI and one PHY-rate threshold for each of the 2.4 GHz and 5 GHz bands, read from the
    // step config.
    GatewayKpiMapper gatewayKpiMapper =
        new GatewayKpiMapper(
            stepConfig.getRSSI24GHzThreshold(),
            stepConfig.getRSSI5GHzThreshold(),
            stepConfig.getPHYRate24GHzThreshold(),
            stepConfig.getPHYRate5GHzThreshold());
    // Built once with all the collaborators above and fresh helper objects; each runShooter call
    // starts this same executor.
    this.engine =
        new ShooterStepExecutor(
            context,
            this.stepConfig,
            anonymousFilter,
            terminationChecker,
            managerRegistry,
            provider,
            looper,
            bestServerSelector,
            new ResultCodeMapper(),
            new ShooterKpiPartBuilder(),
            apRadioScanner,
            new KpiPostProcessorEngine(
                probeRegistry.getKpiPostProcessingExecutor(), context, anonymousFilter, managerRegistry),
            gatewayKpiMapper);
  }

  /**
   * Executes on the looper once COMMAND_START is handled. Keys are checked again here so this
   * method never starts the engine without them. The engine is started in OCM mode with the
   * current time, and the listener is answered from onResult.
   */
  private void runShooter(final OperationResponseListener listener) {
    if (!this.stepConfig.getParameters().keySet().containsAll(mandatoryKeys)) {
      listener.onResponse(this, 404, "Missing mandatory fields");
      return;
    }

    this.engine.start(
        EQServiceMode.OCM,
        new StepListener() {
          @Override
          public void onKpiReport(int probeType, int kpiType, EQKpiInterface kpi) {
            EQLog.i("ANITE-SERVER", "onStepProgress");
          }

          @Override
          public void onStepReady() {}

          @Override
          public void onResult(EQKpiInterface kpi, long terminationDate) {
            EQLog.i("ANITE-SERVER", "onStepComplete(" + terminationDate + ")");

            // When a KPI arrives it is cast to ShooterKpi and its shooter part's sid goes back
            // with 200; a null KPI is answered with 500.
            if (kpi != null) {
              listener.onResponse(
                  AniteOperationShooter.this,
                  200,
                  ((ShooterKpi) kpi).getShooterKpiPart().getSid());
            } else {
              listener.onResponse(AniteOperationShooter.this, 500, "Failed to run shooter test");
            }
          }

          @Override
          public void onConfig(int probeType, StepConfig config) {}

          // Errors are swallowed by returning false, with no response sent, so the listener gets
          // its answer only from onResult or the 404 check.
          @Override
          public boolean onError(int probeType, String message) {
            return false;
          }
        },
        System.currentTimeMillis(),
        1);
  }

  @Override
  public void onMessageReceived(Context weakObject, Message msg) {
    // Unknown what values do nothing; msg.obj is expected to be the listener posted by process.
    switch (msg.what) {
      case COMMAND_START:
        runShooter((OperationResponseListener) msg.obj);
        break;
    }
  }

  @Override
  public void process(OperationResponseListener listener) {
    if (!this.stepConfig.getParameters().keySet().containsAll(mandatoryKeys)) {
      listener.onResponse(this, 404, "Missing mandatory fields");
      return;
    }

    Message msg = obtainMessage(COMMAND_START, listener);
    sendMessage(msg);
  }
}
