package com.v3d.equalcore.internal.configuration.model;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.server.model.Configuration;
import com.v3d.equalcore.internal.configuration.server.model.Steps;
import com.v3d.equalcore.internal.configuration.server.model.slm.Slm;
import com.v3d.equalcore.internal.configuration.server.model.steps.Coveragetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mailtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mmstest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Mscoretest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pingtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.ScoringTest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Smstest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Step;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Videotest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Voicetest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Webtest;
import com.v3d.equalcore.internal.configuration.server.model.tbm.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server configuration to tell which services it runs: in SLM mode through the enabled
 * "slm" sections, in SSM and OCM modes through the steps of the enabled chained and field tests.
 * Without a configuration no service is active.
 */
public class ConfigurationHolder {

    public final Configuration configuration;

    public ConfigurationHolder() {
        this(null);
    }

    public ConfigurationHolder(Configuration configuration) {
        this.configuration = configuration;
    }

    public boolean isServiceActive(EQServiceMode mode, EQService service) {
        if (configuration == null || mode == null || service == null) {
            return false;
        }
        try {
            if (mode == EQServiceMode.SLM) {
                return isSlmServiceActive(service);
            }
            if (service == EQService.CHAINED_TEST) {
                return !getSteps(mode).isEmpty();
            }
            for (Step step : getSteps(mode)) {
                if (service == toService(step)) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            // A missing section means the service is not configured.
        }
        return false;
    }

    private boolean isSlmServiceActive(EQService service) {
        switch (service) {
            case VOICE: return isEnabled(configuration.getVoice().getSlmVoice());
            case SMS: return isEnabled(configuration.getSms().getSlm());
            case MMS: return isEnabled(configuration.getMms().getSlm());
            case NETSTAT: return isEnabled(configuration.getNetstat().getSlm());
            case DATA_APP: case CONNECTION: return isEnabled(configuration.getPdp().getSlm());
            case COVERAGE: return isEnabled(configuration.getCoverage().getSlm());
            case ISHO: return isEnabled(configuration.getIsho().getSlm());
            case APPLICATION: return isEnabled(configuration.getApplication().getSlm());
            case HANDSFREE_DETECTION: return isEnabled(configuration.getHandsfree().getSlm());
            case APPLICATIONS_STATISTICS: return configuration.getApplicationStatistics().getSlm().getApplicationStatisticsParameters() != null;
            case EVENT_QUESTIONNAIRE: return configuration.getEventQuestionnaires() != null;
            case TICKET: return configuration.getTicket() != null;
            case COMLINK: return configuration.getComlink().getInterval() > 0;
            case BOOT: return configuration.getBoot() != null;
            case TBM_BATTERY: case TBM_BEARER: case TBM_BEARER_AGG:
                for (Service tbm : configuration.getTimebasedmonitoring().getService()) {
                    if (service.name().equals(tbm.getKpiservicename())) {
                        return true;
                    }
                }
                return false;
            default: return false;
        }
    }

    private static boolean isEnabled(Slm slm) {
        return slm != null && slm.isEnable();
    }

    private List<Step> getSteps(EQServiceMode mode) {
        List<Step> steps = new ArrayList<>();
        if (mode == EQServiceMode.SSM) {
            if (configuration.getChainedTests() != null && configuration.getChainedTests().getSsm() != null && configuration.getChainedTests().getSsm().isEnable()) {
                for (com.v3d.equalcore.internal.configuration.server.model.SsmChainedtestScenario scenario : configuration.getChainedTests().getSsm().getSsmChainedtestScenarios()) {
                    addSteps(steps, scenario.getSteps());
                }
            }
        } else {
            if (configuration.getChainedTests() != null && configuration.getChainedTests().getOcm() != null && configuration.getChainedTests().getOcm().isEnabled()) {
                for (com.v3d.equalcore.internal.configuration.server.model.OcmChainedtestScenario scenario : configuration.getChainedTests().getOcm().getOcmChainedtestScenario()) {
                    addSteps(steps, scenario.getSteps());
                }
            }
            if (configuration.getFieldTests() != null && configuration.getFieldTests().getOcm() != null && configuration.getFieldTests().getOcm().isEnabled()) {
                for (com.v3d.equalcore.internal.configuration.server.model.OcmFieldtestScenario scenario : configuration.getFieldTests().getOcm().getOcmFieldtestScenario()) {
                    addSteps(steps, scenario.getSteps());
                }
            }
        }
        return steps;
    }

    private static void addSteps(List<Step> steps, Steps scenarioSteps) {
        if (scenarioSteps != null && scenarioSteps.getSteps() != null) {
            for (Step step : scenarioSteps.getSteps()) {
                if (step != null) {
                    steps.add(step);
                }
            }
        }
    }

    private static EQService toService(Step step) {
        if (step instanceof Pingtest) return EQService.PING;
        if (step instanceof Throughputtest) return EQService.HTTP;
        if (step instanceof Ftptest) return EQService.FTP;
        if (step instanceof Mailtest) return EQService.MAIL;
        if (step instanceof Mmstest) return EQService.MMS;
        if (step instanceof Smstest) return EQService.SMS;
        if (step instanceof Voicetest) return EQService.VOICE;
        if (step instanceof Videotest) return EQService.VIDEO_STREAMING;
        if (step instanceof Webtest) return EQService.WEB;
        if (step instanceof Mscoretest) return EQService.SHOOTER;
        if (step instanceof ScoringTest) return EQService.SCORING;
        if (step instanceof Coveragetest) return EQService.COVERAGE;
        return null;
    }
}
