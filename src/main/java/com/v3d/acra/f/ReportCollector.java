package com.v3d.acra.f;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.v3d.acra.ReportField;
import com.v3d.acra.d.ReportBuilder;
import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.l.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Gathers the configured fields of a report, with the app's custom data and the SDK state. */
public final class ReportCollector {
    private final Context context;
    private final ReportConfig config;
    private final Map<String, String> customData = new LinkedHashMap<>();
    private int sdkState = -1;

    public ReportCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Stores a custom value; returns the value the key held before. */
    public synchronized String putCustomData(String key, String value) {
        return customData.put(key, value);
    }

    /** Stores the SDK state; returns the state held before (-1 if none). */
    public synchronized int updateSdkState(int value) {
        int previous = sdkState;
        sdkState = value;
        return previous;
    }

    public synchronized JSONObject collect(ReportBuilder report, DeviceInfo deviceInfo, Date date) throws JSONException {
        JSONObject json = new JSONObject();
        for (ReportField field : config.getReportFields()) {
            try {
                json.put(field.name(), value(field, report, deviceInfo, date));
            } catch (Exception e) {
                json.put(field.name(), "N/A");
            }
        }
        return json;
    }

    private Object value(ReportField field, ReportBuilder report, DeviceInfo deviceInfo, Date date) throws Exception {
        switch (field) {
            case REPORT_ID: return UUID.randomUUID().toString();
            case APP_VERSION_CODE: return packageInfo().versionCode;
            case APP_VERSION_NAME: return packageInfo().versionName;
            case PACKAGE_NAME: return context.getPackageName();
            case PHONE_MODEL: return Build.MODEL;
            case ANDROID_VERSION: return Build.VERSION.RELEASE;
            case BUILD: return Build.FINGERPRINT;
            case BRAND: return Build.BRAND;
            case PRODUCT: return Build.PRODUCT;
            case TOTAL_MEM_SIZE: return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
            case AVAILABLE_MEM_SIZE: return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
            case CUSTOM_DATA: return new JSONObject(customData);
            case STACK_TRACE:
                StringWriter writer = new StringWriter();
                if (report.getThrowable() != null) report.getThrowable().printStackTrace(new PrintWriter(writer));
                return writer.toString();
            case USER_CRASH_DATE: return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date);
            case DUMPSYS_MEMINFO:
                Debug.MemoryInfo mem = new Debug.MemoryInfo();
                Debug.getMemoryInfo(mem);
                return "TOTAL PSS: " + mem.getTotalPss() + " kB, private dirty: " + mem.getTotalPrivateDirty() + " kB";
            case IS_SILENT: return report.isSilent();
            case INSTALLATION_ID: return deviceInfo.getInstallationId();
            case DEVICE_FEATURES:
                StringBuilder features = new StringBuilder();
                for (FeatureInfo f : context.getPackageManager().getSystemAvailableFeatures()) {
                    features.append(f.name != null ? f.name : "glEsVersion=" + f.getGlEsVersion()).append('\n');
                }
                return features.toString();
            case ENVIRONMENT: return "DataDirectory=" + Environment.getDataDirectory() + "\nRootDirectory=" + Environment.getRootDirectory();
            case SETTINGS_SYSTEM: return "airplane_mode_on=" + Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
            case SETTINGS_SECURE: return "location_mode=" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            case SETTINGS_GLOBAL: return "data_roaming=" + Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);
            case THREAD_DETAILS:
                Thread t = report.getThread();
                return t == null ? "" : "id=" + t.getId() + "\nname=" + t.getName() + "\npriority=" + t.getPriority()
                        + "\ngroupName=" + (t.getThreadGroup() != null ? t.getThreadGroup().getName() : "");
            case SDK_STATE: return sdkState;
            default: return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        }
    }

    private PackageInfo packageInfo() throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
