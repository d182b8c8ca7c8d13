/*
 * Lists installed packages through the Android PackageManager, keeps those that every given filter
 * accepts, and converts each kept package into the module's ApplicationInfo through the
 * ApplicationInfoLoader. loadApplications is the entry point; filterApplications and matchesAll do
 * the filtering in list order.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.loader;

import android.content.Context;

import com.v3d.equalcore.internal.provider.impl.applications.volume.loader.filter.ApplicationFilter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfoLoader;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLoader {

    public final Context context;
    public final ApplicationInfoLoader applicationSource;

    /**
     * Builds a default ApplicationInfoLoader from the same context; the second constructor lets a
     * different loader be passed in.
     */
    public ApplicationLoader(Context context) {
        this(context, new ApplicationInfoLoader(context));
    }

    public ApplicationLoader(Context context, ApplicationInfoLoader applicationInfoLoader) {
        this.context = context;
        this.applicationSource = applicationInfoLoader;
    }

    public ArrayList<ApplicationInfo> loadApplications(ApplicationFilter... filters) {
        // Flags 0 requests the basic application records with no extra metadata.
        List<android.content.pm.ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(0);
        return filterApplications(installedApplications, filters);
    }

    private ArrayList<ApplicationInfo> filterApplications(List<android.content.pm.ApplicationInfo> installedApplications, ApplicationFilter... filters) {
        ArrayList<ApplicationInfo> applicationInfos = new ArrayList<>();
        for (android.content.pm.ApplicationInfo applicationInfo : installedApplications) {
            if (matchesAll(applicationInfo, filters)) {
                applicationInfos.add(applicationSource.createApplicationInfo(applicationInfo));
            }
        }
        return applicationInfos;
    }

    private boolean matchesAll(android.content.pm.ApplicationInfo applicationInfo, ApplicationFilter... filters) {
        // With no filters every package is accepted; otherwise filters run in argument order and
        // the first rejection ends the check.
        if (filters.length > 0) {
            for (ApplicationFilter filter : filters) {
                if (!filter.accepts(context, applicationInfo))
                    return false;
            }
        }
        return true;
    }
}
