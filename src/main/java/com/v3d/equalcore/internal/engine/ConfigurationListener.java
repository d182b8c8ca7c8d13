package com.v3d.equalcore.internal.engine;

import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Listener when a configuration is downloaded
 */
public interface ConfigurationListener {

    /**
     * Download has succeeded
     */
    void onConfigurationReceived(ServerConfiguration configuration);

    /**
     * Download has failed due to technical reasons
     */
    void onTechnicalError(EQTechnicalException e);

    /**
     * Download has failed due to functional reasons
     */
    void onFunctionalError(EQFunctionalException e);

    /**
     * Local configuration is up-to-date
     */
    void onUptodate();
}
