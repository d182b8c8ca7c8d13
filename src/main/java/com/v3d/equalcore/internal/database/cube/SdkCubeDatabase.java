package com.v3d.equalcore.internal.database.cube;

import android.content.Context;

import com.v3d.equalcore.internal.cube.CubeProvider;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

/**
 * SDK cube database, it will be used to store all cubes.
 *
 */
public class SdkCubeDatabase extends CubeProvider {

    /**
     * Version 410. The key is read once here, so a later change in TestModeLoader.keyBytes does
     * not affect this instance.
     */
    public SdkCubeDatabase(Context context) {
        // Call super class
        super("SDKCubeDatabase.db", 410, context, EncryptedDatabaseHelper.getDatabaseKey());
        initialize(context);
    }
}
