/*
 * Runs an HTTP transfer step. runStep creates the KPI, records its start data and selects the step
 * detail for the start technology norm. With a detail, it sends a zero tick, starts network and
 * optional GPS collection, copies the direction, timeout and URL into the HTTP part, and starts a
 * SocketManager. The SocketManager reports back through resultListener, whose onKpiPart completes
 * and reports the KPI. Without a detail, it reports a cancel KPI. The kpi and detail fields are
 * shared: getTimeout reads detail, onCancel checks kpi, and buildKpi reuses kpi when runStep has
 * created one.
 */
package com.v3d.equalcore.internal.scenario.http;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.HttpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQHttpRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.TimeoutProvider;

import java.util.ArrayList;

public class HttpStepExecutor
        extends
                EQBaseStepExecutor<HttpStepConfig>
        implements
        TimeoutProvider
{
    private HttpStepDetailConfig detail;
    private EQHttpKpi           kpi;
    private SocketManager   transfer;

    /**
     * Built with Handler's no-argument constructor, so it delivers on the looper of the thread
     * that constructs the executor.
     */
    private final HttpResultHandler resultListener = new HttpResultHandler() {
        @Override
        public void onRawData(int percentage, int nbOpenSocket, EQHttpRawData receivedRawData) {
            EQHttpRawData rawData = receivedRawData;

            // A socket count of 200 replaces the received raw data with a new one holding only the
            // start technology norm. This reads kpi, so it relies on runStep having set it.
            if (nbOpenSocket == 200) {
                rawData = new EQHttpRawData();
                rawData.setTechno(kpi.getTechnologyStart().getTechnologyBearer().getNorm());
            }

            HttpStepExecutor.this.onRawData(percentage, nbOpenSocket, rawData);
        }

        @Override
        public void onKpiPart(EQHttpKpiPart kpiPart) {
            // The order is: store the part, fill the IP address part, stop the network collection
            // started in runStep, record end KPIs, then report.
            kpi.setHttpKpiPart(kpiPart);

            // Fill data
            kpiProvider.fillKpi(kpi.getIpAddressKpiPart());


            //Now we can stop collecting data for our socket request
            kpiProvider.stopCollecting(kpi.getNetworkInfos());

            // Fill data
            KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
            // GPS is requested for the delayed report only when the step configuration enables it.
            reportKpiDelayed(kpi, HttpStepExecutor.this.stepConfig.getGps().isEnabled(), System.currentTimeMillis());
        }
    };

    public HttpStepExecutor(Context context, HttpStepConfig config, KpiAnonymousFilter anonymousFilter, KpiTerminationChecker terminationChecker, ManagerRegistry registry, ProviderService service,
                    Looper looper){
        super(context, config, terminationChecker, registry, service, anonymousFilter, looper);
    }

    @Override
    public int getTimeout() {
        // Converts the detail timeout to milliseconds, for example 30 becomes 30000. It returns 0
        // before runStep or when no detail matched the technology.
        if (detail != null) {
            int timeout = detail.getTimeOut();
            return timeout * 1000;
        } else {
            return 0;
        }
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode mode, long stepStartTime, int iteration, String data)
    {
        EQLog.e("V3D-EQ-HTTP-SSM", "Failed step : " + data);
        // Failures use end id 2, and cancels use 5. The data string becomes the termination code.
        return buildKpi(stepConfig, mode, stepStartTime, iteration, data, 2);
    }

    @Override
    public ArrayList<Resource> getResources(){
        ArrayList<Resource> resources = new ArrayList<>();
        // The step declares that it uses the DATA resource.
        resources.add(Resource.DATA);
        return resources;
    }

    @Override
    public void runStep(final EQServiceMode mode, long stepStartTime, int iteration) {

        EQLog.i("V3D-EQ-HTTP-SSM", "Start HTTP step (" + stepConfig + ")");

        // The step is marked ready before the KPI exists, even if no detail is found later.
        onScenarioStepReady();

        kpi = new EQHttpKpi(mode);
        stepState.applyGpsStatus(kpi);

        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), stepStartTime, iteration, kpiProvider);

        EQLog.i("V3D-EQ-HTTP-SSM", "Get the URL to load for the techno " + kpi.getRadioInfoStart().getTechnology());

        // Stored in the field so getTimeout can use it while the transfer runs.
        detail = stepConfig.getDetails(kpi.getTechnologyStart().getTechnologyBearer().getNorm());

        if (detail != null) {
            
            EQHttpRawData zeroRawData = new EQHttpRawData();
            zeroRawData.setTechno(kpi.getTechnologyStart().getTechnologyBearer().getNorm());

            // The zero-progress tick goes through the handler with 100 as the socket count, so it
            // reaches onRawData unchanged.
            resultListener.sendRawData(0, 100, zeroRawData);

            kpiProvider.startCollecting(kpi.getNetworkInfos());
            
            kpi.getHttpKpiPart().setDirection(detail.getDirection().getDataKey());
            kpi.getHttpKpiPart().setTimeout(detail.getTimeOut());
            kpi.getHttpKpiPart().setUrl(detail.getUrl());

            // In SSM mode GPS goes through ensureGpsCollector. Other modes start GPS and activity
            // collection directly, and onCancel stops those two whenever GPS is enabled.
            if (stepConfig.getGps().isEnabled()) {
                if (mode == EQServiceMode.SSM) {
                    ensureGpsCollector(kpi);
                } else {
                    kpiProvider.startCollecting(kpi.getGpsInfos());
                    kpiProvider.startCollecting(kpi.getActivity());
                }
            }

            transfer = new SocketManager(resultListener, detail, kpi, kpiProvider);
            // Latency measurement is configured only in OCM mode.
            if(mode == EQServiceMode.OCM) {
                boolean withLatency = stepConfig.isLatencyEnabled();
                transfer.setLatencyEnabled(withLatency);
                EQLog.d("V3D-EQ-SCENARIO", "Run latency test on HTTP :" + withLatency);
            }
            transfer.start();
        } else {
            // Goes through createKpi, so the HTTP part gets end id 5 and "NO URL DEFINED" as its
            // termination code.
            reportKpiDelayed(createKpi(mode, stepStartTime, iteration, "NO URL DEFINED"), false, System.currentTimeMillis());
        }
    }

    @Override
    public boolean onCancel(String data)
    {
        EQLog.d("V3D-EQ-SCENARIO", "stop");

        // kpi is null until runStep or buildKpi creates it.
        if(kpi != null && stepConfig.getGps().isEnabled()){
            kpiProvider.stopCollecting(kpi.getGpsInfos());
            kpiProvider.stopCollecting(kpi.getActivity());
        }

        // Returns true only when a transfer was started; the cancel data is passed to it.
        if (transfer != null) {
            transfer.requestStop(data);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode mode, long stepStartTime, int iteration, String data)
    {
        EQLog.e("V3D-EQ-HTTP-SSM", "Cancel step : " + data);
        return buildKpi(stepConfig, mode, stepStartTime, iteration, data, 5);
    }

    private EQKpiBase buildKpi(
                    HttpStepConfig httpStep,
                    EQServiceMode mode,
                    long stepStartTime,
                    int iteration,
                    String errorCode,
                    int terminaisonCode)
    {
        // When runStep did not run, a fresh KPI is created with its start data; otherwise the
        // runStep KPI and its collected data are reused.
        if (kpi == null)
        {
            // Create KPI
            kpi = new EQHttpKpi(mode);

            // Fill data
            KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), stepStartTime, iteration, kpiProvider);
        }

        // Step details for the technology at start
        HttpStepDetailConfig detail = httpStep.getDetails(kpi.getRadioInfoStart().getTechnology().getNorm());

        // The string argument goes to setTerminaisonCode and the integer goes to setEndId.
        kpi.getHttpKpiPart().setEndId(terminaisonCode);
        kpi.getHttpKpiPart().setTerminaisonCode(errorCode);

        // This detail is a local looked up through the start radio technology. When found, it
        // fills size, sockets, timeout, URL and direction; otherwise only the step-level direction
        // is set.
        if (detail != null) {
            kpi.getHttpKpiPart().setAbstractSize(detail.getSize());
            kpi.getHttpKpiPart().setNbSockets(detail.getSocket());
            kpi.getHttpKpiPart().setTimeout(detail.getTimeOut());
            kpi.getHttpKpiPart().setUrl(detail.getUrl());
            kpi.getHttpKpiPart().setDirection(detail.getDirection().getDataKey());
        } else {
            kpi.getHttpKpiPart().setDirection(httpStep.getDirection().getDataKey());
        }

        // Fill data
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);

        return kpi;
    }
}
