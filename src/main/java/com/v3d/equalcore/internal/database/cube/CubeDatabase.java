package com.v3d.equalcore.internal.database.cube;

import android.content.Context;

import com.v3d.equalcore.internal.cube.CubeProvider;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

/**
 * Cube database, it will be used to store all cubes.
 *
 */
public class CubeDatabase extends CubeProvider {

    /**
     * Basic constructor
     *
     * @param context Application context.
     */
    public CubeDatabase(Context context) {
        // Version 15. The key is read once at construction, like the SDK cube database.
        super("CubeDatabase.db", 15, context, EncryptedDatabaseHelper.getDatabaseKey());
        initialize(context);
    }
}
