package com.v3d.equalcore.internal.alerting.database;

import android.content.Context;

import com.v3d.equalcore.internal.cube.CubeProvider;

public class AlertingCubeDatabase extends CubeProvider {
//
//  Constructors
//

    /**
     * Constructor with context
     */
    public AlertingCubeDatabase(Context context) {
        // The static constants can be passed to super even though they are declared lower down.
        // initialize runs only after the superclass constructor has finished.
        super(DATABASE_NAME, DATABASE_VERSION, context);
        this.initialize(context);
    }
//
//  Declaration
//

    /**
     * set the name of the cube database
     */
    private static final String DATABASE_NAME = "AlertingCubeDatabase.db";

    /**
     * set up the version of the database. The battery, voice and volume helpers open the same
     * file at version 15, so this must match or the next open would be a downgrade (which throws).
     */
    private static final int DATABASE_VERSION = 15;

}//AlertingCubeDatabase{}
