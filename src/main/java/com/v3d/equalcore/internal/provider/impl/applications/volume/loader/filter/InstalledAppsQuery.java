/*
 * Filter that accepts every package, so passing it to ApplicationLoader keeps the full installed
 * list.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.loader.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class InstalledAppsQuery implements ApplicationFilter {

    @Override
    public boolean accepts(Context context, ApplicationInfo applicationInfo) {
        // all installed apps match
        return true;
    }
}
