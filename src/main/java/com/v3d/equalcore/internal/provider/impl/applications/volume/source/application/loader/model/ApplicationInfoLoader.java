/*
 * Builds ApplicationInfo records from the PackageManager of the held Context. A package name is
 * resolved to the platform's application info, which supplies the uid and package; the label and
 * version are then looked up separately. Any exception during resolution yields a placeholder
 * record with uid -1 and "(unknown)" label and version, so callers always get an object.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Loads the application informations
 *
 *
 */
public class ApplicationInfoLoader
{

    public final Context context;

    public ApplicationInfoLoader(Context context)
    {
        this.context = context;
    }

    private String getAppLabel(android.content.pm.ApplicationInfo androidAppInfo)
    {
        // Single quotes in the label become spaces, so a label such as It's On is stored as "It s
        // On".
        return String.valueOf(context.getPackageManager().getApplicationLabel(androidAppInfo)).replace("'", " ");
    }

    public ApplicationInfo loadApplicationInfo(String packageName)
    {
        try
        {
            return createApplicationInfo(context.getPackageManager().getApplicationInfo(packageName, 0));
        }
        catch (Exception ex)
        {
            return new ApplicationInfo(-1, packageName, "(unknown)", "(unknown)");
        }
    }

    private String getVersionName(String packageName)
    {
        // A missing package leaves "(unknown)"; a found package keeps whatever versionName it
        // reports, which the platform allows to be null.
        String versionName = "(unknown)";
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if(packageInfo != null)
                versionName = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException nnfEx)
        {
            // no application installed with this package name
        }
        return versionName;
    }

    public ApplicationInfo createApplicationInfo(android.content.pm.ApplicationInfo androidAppInfo)
    {
        ApplicationInfo appInfo = new ApplicationInfo(androidAppInfo.uid, androidAppInfo.packageName, getAppLabel(androidAppInfo), getVersionName(androidAppInfo.packageName));

        return appInfo;
    }

}
