package com.v3d.equalcore.internal.scenario.step.shooter.results;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.termination.TerminationInfo;
import com.v3d.equalcore.internal.scenario.step.shooter.constants.ShooterCsvHeaders;
import com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ifs.IfsParserHelper;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;

/**
 * this class is in charge to create the shooter KPI from informations retrieved from shooter response or the socket
 */
public final class ShooterKpiBuilder implements ShooterCsvHeaders{

    /**
     * the current shooter config
     */
    public final ShooterConfig config;

    /**
     * kpi session id
     */
    public final String sessionId;
    public final String typeTest;
    public final KpiAnonymousFilter anonymousFilter;
    public final boolean anonymous;

    /**
     * ShooterKpiBuilder constructor with required kpi informations
     * @param config
     * @param sessionId the kpi session id
     * @param typeTest
     * @param anonymousFilter
     */
    public ShooterKpiBuilder(ShooterConfig config, String sessionId,
                             String typeTest,
                             final KpiAnonymousFilter anonymousFilter, final boolean anonymous) {
        this.config = config;
        this.sessionId = sessionId;
        this.typeTest = typeTest;
        this.anonymousFilter = anonymousFilter;
        this.anonymous = anonymous;
        new IfsParserHelper();
    }

    /**
     * This constructor leaves typeTest null and sessionId empty, and keeps the anonymous value
     * passed.
     */
    public ShooterKpiBuilder(ShooterConfig config, final KpiAnonymousFilter anonymousFilter,final boolean anonymous) {
        this.config = config;
        this.anonymousFilter = anonymousFilter;
        this.sessionId = "";
        this.typeTest = null;
        this.anonymous = anonymous;

    }

    /**
     * generate the part
     * @param startedTime
     * @param duration
     * @param socketSummary
     * @param terminationInfo
     * @param shooterResultData
     * @return kpi part
     */
    public ShooterKpiPart buildPart(long startedTime, long duration, SocketTaskSummary socketSummary,
                                    TerminationInfo terminationInfo, final ShooterResultData shooterResultData) {


        // buildPart needs non-null socketSummary and terminationInfo and a config with a
        // direction. Only shooterResultData may be null.
        ShooterKpiPart mShooterKpiPart = new ShooterKpiPart();
        mShooterKpiPart.setTypeTest(typeTest);
        mShooterKpiPart.setUrl(config.getHost());
        mShooterKpiPart.setPort(config.getPort());
        mShooterKpiPart.setNumberSocketsConfiguration(config.getNbSocket());
        mShooterKpiPart.setDirection(config.getDirection().getDataKey());
        mShooterKpiPart.setSize(config.getVolume());
        mShooterKpiPart.setSid(sessionId);
        mShooterKpiPart.setSessionTime(duration);
        mShooterKpiPart.setScoreModule(config.getEndId());
        // Service access is the delay from startedTime to the earliest socket time, e.g. 1500 -
        // 1000 = 500. It stays unset when getMinTime() is 0 or less.
        if(socketSummary.getMinTime()>0)  mShooterKpiPart.setServiceAccess(socketSummary.getMinTime() - startedTime);
        mShooterKpiPart.setThroughputTypeId(config.getDirection().getDataKey());

        if(shooterResultData!=null){
            applyMapper(mShooterKpiPart,shooterResultData);
        }else{
            // Without result data, the volume is taken from the socket summary's getDuration()
            // value.
            mShooterKpiPart.setVolume(socketSummary.getDuration());
        }
        // End id and termination code are set after the mapper has run, so these values win over
        // any the mapper wrote.
        mShooterKpiPart.setEndId(terminationInfo.getCode());
        mShooterKpiPart.setTerminaisonCode(terminationInfo.getMessage());
        return mShooterKpiPart;
    }


    /**
     * fill a part  with shooter infromations
     * @param shooterKpiPart
     * @param shooterResultData
     * @param terminationInfo
     * @return the part with information
     */
    public ShooterKpiPart fillPart(final ShooterKpiPart shooterKpiPart, final ShooterResultData shooterResultData, final TerminationInfo terminationInfo) {
        // Unlike buildPart, both arguments may be null here, and each is applied only when
        // present. Termination info is applied before the mapper, so the mapper can override it.
        if (terminationInfo != null) {
            shooterKpiPart.setEndId(terminationInfo.getCode());
            shooterKpiPart.setTerminaisonCode(terminationInfo.getMessage());
        }
        if (shooterResultData != null) {
            applyMapper(shooterKpiPart,shooterResultData);
        }
        return shooterKpiPart;
    }


    private void applyMapper(final ShooterKpiPart shooterKpiPart, final ShooterResultData shooterResultData) {
        // An empty result map skips the mapper and leaves the part's fields unchanged.
        if (!shooterResultData.isEmpty()) {
            shooterResultData.getMapper().map(shooterKpiPart, shooterResultData, config, anonymousFilter, anonymous);
        }
    }
}
