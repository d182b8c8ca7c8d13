package com.v3d.equalcore.external;

/**
 * Services (kinds of measurement) the SDK runs. Ordinals cross the SDK's binder: the on-click web
 * and video steps send 4 and 3 (WebScenarioExecutor, VideoStepExecutor), so those two keep them.
 */
public enum EQService {
    APPLICATION, APPLICATIONS_STATISTICS, BOOT, VIDEO_STREAMING, WEB, CHAINED_TEST, COMLINK, CONNECTION, COVERAGE, DATA_APP, EVENT_QUESTIONNAIRE, FTP, HANDSFREE_DETECTION, HTTP, ISHO, MAIL, MMS, NETSTAT, PING, SCORING, SHOOTER, SMS, TBM_BATTERY, TBM_BEARER, TBM_BEARER_AGG, TICKET, VOICE
}
