package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;

/**
 * Builder for shooter Kpi Part
 */
public  class ShooterKpiPartBuilder
{
    /**
     * Get kpiPart linked to shooter.
     * @param config
     * @param muxId
     * @param endId
     * @return ShooterKpiPart linked to the scenario
     */
    public ShooterKpiPart createPart(ShooterConfig config, String muxId, int endId)
    {
        ShooterKpiPart part = new ShooterKpiPart();
        part.setEndId(endId);
        // muxId is stored as the termination code.
        part.setTerminaisonCode(muxId);
        part.setSize(config.getVolume());
        part.setNumberSocketsConfiguration(config.getNbSocket());
        // The part's URL field receives the host string, not the configured URL.
        part.setUrl(config.getHost());
        part.setPort(config.getPort());
        // 2 for incoming, 1 for outgoing
        part.setDirection(config.isDirectionIncoming() ? 2 : 1);

        // The direction uses the same rule as isDirectionIncoming, so an absent "da_direction"
        // yields 2.
        return part;
    }
}
