/*
 * Decides whether an installed package is kept when ApplicationLoader builds its application list.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.loader.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public interface ApplicationFilter {
    boolean accepts(Context context, ApplicationInfo applicationInfo);
}
