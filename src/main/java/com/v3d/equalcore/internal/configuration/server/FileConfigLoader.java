/*
 * Loads the configuration from the fixed file given by BaseConfigLoader.getConfigFile and parses
 * it with a default ConfigServerParser. A missing file becomes EQTechnicalException 6004, and a
 * parse failure becomes code 6000 from parseStream.
 */
package com.v3d.equalcore.internal.configuration.server;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Helper for loading config from disk
 *
 */
public class FileConfigLoader extends BaseConfigLoader {

    public FileConfigLoader(Context context) {
        super(context, new ConfigServerParser());
    }

    private ServerConfiguration loadFromFile(File file) throws FileNotFoundException, EQTechnicalException {
        EQLog.d(BaseConfigLoader.TAG, "load from file");
        return parseStream(new FileInputStream(file));
    }

    @Override
    public ServerConfiguration fetchConfiguration() throws EQTechnicalException {
        try {
            return loadFromFile(BaseConfigLoader.getConfigFile(getContext()));
        } catch (FileNotFoundException e) {
            throw new EQTechnicalException(6004, "Failed to load configuration");
        }
    }

    /**
     * Returns false when the file could not be deleted, including when it does not exist.
     */
    public boolean deleteFile() {
        return BaseConfigLoader.getConfigFile(getContext()).delete();
    }
}
