/*
 * Base class that opens the license preferences file in private mode, so LicenseProvider and
 * LicenseEditor read and write one store.
 */
package com.v3d.equalcore.internal.license2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class LicenseStorage {
    public final SharedPreferences preferences;

    public LicenseStorage(Context context) {
        this.preferences = context.getSharedPreferences("com.v3d.eqcore.LICENSE", 0);
    }
}
