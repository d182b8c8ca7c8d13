package com.v3d.equalcore.internal.manager.factory;

import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

/**
 * Base of the feature config builders: the server configuration (null when none) and the user's
 * privacy settings they read.
 */
public abstract class BaseConfigConverter {

    public final ServerConfiguration serverConfiguration;
    public final PrivacySettingsManager privacySettings;

    public BaseConfigConverter(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettings) {
        this.serverConfiguration = serverConfiguration;
        this.privacySettings = privacySettings;
    }
}
