/*
 * Shared flow for loading a ServerConfiguration. call, used through Callable, runs
 * loadConfiguration, which asks the subclass's fetchConfiguration for a result and logs whether
 * one arrived. A null result is passed through and means no new configuration. Subclasses hand
 * their input to parseStream, which runs the shared ConfigServerParser, closes the stream and
 * turns any parse failure into an EQTechnicalException.
 */
package com.v3d.equalcore.internal.configuration.server;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Base class for all requests returning {@link ServerConfiguration}
 *
 */
public abstract class BaseConfigLoader implements Callable<ServerConfiguration> {

    static final String TAG = "V3D-EQ-CONFIG";

    public final Context context;
    public final ConfigServerParser parser;

    public BaseConfigLoader(Context context, ConfigServerParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public abstract ServerConfiguration fetchConfiguration() throws EQTechnicalException;

    /**
     * Returns the fetched configuration unchanged. A null is logged as up to date rather than
     * treated as an error.
     */
    public ServerConfiguration loadConfiguration() throws EQTechnicalException {
        ServerConfiguration serverConfiguration = fetchConfiguration();
        if (serverConfiguration != null) {
            EQLog.i(TAG, "New config");
            return serverConfiguration;
        } else {
            EQLog.i(TAG, "Config is uptodate");
            return null;
        }
    }


    public Context getContext() {
        return context;
    }


    @Override
    public ServerConfiguration call() throws Exception {
        return loadConfiguration();
    }

    /**
     * The stream is closed on both success and failure, and an error while closing is dropped. Any
     * exception from the parser becomes code 6000 with the original cause attached.
     */
    public ServerConfiguration parseStream(InputStream stream) throws EQTechnicalException {
        EQLog.d(TAG, "loadFromStream()");

        try {
            return parser.parse(stream);
        } catch (Exception e) {
            EQLog.e(TAG, e, "Failed to parse configuration");
            throw new EQTechnicalException(6000, "Failed to parse XML to JSON", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    public File getFilesDirectory(Context pContext) {
        return pContext.getFilesDir();
    }

    /**
     * This fixed file is the one FileConfigLoader reads. NetworkConfigLoader instead writes
     * timestamped files in the same directory.
     */
    public static File getConfigFile(Context pContext) {
        return new File(pContext.getFilesDir() + "/com.v3d.eqcore.config.xml");
    }

}
