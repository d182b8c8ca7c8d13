/*
 * Chooses which voice KPI provider to build by checking whether the running app is a system app
 * that also shares the platform's signing certificate. isSystemApp checks the system flags first
 * and only then calls hasPlatformSignature. createVoiceProvider uses that combined answer to pick
 * VoiceKpiProvider2 or VoiceKpiProvider.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.voice2.VoiceKpiProvider2;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class VoiceProviderFactory {

    /**
     * Compares only the first signature of the given package with the first signature of the
     * android package. An unknown package name yields false.
     */
    public static boolean hasPlatformSignature(String thisPackage, Context ctx) {
        boolean result = false;

        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo systemPackageInfo = pm.getPackageInfo(thisPackage, PackageManager.GET_SIGNATURES);
            PackageInfo platformPackageInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);

            if (systemPackageInfo != null && platformPackageInfo != null) {
                if (systemPackageInfo.signatures != null && platformPackageInfo.signatures[0].equals(systemPackageInfo.signatures[0])) {
                        result = true;
                }
            }
        } catch(android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Get application info and returns true if the application is a system application.
     */
    public static boolean isSystemApp(final String packageName, final Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                // Either flag counts, so an updated system app also qualifies. A flagged app that
                // is not signed like the platform still ends up false through the signature check.
                if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    EQLog.d( "V3D-EQ-VOICE-SLM", packageName + " has system flags");
                    return hasPlatformSignature(packageName, context);
                }
            }
        }catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached for packages without system flags and for names that the package manager cannot
        // find.
        return false;
    }

    /**
     * The two constructors take the same dependencies in different orders: the looper is seventh
     * for VoiceKpiProvider2 and last for VoiceKpiProvider. Any edit to either call must follow
     * that constructor's own signature.
     */
    public static BaseKpiProvider createVoiceProvider(Context context,
                                                      Looper looper,
                                                      ProfileConfig profileConfig,
                                                      EngineController engineController,
                                                      ProviderService.ProviderEventListener listener,
                                                      PermissionContext ctx,
                                                      ProviderService providerService,
                                                      ManagerRegistry managerRegistry,
                                                      KpiAnonymousFilter kpiAnonymousFilter) {
        // A system app signed with the platform key gets the platform voice provider.
        return isSystemApp(context.getPackageName(), context)
            ? new VoiceKpiProvider2(context, profileConfig,
            kpiAnonymousFilter, engineController, ctx, listener, looper, providerService, managerRegistry)
            : new VoiceKpiProvider(context, profileConfig, kpiAnonymousFilter, engineController, ctx,
                listener, providerService, managerRegistry, looper);
    }
}
