package common.base.config.utils;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;

/**
 * Helpers shared by the configuration builders.
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** Roaming mode of the server's data collect section (OFF when there is none). */
    public static RoamingMode getRoamingMode(ServerConfiguration serverConfiguration) {
        if (serverConfiguration == null || serverConfiguration.getConfiguration() == null
                || serverConfiguration.getConfiguration().getDataCollect() == null) {
            return RoamingMode.OFF;
        }
        return serverConfiguration.getConfiguration().getDataCollect().getRoamingMode();
    }
}
