/*
 * Exporting is not performed; export only logs a warning that names the database.
 */
package com.v3d.equalcore.internal.cube;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;

public class DatabaseExporter {

    public void export(Context context, String dbName) {
        EQLog.w("CUBE", "Can't be export databases on release mode for database " + dbName);
    }

}
