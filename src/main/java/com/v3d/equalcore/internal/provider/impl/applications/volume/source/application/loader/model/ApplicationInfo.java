/*
 * Immutable, serializable record of one installed app: its uid, package name, display label and
 * version string. The constructor sets all four fields once, the getters read them, and toString
 * prints every field for logging.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model;

import java.io.Serializable;

/**
 *
 * Bean class used to represent an application.
 *
 */
public class ApplicationInfo implements Serializable
{
    public final int mUid;
    public final String mApplicationName;
    public final String mApplicationVersion;
    public final String mPackageName;

    /**
     * The argument order is uid, package, label, version, which differs from the field order, so
     * callers must pass the package name before the label.
     */
    public ApplicationInfo(int appUid, String packageName, String appName, String appVersion)
    {
        mUid = appUid;
        mApplicationName = appName;
        mPackageName = packageName;
        mApplicationVersion = appVersion;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUid()
    {
        return mUid;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" +
                "mUid=" + mUid +
                ", mApplicationName='" + mApplicationName + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mApplicationVersion='" + mApplicationVersion + '\'' +
                '}';
    }
}
