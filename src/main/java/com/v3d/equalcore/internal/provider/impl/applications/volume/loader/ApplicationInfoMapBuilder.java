/*
 * Builds a UID-to-ApplicationInfo map from a loaded application list and adds fixed entries for
 * special UIDs. mergeApplications is the public entry point and delegates to mergeByUid. The two
 * regex helpers are reached only when a UID repeats.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.loader;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationInfoMapBuilder
{


    /**
     * Keeps one entry per UID and adds the special entries (tethering, removed, all, OS services)
     */
    private HashMap<Integer, ApplicationInfo> mergeByUid(ArrayList<ApplicationInfo> pListAppInfo)
    {

        HashMap<Integer, ApplicationInfo> retval = new HashMap<Integer, ApplicationInfo>();

        final ArrayList<Integer> checkDuplicates =  new ArrayList<Integer>();

        for (final ApplicationInfo i : pListAppInfo)
        {

            ApplicationInfo appInfoTmp = i;
            boolean duplicate = false;
            // Only the first entry seen for each UID reaches the map; an empty list yields a map
            // holding just the four fixed entries.
            if(checkDuplicates.contains(appInfoTmp.getUid()))
            {
                duplicate = true;

                String packageName = extractPackagePrefix(appInfoTmp.getPackageName());
                if(packageName != null && !appInfoTmp.getPackageName().startsWith("unqualified") )
                {
                    appInfoTmp = new ApplicationInfo(appInfoTmp.getUid(), packageName + "*", "Group ID: " +
                            extractPackageName(packageName), "");
                }
                else
                {
                    appInfoTmp = new ApplicationInfo(appInfoTmp.getUid(), "unqualified", appInfoTmp.getApplicationName(), appInfoTmp.getApplicationVersion());
                }
            }

            if(!duplicate)
            {
                checkDuplicates.add(appInfoTmp.getUid());
                retval.put(appInfoTmp.getUid(), appInfoTmp);
            }
        }

        EQLog.d("V3D-APP-STATS", "App List Size after merge on UID : " + retval.size());
        // These are put after the loop, so the fixed UIDs replace any loaded entry that shares
        // them; a package with UID 1000, for example, ends up listed as OS Services.
        retval.put(-5, new ApplicationInfo(-5, "tethering", "tethering", ""));
        retval.put(-4, new ApplicationInfo(-4, "removed", "Removed", ""));
        retval.put(-1, new ApplicationInfo(-1, "all", "All", ""));
        retval.put(1000, new ApplicationInfo(1000, "com.android.os", "OS Services", ""));

        return retval;
    }

    public HashMap<Integer, ApplicationInfo> mergeApplications(ArrayList<ApplicationInfo> pList)
    {
        return mergeByUid(pList);
    }


    /**
     * Extract the leading part of a package ending with a dot : package.name.poti => package.name.
     * @param variablePackage package name
     * @return the matched prefix, or null if none is found
     */
    private String extractPackagePrefix(String variablePackage)
    {

        // Because of the ^ anchor the group can match only once, at the start, so the match is the
        // first segment plus the next one, each with its dot. package.name.poti gives
        // package.name., and a.b.c.d gives a.b. A name with no dot gives null.
        String regex = "(^[a-zA-Z0-9$_]*\\.)*[a-zA-Z0-9_$]*\\.";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(variablePackage);

        if (m.find())
        {
            return m.group();
        }
        return null;
    }

    private String extractPackageName(String variablePackage)
    {

        // Same pattern without the trailing dot, so com.example. gives com.example. The pattern
        // can match an empty string at position 0, so find always succeeds and the result is never
        // null for non-null input.
        String regex = "(^[a-zA-Z0-9$_]*\\.)*[a-zA-Z0-9_$]*";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(variablePackage);

        if (m.find())
        {
            return m.group();
        }
        return null;
    }

}
