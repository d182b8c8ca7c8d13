/*
 * Runs one FTP measurement step. runStep records an EQFtpKpi, starts radio and optional
 * GPS/activity collection, picks the detail config for the starting network norm, and starts a
 * download or upload FtpStepTask on a new thread. The task reports back through transferHandler,
 * whose messages are handled on the looper of the thread that built the executor and are routed to
 * onTransferStarted, onProgress and onTick. onTick closes collection and reports the kpi. The
 * cancel and fallback paths go through finishWithError, which fills the same kpi with an end id
 * and a code. The kpi and transferTask fields are shared by runStep, these callbacks and onCancel.
 */
package com.v3d.equalcore.internal.scenario.step.ftp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.FtpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQPercentile;
import com.v3d.equalcore.internal.kpi.rawdata.EQFtpRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.pause.PauseListener;

import java.util.ArrayList;

/**
 * Runs one FTP step. It records an EQFtpKpi, picks a download or upload task from the detail
 * config for the current network, and runs that task on its own thread. Progress and the end of
 * the transfer come back through transferHandler.
 */
public class FtpStepExecutor extends EQBaseStepExecutor<FtpStepConfig> implements PauseListener {
    /**
     * Null until runStep or finishWithError creates it, which is why onCancel checks it before
     * stopping collection.
     */
    public EQFtpKpi kpi;
    /**
     * Set only when the detail config gives INCOMING or OUTGOING. It stays null on the no-config
     * and bad-direction paths, so onCancel then returns false.
     */
    public FtpStepTask transferTask;

    /**
     * Bridges task messages to the executor. onFinished is mapped to onTick, so a task's
     * sendFinished is what ends a successful step.
     */
    public final FtpTaskHandler transferHandler = new FtpTaskHandler() {
        @Override
        public void onProgress(int value, int max, EQFtpRawData newData) {
            FtpStepExecutor.this.onProgress(value, max , newData);
        }

        @Override
        public void onTransferStarted(EQFtpRawData newData) {
            FtpStepExecutor.this.onTransferStarted(newData);
        }

        @Override
        public void onFinished() {
            FtpStepExecutor.this.onTick();
        }
    };


    public FtpStepExecutor(Context context, final FtpStepConfig stepConfig, KpiAnonymousFilter anonymousFilter, KpiTerminationChecker checker,
                           ManagerRegistry managerRegistry, final ProviderService kpiProvider, final Looper eqBaseHandler) {
        super(context, stepConfig, checker, managerRegistry, kpiProvider, anonymousFilter, eqBaseHandler);
    }

    @Override
    public void runStep(EQServiceMode serviceMode, long stepId, int mStep) {
        EQLog.v("V3D-EQ-FTP-SSM", "Start FTP Step");
        onScenarioStepReady(); //Call super method first
        KpiCollector kpiCollector = KpiCollector.getInstance();

        kpi = new EQFtpKpi(serviceMode);

        // The kpi is stored before the detail lookup, so even the no-config branch has a recorded
        // kpi to close with recordEndKpis.
        kpiCollector.recordKpiWithIteration(kpi, System.currentTimeMillis(), stepId, mStep, kpiProvider); //We store this kpi

        //We get the config corresponding to the current network
        FtpStepDetailConfig myConfig = stepConfig.getDetails(kpi.getTechnologyStart().getTechnologyBearer().getNorm());


        //We start gathering radio information from manager
        kpiProvider.startCollecting(kpi.getNetworkInfos());
        stepState.applyGpsStatus(kpi);

        // In SSM, GPS goes through ensureGpsCollector instead of the provider. stopStepCollection
        // skips the provider stop in SSM to match this.
        if (stepConfig.getGps().isEnabled()) {
            if (serviceMode == EQServiceMode.SSM) {
                ensureGpsCollector(kpi);
            } else {
                kpiProvider.startCollecting(kpi.getGpsInfos());
                kpiProvider.startCollecting(kpi.getActivity());
            }
        }

        // No detail config exists for the current norm. End id 5 and a terminaison code are set,
        // collection is stopped, and createKpi then runs finishWithError on this same kpi.
        if (myConfig == null) { //Failed to get the server step
            EQLog.w("V3D-EQ-FTP-SSM", "Failed to get the step for the Ftp test");
            kpi.getFtpKpiPart().setEndId(5);

            //We set the terminaison code
            kpi.getFtpKpiPart().setTerminaisonCode("No step for current network");

            //We record the end kpi
            stopStepCollection(serviceMode);
            KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);

            reportKpiDelayed(createKpi(serviceMode, System.currentTimeMillis(), mStep, "Failed to get the step for the Ftp test"), false, System.currentTimeMillis());
        } else { // Config is okay we start the test

            EQFtpRawData rawData = new EQFtpRawData();
            rawData.setTechno(kpi.getTechnologyStart().getTechnologyBearer().getNorm());
            // A zero progress message is queued before any task exists, so the first raw data
            // delivered to onRawData carries the starting technology.
            transferHandler.sendProgress(0, 100, rawData);

            kpi.getFtpKpiPart().setServer(myConfig.getUrl());
            kpi.getFtpKpiPart().setTimeout(myConfig.getTimeOut());
            kpi.getFtpKpiPart().setSize(myConfig.getSize());
            kpi.getFtpKpiPart().setPercentile(new EQPercentile());
            // Only the enum ordinal is stored in the kpi part, so reordering EQDirection would
            // change recorded values.
            kpi.getFtpKpiPart().setDirection(myConfig.getDirection().ordinal());

            // Task constructors may throw EQFunctionalException. A direction other than INCOMING
            // or OUTGOING throws code 4000. All of these land in the catch below, with
            // transferTask left unset or stale.
            try {
                if (myConfig.getDirection() == EQDirection.INCOMING) {
                    transferTask = new FtpDownloadTask(transferHandler, kpi, myConfig);
                } else if (myConfig.getDirection() == EQDirection.OUTGOING) {
                    transferTask = new FtpUploadTask(transferHandler, kpi, myConfig);
                } else {
                    EQLog.w("V3D-EQ-FTP-SSM", "Failed to get Direction for the Ftp test");
                    throw new EQFunctionalException(4000, "Failed to get Direction for the Ftp test");
                }

                // The raw data flag is set only in OCM, from the step's latency setting. Other
                // modes keep the task's own default.
                if (serviceMode == EQServiceMode.OCM) {
                    boolean isEnable = stepConfig.isLatencyEnabled();
                    transferTask.setRawDataEnabled(isEnable);
                    EQLog.d("V3D-EQ-SCENARIO", "Run latency test on FTP :" + isEnable);
                }

                // The transfer runs off the handler thread. Its results arrive only through
                // transferHandler messages, never as a return value.
                Thread mTh = new Thread(transferTask, "THREAD_FTPStepExecutor_StartTask_" + System.currentTimeMillis());
                mTh.start();
            } catch (EQFunctionalException e) {
                EQLog.d("V3D-EQ-FTP-SSM", e, "");
                stopStepCollection(serviceMode);
                reportKpiDelayed(createKpi(EQServiceMode.SSM, System.currentTimeMillis(), mStep, "Config Exception"), false, System.currentTimeMillis());
            }
        }
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long stepId, int mStep, String code) {
        EQLog.d("V3D-EQ-FTP-SSM", "Step failed for reason : " + code);
        // Fallback failures close the kpi with end id 2, while cancellations through createKpi use
        // 5.
        return finishWithError(stepConfig, serviceMode, stepId, mStep, code, 2);
    }


    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> arrayList = new ArrayList<>();
        arrayList.add(Resource.DATA);
        return arrayList;
    }

    /**
     * Network collection is always stopped. GPS and activity are stopped only in non-SSM modes,
     * the only modes where runStep started them through kpiProvider.
     */
    private void stopStepCollection(EQServiceMode serviceMode) {
        kpiProvider.stopCollecting(kpi.getNetworkInfos());
        if (stepConfig.getGps().isEnabled() && serviceMode != EQServiceMode.SSM) {
            kpiProvider.stopCollecting(kpi.getGpsInfos());
            kpiProvider.stopCollecting(kpi.getActivity());
        }
    }

    @Override
    public boolean onCancel(String s) {
        EQLog.d("V3D-EQ-FTP-SSM", "stop for reason : " + s);
        if (kpi != null) {
            if (stepConfig.getGps().isEnabled()) {
                kpiProvider.stopCollecting(kpi.getGpsInfos());
                kpiProvider.stopCollecting(kpi.getActivity());
            }

        }
        if (transferTask != null) {
            transferTask.handleFailure(s);
            return true;
        }
        return false;
    }


    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long stepId, int mStep, String code) {
        EQLog.d("V3D-EQ-FTP-SSM", "Step canceled for reason : " + code);
        return finishWithError(stepConfig, serviceMode, stepId, mStep, code, 5);
    }


    /**
     * Builds and records a kpi when cancel or fallback arrives before runStep made one. Details
     * are looked up by the radio-info-start norm, and server, timeout and size are filled only if
     * a matching config exists. Direction comes from stepConfig, not from the detail config.
     */
    private EQKpiBase finishWithError(FtpStepConfig stepConfig, EQServiceMode serviceMode, long stepId, int mStep, String code, int errorId) {
        if (kpi == null) {
            kpi = new EQFtpKpi(serviceMode);
            KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), stepId, mStep, kpiProvider); //We store this kpi
        }

        FtpStepDetailConfig myConfig = stepConfig.getDetails(kpi.getRadioInfoStart().getTechnology().getNorm());
        if (myConfig != null) {
            kpi.getFtpKpiPart().setServer(myConfig.getUrl());
            kpi.getFtpKpiPart().setTimeout(myConfig.getTimeOut());
            kpi.getFtpKpiPart().setSize(myConfig.getSize());
        }

        kpi.getFtpKpiPart().setDirection(stepConfig.getDirection().ordinal());
        kpi.getFtpKpiPart().setEndId(errorId);
        kpi.getFtpKpiPart().setTerminaisonCode(code);
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        return kpi;
    }


    @Override
    public void onTick() {
        EQLog.d("V3D-EQ-FTP-SSM", "finish");
        kpiProvider.fillKpi(kpi.getIpAddressKpiPart());
        kpiProvider.stopCollecting(kpi.getNetworkInfos());
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        reportKpiDelayed(kpi, stepConfig.getGps().isEnabled(), System.currentTimeMillis());
    }


    /**
     * The base callbacks throw a NullPointerException, so every subclass must override all three.
     * transferHandler does.
     */
    public static class FtpTaskHandler extends Handler {
        /**
         * The three distinct what values drive the switch in handleMessage.
         */
        protected static final int MSG_FTP_PROGRESS = 400;
        protected static final int MSG_FTP_FINISHED = 401;
        protected static final int MSG_FTP_TRANSFER_STARTED = 100;

        public void onTransferStarted(EQFtpRawData mEQFtpRawData) {
            throw null;
        }

        public void onProgress(int value, int max, EQFtpRawData mEQFtpRawData) {
            throw null;
        }

        public void onFinished() {
            throw null;
        }

        @Override
        public void handleMessage(Message message) {
            // Messages with any other what value are ignored.
            switch (message.what) {
                case MSG_FTP_TRANSFER_STARTED:
                    onTransferStarted((EQFtpRawData) message.obj);
                    return;
                case MSG_FTP_PROGRESS:
                    // The progress value and max travel in arg1 and arg2. The raw data travels in
                    // obj.
                    onProgress(message.arg1, message.arg2,
                            (EQFtpRawData) message.obj);
                    return;
                case MSG_FTP_FINISHED:
                    onFinished();
                    return;
            }
        }

        public void sendTransferStarted(EQFtpRawData mEQFtpRawData) {
            // obtainMessage binds the message to this handler, so it comes back through
            // handleMessage on this handler's looper, whatever thread sends it.
            sendMessage(obtainMessage(MSG_FTP_TRANSFER_STARTED, mEQFtpRawData));
        }

        public void sendProgress(int value, int max, EQFtpRawData mEQFtpRawData) {
            sendMessage(obtainMessage(MSG_FTP_PROGRESS, value, max, mEQFtpRawData));
        }

        public void sendFinished() {
            sendEmptyMessage(MSG_FTP_FINISHED);
        }

    }

    public void onTransferStarted(EQFtpRawData mEQFtpRawData) {
        EQLog.d("V3D-EQ-FTP-SSM", "Transfert started");
        // A transfer start is forwarded as raw data with value 0 and max 200.
        onRawData(0, 200, mEQFtpRawData);
    }


    public void onProgress(int value, int max, EQFtpRawData mEQFtpRawData) {
        EQLog.v("V3D-EQ-FTP-SSM", "Ftp Task Progress");
        onRawData(value, max, mEQFtpRawData);
    }
}
