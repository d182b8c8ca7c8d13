/*
 * Fills device, storage, memory and Wi-Fi KPI parts and reports device power-off. processKpi
 * routes each part by type to one fill method. fillDeviceInfo gathers build, identity, storage,
 * app, screen, cluster id, permission and agreement data, and skips each identifier the anonymous
 * filter asks to hide. When the config enables it, start registers a receiver for shutdown and
 * quick-boot power-off broadcasts that dispatches DEVICE_POWER_OFF; stop unregisters it, and both
 * methods set the running flag.
 */
package com.v3d.equalcore.internal.provider.impl.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.agent.cluster.ClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.imei.ImeiClusterIdGenerator;
import com.v3d.equalcore.internal.agent.cluster.ssaid.SsaidClusterIdGenerator;
import com.v3d.equalcore.internal.agreement.AgreementManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.settings.SettingsPreferences;
import com.v3d.equalcore.internal.enums.Permissions;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.AgreementKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQMemoryKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQDeviceStateChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.impl.wifi.MacAddressReader;
import com.v3d.equalcore.internal.settings.SettingsAgent;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class DeviceInformationProvider extends BaseKpiProvider<ClusterSettings> {

    /**
     * BroadCastReceiver to manage Device Shutdown Event
     */
    public BroadcastReceiver shutdownReceiver;

    public final AgreementManager agreementManager;
    public final KpiAnonymousFilter anonymousFilter;
    public final ManagerRegistry configuration;
    public final SimInfoManager simProvider;
    /**
     * Used only to run getClusterId so that the outcome can be recorded as a ClusterIdError; the
     * id itself is not stored.
     */
    public final ClusterIdManager clusterIdGenerator;
    public final MacAddressReader wifiInfo;
    /**
     * Backs the opt-in flag, which is written as 1 when data collection is enabled and 0
     * otherwise.
     */
    public final SettingsPreferences optInManager;
    public final DeviceInfo deviceInfo;

    public DeviceInformationProvider(Context context, ClusterSettings pSettings, KpiAnonymousFilter anonymousFilter,
                                     EngineController pController,
                                     PermissionContext permissionContext, ManagerRegistry configuration,
                                     ProviderService.ProviderEventListener pListener,
                                     ClusterIdManager pClusterIdGenerator,
                                     ProviderService pService,
                                     Looper pLooper, MacAddressReader wifiInfo) {
        super(context, pSettings, pController, permissionContext, pService, pLooper, pListener, 1);
        this.wifiInfo = wifiInfo;
        this.deviceInfo = new DeviceInfo(context, permissionContext);
        this.agreementManager = new AgreementManager(context, pService);
        this.simProvider = new SimInfoManager(context, anonymousFilter);
        this.clusterIdGenerator = pClusterIdGenerator;
        this.configuration = configuration;
        this.anonymousFilter = anonymousFilter;
        optInManager = new SettingsPreferences(context);
    }

    /**
     * Linear scan over the enum constants comparing exact package names; returns null for any name
     * not listed.
     */
    private VendorPackageName findVendorPackage(String pPackageName) {
        for (VendorPackageName vendorPackage : VendorPackageName.values()) {
            if (vendorPackage.getPackageName().equals(pPackageName)) {
                return vendorPackage;
            }
        }
        return null;
    }

    private String getRadioVersion() {
        return Build.getRadioVersion();
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface pKpiToProcess) {
        EQKpiInterface kpiToProcess = pKpiToProcess;
        // The branches are tested in this order, and a part of any other type makes the call throw
        // UnsupportedOperationException, so callers must pass only the classes listed by
        // getKpiClasses.
        if (kpiToProcess instanceof EQDeviceKpiPart) {
            kpiToProcess = fillDeviceInfo((EQDeviceKpiPart) kpiToProcess);
        } else if (kpiToProcess instanceof EQMemoryKpiPart) {
            kpiToProcess = fillMemoryInfo((EQMemoryKpiPart) kpiToProcess);
        } else if(kpiToProcess instanceof DeviceInformationKpiPart) {
            kpiToProcess = fillWifiInfo((DeviceInformationKpiPart) kpiToProcess);
        } else {
            throw new UnsupportedOperationException();
        }
        return kpiToProcess;
    }

    @Override
    public boolean isActiveFor(EQKpiInterface pActiveKpi) {
        // This provider does not answer activity queries; both this method and isInactiveFor throw
        // on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface pInactiveKpi) {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps the installer package to an origin code: 1 for the Google Play vending package and 2 in
     * every other case, including a null installer and unknown names. For example,
     * com.amazon.venezia is found in VendorPackageName but falls to the default branch, giving 2.
     */
    public int resolveInstallerOrigin(String installerPackageName) {
        EQLog.i("V3D-EQ-DEVICE", "getSourceOrigin: " + installerPackageName);
        int result = 2;
        if (installerPackageName != null) {
            EQLog.i("V3D-EQ-DEVICE", "Name installer PackageName: " + installerPackageName);
            VendorPackageName vendorPackageName = findVendorPackage(installerPackageName);
            if (vendorPackageName != null) {
                switch (vendorPackageName) {
                    case GOOGLE:
                        result = 1;
                        break;
                    default:
                        result = 2;
                        break;
                }
            } else {
                result = 2;
                EQLog.i("V3D-EQ-DEVICE", "Vendor Package Name not found with installer:" + installerPackageName);
            }
        }
        return result;
    }

    /**
     * Returns the first eight characters as the type allocation code; for example, 123456789012345
     * gives 12345678, and a string shorter than eight yields null. The argument must be non-null,
     * which the caller checks.
     */
    public String extractTypeAllocationCode(String imei) {
        if (imei.length() >= 8) {
            return imei.substring(0, 8);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // Only the power-off event is subscribed, matching what the shutdown receiver dispatches.
        HashSet<EQKpiEvents> subscriptions = new HashSet<>();
        subscriptions.add(EQKpiEvents.DEVICE_POWER_OFF);
        return subscriptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        // Init an array list with our kpi classes
        ArrayList<Class<? extends EQKpiInterface>> classesList = new ArrayList<>(1);
        classesList.add(EQDeviceKpiPart.class);
        classesList.add(EQMemoryKpiPart.class);
        classesList.add(DeviceInformationKpiPart.class);

        return classesList;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByConfig() {
        return getConfig().isEnabled();
    }

    @Override
    public void start() {
        // When the config is disabled, no receiver is registered and the running flag is left
        // unchanged.
        if (isEnabledByConfig()) {
            //Register for Device shutdown events
            shutdownReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The timestamp is taken when the broadcast arrives, and the action string
                    // travels in the event so listeners can tell a normal shutdown from a
                    // quick-boot power-off.
                    if (null != intent) {
                        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())
                                || "android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction())) {
                            dispatchEvent(EQKpiEvents.DEVICE_POWER_OFF, new EQDeviceStateChanged(intent.getAction()), System.currentTimeMillis());
                        }
                    }
                }
            };

            // One receiver instance is registered under two filters, so the single unregister in
            // stop removes both registrations.
            getContext().registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
            getContext().registerReceiver(shutdownReceiver, new IntentFilter("android.intent.action.QUICKBOOT_POWEROFF"));
            running.set(true);
        } else {
            EQLog.i("V3D-EQ-DEVICE", "Service disabled");

        }
    }

    @Override
    public void stop() {
        if (shutdownReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored; the field is then cleared so that a repeated stop skips this
            // block.
            try {
                getContext().unregisterReceiver(shutdownReceiver);

            } catch (IllegalArgumentException e) {
            }
            shutdownReceiver = null;
        }
        running.set(false);
    }

    /**
     * The MAC address is copied only when the filter does not require anonymising it; otherwise
     * the part keeps whatever value it already had.
     */
    public DeviceInformationKpiPart fillWifiInfo(DeviceInformationKpiPart kpi) {
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.WIFI_DEVICE_MAC_ADDRESS)) {
            kpi.setWifiDeviceMacAddress(wifiInfo.getMacAddress());
        }
        return kpi;
    }

    /**
     * Fill in device related info :
     * manufacturer, model, vendor, OS version, SDK version, Kernel version, Radio layer version, Device IMEI, Device UID
     *
     * @param pDeviceKpi current object to fill new data in
     * @return filled in Object
     */
    private EQDeviceKpiPart fillDeviceInfo(EQDeviceKpiPart pDeviceKpi) {

        PackageManager packageManager = getContext().getPackageManager();

        // -- DQA device info
        pDeviceKpi.setModel(deviceInfo.getModel());
        pDeviceKpi.setOsVersion(deviceInfo.getOsRelease());
        // OS build and kernel version are always left null; the radio layer version is nulled here
        // and set from Build.getRadioVersion further down.
        pDeviceKpi.setOsBuild(null);

        pDeviceKpi.setOsSdkVersion(Build.VERSION.SDK_INT);
        pDeviceKpi.setKernelVersion(null);

        pDeviceKpi.setRadioLayerVersion(null);
        pDeviceKpi.setManufacturer(deviceInfo.getManufacturer());

        pDeviceKpi.setFirmware(Build.FINGERPRINT);

        // Get IMEI
        String deviceImei = null;
        // No IMEI or TAC is filled without READ_PHONE_STATE or a telephony service.
        if (permissionChecker.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // From API 29 the TAC comes straight from TelephonyManager, and the IMEI field is
                // filled only from the agent setting overload INF305, never from the device; if
                // INF305 is not overloaded, the IMEI stays unset.
                if (Build.VERSION.SDK_INT >= 29) {
                    pDeviceKpi.setTypeAllocationCode(telephonyManager.getTypeAllocationCode());
                    if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IMEI)) {
                        final SettingsAgent settingsAgent = configuration.getAgentSettingsManager();
                        if (settingsAgent.isOverloadedKpi("INF305")) {
                            pDeviceKpi.setDeviceIMEI(settingsAgent.getOverloadedKpi("INF305"));
                        }
                    }
                } else {
                    // Below API 26 getDeviceId is used, and from 26 to 28 getImei; a null result
                    // leaves the TAC unset but may still be written as a null IMEI below.
                    deviceImei = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? telephonyManager.getDeviceId() : telephonyManager.getImei();
                    if (deviceImei != null) {
                        pDeviceKpi.setTypeAllocationCode(extractTypeAllocationCode(deviceImei));
                    }

                    if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IMEI)) {
                        final SettingsAgent settingsAgent = configuration.getAgentSettingsManager();
                        // The INF305 overload, when present, takes precedence over the IMEI read
                        // from the device.
                        pDeviceKpi.setDeviceIMEI(settingsAgent.isOverloadedKpi("INF305") ? settingsAgent.getOverloadedKpi("INF305") : deviceImei);
                    }
                }
            }
        }


        // Device UID
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.UID)) {
            // The device UID is the Settings.Secure ANDROID_ID, written only when UID is not
            // anonymised.
            pDeviceKpi.setDeviceUID(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        // Fill Radio layer version
        pDeviceKpi.setDqaVersionCode(deviceInfo.getVersionCode());
        // DeviceInfo supplies -1 and null here when the package lookup fails.
        pDeviceKpi.setDqaVersionName(deviceInfo.getVersionName());
        pDeviceKpi.setRadioLayerVersion(getRadioVersion());

        // Size informations
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.UK);
        decimalFormat.applyPattern("###.##");
        // Both storage figures are divided by 1000, and the free share is their ratio times 100;
        // for example, a size of 64000 with 16000 free gives 64.0, 16.0 and 25.0. The UK locale
        // fixes the decimal point in the logged values.
        double mbTotal = DeviceUtils.getInternalSize() / 1000.0;
        double mbFree = DeviceUtils.getInternalFreeMemory() / 1000.0;
        double relFreeInternal = 100.0 * mbFree / mbTotal;
        EQLog.d("V3D-EQ-DEVICE", "(Int. Total): " + decimalFormat.format(mbTotal) + "Mb");
        EQLog.d("V3D-EQ-DEVICE", "(Int. Free): " + decimalFormat.format(mbFree) + "Mb");
        EQLog.d("V3D-EQ-DEVICE", "(Int. Free %): " + decimalFormat.format(relFreeInternal) + " %");
        pDeviceKpi.setInternalTotalHddSize(mbTotal);
        pDeviceKpi.setInternalFreeHddSpace(mbFree);
        pDeviceKpi.setRelativeFreeInternalHddSpace(relFreeInternal);

        //Get App Name
        ApplicationInfo applicationInfo = null;
        try {
            // A missing package leaves applicationInfo null, so the application name becomes null
            // instead of the whole fill failing.
            applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
        pDeviceKpi.setApplicationName(applicationName);
        try {
            // If the installer lookup throws IllegalArgumentException, the provider field is left
            // unset and only a warning is logged.
            pDeviceKpi.setApplicationProvider(resolveInstallerOrigin(packageManager.getInstallerPackageName(getContext().getPackageName())));
        } catch (IllegalArgumentException iae) {
            EQLog.w("V3D-EQ-DEVICE", "Warning: " + iae.getMessage());
        }
        // The SDK version is a fixed string, while the config version and DQA type come from the
        // current ClusterSettings.
        pDeviceKpi.setSdkVersion("9.5.1.1");
        pDeviceKpi.setConfigVersion(getConfig().getConfigVersion());
        pDeviceKpi.setDqaType(getConfig().getDqaType());
        pDeviceKpi.setRoot(new RootDetector().isRooted() ? 1 : 0);

        //Screen resolution
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            // Height takes the larger and width the smaller pixel dimension, so a landscape
            // reading of 2400 wide by 1080 high still gives height 2400 and width 1080.
            pDeviceKpi.setScreenHeight(Math.max(outMetrics.heightPixels, outMetrics.widthPixels));
            pDeviceKpi.setScreenWidth(Math.min(outMetrics.heightPixels, outMetrics.widthPixels));
            pDeviceKpi.setScreenDensity(outMetrics.densityDpi);
        }

        // Cluster Id
        final ClusterIdProvider clusterIdProvider = getConfig().getProvider();
        // The multi-app value is the enum ordinal of the configured ClusterIdProvider, so
        // reordering that enum changes the reported numbers.
        pDeviceKpi.setMultiApp(clusterIdProvider.ordinal());
        if (clusterIdProvider.isEnabled()) {
            try {
                // The generated id is discarded, and only success or the kind of failure is
                // recorded. A missing algorithm and an invalid SSAID both map to
                // MISSING_ALGORITHM. When the cluster provider is disabled, no error value is set.
                clusterIdGenerator.getClusterId(false);
                pDeviceKpi.setClusterIdError(EQDeviceKpiPart.ClusterIdError.SUCCESS);
            } catch (final ImeiClusterIdGenerator.InvalidImeiException ignored) {
                pDeviceKpi.setClusterIdError(EQDeviceKpiPart.ClusterIdError.INVALID_IMEI);
            } catch (final ImeiClusterIdGenerator.MissingPermissionException ignored) {
                pDeviceKpi.setClusterIdError(EQDeviceKpiPart.ClusterIdError.MISSING_PERMISSION);
            } catch (final ClusterIdGenerator.MissingAlgorithmException | SsaidClusterIdGenerator.InvalidSsaidException ignored) {
                pDeviceKpi.setClusterIdError(EQDeviceKpiPart.ClusterIdError.MISSING_ALGORITHM);
            }
        }

        // Opt in
        pDeviceKpi.setOptIn(optInManager.isDataCollectEnabled() ? 1 : 0);

        // The value stored as the number of SIM slots comes from the SIM manager's default
        // subscription id.
        pDeviceKpi.setDeviceNumberOfSimSlot(simProvider.getDefaultSubscriptionId());

        // Permissions check
        long permissionMask = Permissions.getPermissionMask(Permissions.Flag.NONE);
        for (Permissions.Flag flag : Permissions.Flag.values()) {
            String permission = Permissions.getPermissionName(flag);
            if (permission != null) {
                if (permissionChecker.isPermissionAllowed(permission)) {
                    permissionMask |= Permissions.getPermissionMask(flag);
                } else {
                    EQLog.w("V3D-EQ-DEVICE", "Permission not granted : " + permission);
                }
            }
        }
        pDeviceKpi.setPermissions(permissionMask);

        // Agreement
        final Long privacyTimestamp = agreementManager.getPrivacyDate();
        final Long licenseTimestamp = agreementManager.getLicenseDate();

        // An agreement part is attached only if at least one date exists. Each timestamp is
        // integer-divided by 1000 (1234567 becomes 1234), and each version is fetched only when
        // its own date is present.
        if (privacyTimestamp != null || licenseTimestamp != null) {
            final Long privacyDate = privacyTimestamp != null ? privacyTimestamp / 1000L : null;
            final Long licenseDate = licenseTimestamp != null ? licenseTimestamp / 1000L : null;
            final Integer privacyVersion = privacyDate != null ? agreementManager.getPrivacyVersion() : null;
            final Integer licenseVersion = licenseDate != null ? agreementManager.getLicenseVersion() : null;
            pDeviceKpi.setAgreementKpiPart(new AgreementKpiPart(privacyDate, privacyVersion, licenseDate, licenseVersion));
        }

        return pDeviceKpi;
    }

    /**
     * Fill in device memory info : RAM & ROM
     *
     * @param pMemoryKpi current object to fill new data
     * @return filled in object
     */
    private EQMemoryKpiPart fillMemoryInfo(EQMemoryKpiPart pMemoryKpi) {

        // Memory usage
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // Sizes are block count times block size divided by 1000000 with integer division, and
        // used is total minus free, each truncated separately; for example, block size 4096 with
        // 1000000 blocks and 250000 free gives total 4096, free 1024 and used 3072.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getFreeBlocks();

        long memoryTotal = (totalBlocks * blockSize) / 1000000;
        long memoryUsed = memoryTotal - (availableBlocks * blockSize) / 1000000;
        pMemoryKpi.setMemoryUsed(memoryUsed);
        pMemoryKpi.setMemoryTotal(memoryTotal);

        // Sd card memory usage
        stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();
        availableBlocks = stat.getFreeBlocks();

        memoryTotal = (totalBlocks * blockSize) / 1000000;
        memoryUsed = memoryTotal - (availableBlocks * blockSize) / 1000000;
        pMemoryKpi.setSdMemoryUsed(memoryUsed);
        pMemoryKpi.setSdMemoryTotal(memoryTotal);

        // RAM memory usage
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place; availMem and totalMem are bytes and are converted to
        // the same 1000000 units only at the end.
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem;
        long totalMegs = mi.totalMem;

        // Used RAM is the byte difference divided once; for example, 4000000000 total and
        // 1500000000 available give 2500 used and 4000 total.
        long ramUsed = (totalMegs - availableMegs) / 1000000;
        long ramTotal = totalMegs / 1000000;

        pMemoryKpi.setRamUsed(ramUsed);
        pMemoryKpi.setRamTotal(ramTotal);

        return pMemoryKpi;
    }

    /**
     * Flags the device as rooted when any of three signals is present: test-keys in the build
     * tags, a Superuser.apk file under /system/app, or non-empty output from which su. The checks
     * short-circuit in that order.
     */
    public class RootDetector {

        public boolean isRooted() {
            return hasRootSignals();
        }

        private boolean hasRootSignals() {
            return hasTestKeys() || hasSuperuserApk() || hasSuBinary();
        }

        private boolean hasTestKeys() {
            String buildTags = Build.TAGS;
            return buildTags != null && buildTags.contains("test-keys");
        }

        private boolean hasSuperuserApk() {
            boolean b = false;
            try {
                // Any exception while checking the file, such as a SecurityException, counts as
                // the file being absent.
                if ((new File("/system/app/Superuser.apk")).exists()) {
                    b = true;
                }
            } catch (Exception ignored) {
            }
            return b;
        }

        /**
         * Use this to check if SU binary exists.
         *
         * @return true if exists or false if isn't exists or if unable to check.
         */
        private boolean hasSuBinary() {
            // Runs the which tool at that absolute path; a process that cannot be started returns
            // null and empty output means su was not found, and both give false.
            String[] command = new String[]{"/system/xbin/which", "su"};
            CommandRunner commandRunner = new CommandRunner();
            ArrayList<String> result = commandRunner.runCommand(command);
            return result != null && !result.isEmpty();
        }

        public class CommandRunner {

            /**
             * Starts the process and reads its standard output line by line until end of stream,
             * blocking meanwhile. Returns null only when exec throws; otherwise it returns the
             * lines read so far, which may be empty if reading failed part way.
             */
            public ArrayList<String> runCommand(String[] command) {
                ArrayList<String> fullResponse = new ArrayList<String>();
                Process localProcess;
                try {
                    localProcess = Runtime.getRuntime().exec(command);
                } catch (Exception e) {
                    return null;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
                String line;
                try {
                    while ((line = in.readLine()) != null) {
                        EQLog.i("V3D-EQ-DEVICE", "Line received" + line);
                        fullResponse.add(line);
                    }
                } catch (Exception ex) {
                    EQLog.w("V3D-EQ-DEVICE", "" + ex);
                }
                EQLog.i("V3D-EQ-DEVICE", "Full response" + fullResponse);
                return fullResponse;
            }
        }

    }
}
