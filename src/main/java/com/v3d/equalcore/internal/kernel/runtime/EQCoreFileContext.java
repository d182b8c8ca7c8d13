/*
 * Wraps a context so that the SDK's files live in "eqcore" subfolders. getFilesDir returns the
 * internal folder, and getExternalDir returns the app-specific external folder or null. Neither
 * method creates the folder; CoreKernel's folder check creates them.
 */
package com.v3d.equalcore.internal.kernel.runtime;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.equalcore.internal.exception.EQTechnicalException;

import java.io.File;

public class EQCoreFileContext extends ContextWrapper {
    public EQCoreFileContext(Context base) {
        super(base);
    }

    /**
     * Any exception from the platform call becomes an EQTechnicalException with code 10002.
     * getExternalFilesDir can return null when external storage is unavailable, and that null is
     * returned as is.
     */
    public File getExternalDir() throws EQTechnicalException {

        File externalDir;

        try {
            externalDir = getBaseContext().getExternalFilesDir("eqcore");
        } catch (Exception e) {
            throw new EQTechnicalException(10002, "Failed to get External Files Dir");
        }

        return externalDir;
    }

    /**
     * Overrides the base files directory for every caller of this context, returning its eqcore
     * child without creating it.
     */
    @Override
    public File getFilesDir() {
        return new File(getBaseContext().getFilesDir(), "eqcore");
    }
}
