/*
 * Wipes the SDK's on-device data so it can restart from a clean state. It resets the crash records
 * held by V3DACRA, deletes a fixed list of databases, deletes plain files in the files directory
 * whose names start with "com.v3d.eqcore", deletes most preference files with that prefix, and
 * removes the spooler and logs directories. It extends ContextWrapper so that getDatabasePath and
 * getFilesDir resolve against the wrapped context. clearAll runs every step, and resetCrashes is
 * also exposed on its own.
 */
package com.v3d.equalcore.internal.utils.safemode;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.acra.V3DACRA;
import com.v3d.equalcore.internal.utils.FileUtils;

import java.io.File;

public class SafeModeCleaner extends ContextWrapper
{
    public SafeModeCleaner(Context context)
    {
        super(context);
    }

    private void deleteDatabases()
    {
        final String[] dbFiles =
                {
                "kpis.db", "technicals.db", "messages.db",
                        "duplicate_isho.db",
                        "SDKCubeDatabase.db", "CubeDatabase.db", "task_manager.db"
                };

        for (String dbFile : dbFiles)
        {
            // Each name is resolved and deleted independently, so a missing database does not stop
            // the others from being removed.
            deleteDatabaseFile(dbFile);
        }

    }


    private void deleteDatabaseFile(String dbName)
    {
        File dbFile = getDatabasePath(dbName);
        // A missing file is skipped. If an existing file cannot be deleted now, it is left to
        // deleteOnExit, which only acts when the VM exits normally.
        if (dbFile != null && dbFile.exists() && !dbFile.delete())
        {
            dbFile.deleteOnExit();
        }
    }

    private void deleteFiles()
    {
        File cacheDir = getFilesDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory())
        {
            for (File fileElt : cacheDir.listFiles())
            {
                // Only plain files with the SDK prefix are removed; subdirectories and unprefixed
                // files are left alone.
                if (!fileElt.isDirectory() && fileElt.getName().startsWith("com.v3d.eqcore"))
                {
                    if (!fileElt.delete())
                    {
                        fileElt.deleteOnExit();
                    }
                }
            }
        }
    }

    private void deletePreferences()
    {
        File cacheDir = null;

        if (getFilesDir().getParentFile() != null)
        {
            // The shared_prefs directory sits beside the files directory under the app data
            // directory, so it is found from the files directory's parent.
            cacheDir = new File(getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs");
        }

        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory())
        {
            for (File fileElt : cacheDir.listFiles())
            {
                if (!fileElt.isDirectory() && fileElt.getName().startsWith("com.v3d.eqcore"))
                {
                    // Files whose names contain any of these markers are kept. This includes the
                    // KILL_PROTECTION file that SafeModeManager uses for its safe-mode flags,
                    // dates and version, so that state survives a wipe.
                    if ((!fileElt.getName().contains("LICENSE")) &&
                            (!fileElt.getName().contains("com.v3d.eqcore.KILL_PROTECTION_SHARED_PREF")) &&
                            (!fileElt.getName().contains("com.v3d.eqcore.PREF_SDK_RESULTS")) &&
                            (!fileElt.getName().contains("com.v3d.eqcore.user_prefs")) &&
                            (!fileElt.getName().contains("com.v3d.eqcore.PREF_SETTINGS_SERVICE")))
                    {
                        if (!fileElt.delete())
                        {
                            fileElt.deleteOnExit();
                        }
                    }
                }
            }
        }
    }

    private void deleteSpooler()
    {
        // Deletes the whole spooler tree, not just prefixed files.
        FileUtils.deleteRecursively(new File(getFilesDir() + "/spooler"));
    }

    public void clearAll()
    {
        // Crash records are reset before any files are touched; the remaining steps are
        // independent of each other.
        resetCrashes();
        deleteDatabases();
        deleteFiles();
        deletePreferences();
        deleteSpooler();
        deleteLogs();
    }

    private void deleteLogs()
    {
        FileUtils.deleteRecursively(new File(getFilesDir() + "/logs"));
    }

    public void resetCrashes()
    {
        V3DACRA.resetCrashes();
    }
}
