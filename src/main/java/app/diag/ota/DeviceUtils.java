package app.diag.ota;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.evdalor.pairing.PairingHelper$PairingStatus;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$DataNetworkCategory;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$DataNetworkSubCategory;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$DeviceType;
import com.orange.labs.mrusagequality.tools.criteriaParser.ComputingWithValueZeroException;
import com.orange.monreseau.assistance.model.AssistanceCrcNode;
import com.orange.monreseau.connectivity.SecurityType;
import com.orange.wifiorange.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.diag.model.ProblemRegistry;
import e.a.e.h.ui.CommonAlertDialogFragment;
import pairing.ui.PairingCallback;
import app.solvevan.permission.SolveVanElements;
import app.wifi.model.WifiAccessPoint;

/**
 * Device, network, Wi-Fi, file, crypto and small UI helpers shared by the app and the DiagMobile
 * SDK.
 */
public class DeviceUtils {

    /**
     * Parts of strings that CipherUtils keeps hidden (cipher, digest and key alphabet). They are not
     * restored here, so CipherUtils.decrypt fails and returns null.
     */
    public static String firstCipherPart() { return ""; }

    public static String secondCipherPart() { return ""; }

    // ---- telephony / connectivity

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Same as isAirplaneModeOn, false when the setting can't be read. */
    public static boolean isAirplaneModeOnSafe(Context context) {
        try {
            return context != null && isAirplaneModeOn(context);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** TRUE when mobile data is on, null when it can't be read. */
    public static Boolean isMobileDataEnabled(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < 26) {
                return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) != 0;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.isDataEnabled();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** TRUE when data roaming is allowed, null when it can't be read. */
    public static Boolean isDataRoamingEnabled(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING) != 0;
        } catch (Settings.SettingNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean areBooleansEqual(Boolean a, Boolean b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Wi-Fi enabled or being enabled. */
    public static boolean isWifiEnabledOrEnabling(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int state = wm == null ? WifiManager.WIFI_STATE_UNKNOWN : wm.getWifiState();
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    /** Connected (Wi-Fi or mobile) and the mobile network is not roaming. */
    public static boolean isConnectedWithoutRoaming(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && !info.isRoaming() && !isRoaming(context);
    }

    public static boolean hasCellularPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean hasSimWithOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && !android.text.TextUtils.isEmpty(tm.getSimOperator());
    }

    public static DgmConstants$DeviceType getDeviceType(Context context) {
        boolean tablet = (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (!tablet) return DgmConstants$DeviceType.phone;
        return hasCellularPhone(context) ? DgmConstants$DeviceType.tablet_cellular : DgmConstants$DeviceType.tablet_wifi;
    }

    public static DgmConstants$DataNetworkCategory toDataNetworkCategory(int networkType) {
        switch (toDataNetworkSubCategory(networkType)) {
            case _2G: return DgmConstants$DataNetworkCategory._2G;
            case _3G: case _3GPLUS: case _HPLUS: return DgmConstants$DataNetworkCategory._3G;
            case _4G: return DgmConstants$DataNetworkCategory._4G;
            default: return DgmConstants$DataNetworkCategory.unknown;
        }
    }

    public static DgmConstants$DataNetworkSubCategory toDataNetworkSubCategory(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return DgmConstants$DataNetworkSubCategory._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return DgmConstants$DataNetworkSubCategory._3G;
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return DgmConstants$DataNetworkSubCategory._3GPLUS;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return DgmConstants$DataNetworkSubCategory._HPLUS;
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return DgmConstants$DataNetworkSubCategory._4G;
            default:
                return DgmConstants$DataNetworkSubCategory.unknown;
        }
    }

    /** True when the DiagMobile model reports a data problem (SIM of another operator). */
    public static boolean isInternetProblemDetected() {
        return ProblemRegistry.instance != null && ProblemRegistry.instance.isDataProblem();
    }

    /** Calls a public no-argument method by name; null when it is absent or fails. */
    public static Object invokeNoArgMethod(Object target, String name) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecureSettingValue(Context context, String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }

    // ---- Wi-Fi

    public static String unquote(String ssid) {
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static boolean isConnectedToSsid(WifiInfo info, String ssid) {
        return info != null && info.getNetworkId() != -1 && ssid != null && ssid.equals(unquote(info.getSSID()));
    }

    public static int findNetworkId(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (ssid != null && ssid.equals(unquote(c.SSID))) return c.networkId;
            }
        }
        return -1;
    }

    public static int addOpenNetwork(WifiManager wifiManager, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return wifiManager.addNetwork(config);
    }

    /**
     * Enables the network and waits up to 30 s for it to be connected with an IP address. A private
     * network that drops back after authenticating is reported as a bad key.
     */
    public static PairingHelper$PairingStatus waitForWifiConnection(Context context, WifiManager wifiManager, int networkId, String ssid, boolean privateNetwork) {
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        boolean authenticating = false;
        boolean associated = false;
        for (int i = 0; i < 60; i++) {
            WifiInfo info = wifiManager.getConnectionInfo();
            SupplicantState state = info == null ? null : info.getSupplicantState();
            if (state == SupplicantState.AUTHENTICATING || state == SupplicantState.FOUR_WAY_HANDSHAKE || state == SupplicantState.GROUP_HANDSHAKE) {
                authenticating = true;
            } else if (state == SupplicantState.COMPLETED) {
                if (!isConnectedToSsid(info, ssid)) return PairingHelper$PairingStatus.NOK_OTHER_NETWORK;
                associated = true;
                if (info.getIpAddress() != 0) return PairingHelper$PairingStatus.OK;
            } else if (privateNetwork && authenticating && state == SupplicantState.DISCONNECTED) {
                return PairingHelper$PairingStatus.NOK_BAD_KEY;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                break;
            }
        }
        return associated ? PairingHelper$PairingStatus.NOK_NO_IP : PairingHelper$PairingStatus.NOK_TIMEOUT;
    }

    public static SecurityType getSecurityType(String capabilities) {
        if (capabilities == null) return SecurityType.NONE;
        if (capabilities.contains("WEP")) return SecurityType.WEP;
        if (capabilities.contains("EAP")) return SecurityType.WPA_EAP;
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) return SecurityType.WPA2_PSK;
        if (capabilities.contains("WPA")) return SecurityType.WPA_PSK;
        return SecurityType.NONE;
    }

    public static boolean isOpenSecurity(String capabilities) {
        return getSecurityType(capabilities) == SecurityType.NONE;
    }

    /** Options of a listed network: connect (through the callback) or forget it. */
    public static AlertDialog buildWifiOptionsDialog(final Context activity, final WifiAccessPoint ap, final PairingCallback callback) {
        String[] items = {activity.getString(R.string.wifi_options_connect), activity.getString(R.string.wifi_options_forget)};
        return new AlertDialog.Builder(activity).setTitle(ap.ssid).setItems(items, (dialog, which) -> {
            if (which == 0) {
                if (callback != null) callback.onNetworkSelected(ap);
            } else {
                WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int id = ap.networkId != -1 ? ap.networkId : findNetworkId(wm, ap.ssid);
                if (id != -1) {
                    wm.removeNetwork(id);
                    wm.saveConfiguration();
                }
            }
        }).create();
    }

    /** Non-cancelable progress popup shown while pairing with the network. */
    public static CommonAlertDialogFragment createPairingPopup(Context context, String ssid) {
        return CommonAlertDialogFragment.newInstance(0, false, context.getString(R.string.app_name), 0,
                context.getString(R.string.pairing_popup_message, ssid), null, null, true, 0);
    }

    /**
     * Closes the pairing popup and tells the user the result. Returns true when the pairing
     * succeeded (the caller then closes its screen).
     */
    public static boolean handlePairingResult(android.app.Activity activity, PairingResultEvent event, CommonAlertDialogFragment popup) {
        if (popup != null && popup.isAdded()) popup.dismissAllowingStateLoss();
        boolean ok = event != null && event.state == PairingResultEvent.State.PAIRING_OK;
        if (!ok && popup != null) {
            Toast.makeText(activity, R.string.pairing_result_ko, Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    // ---- animations / drawables

    public static Animator createTranslationAnimator(float translationX, View view) {
        return ObjectAnimator.ofFloat(view, "translationX", translationX);
    }

    /** Fake-drags the pager by offset pixels in the given direction (-1 left, 1 right). */
    public static Animator createPagerAnimator(int offset, final ViewPager pager, final int direction) {
        ValueAnimator animator = ValueAnimator.ofInt(0, offset);
        final int[] last = {0};
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            if (!pager.isFakeDragging() && pager.beginFakeDrag()) last[0] = 0;
            if (pager.isFakeDragging()) pager.fakeDragBy(direction * (value - last[0]));
            last[0] = value;
            if (animation.getAnimatedFraction() >= 1f && pager.isFakeDragging()) pager.endFakeDrag();
        });
        return animator;
    }

    /** Animates the view height from one size to another. */
    public static ValueAnimator animateViewSize(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }

    public static Drawable decodeBase64Drawable(Resources resources, String base64) {
        if (base64 == null) return null;
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return new BitmapDrawable(resources, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    // ---- criteria

    /**
     * Evaluates a usage criterion such as "a>=5000&&b>=1000" or "c<=100" where a, b and c are the
     * three values given in order (also accepted as $1, $2, $3). Supports + - * /, comparisons,
     * ! && || and parentheses. A division by a zero value throws ComputingWithValueZeroException.
     */
    public static boolean evaluateCriteriaExpression(String expression, long a, long b, long c) throws ComputingWithValueZeroException {
        if (expression == null || expression.trim().isEmpty()) return false;
        return new CriteriaParser(expression.replaceAll("\\s+", ""), new double[]{a, b, c}).parse() != 0;
    }

    static class CriteriaParser {
        final String s; final double[] v; int p;
        CriteriaParser(String s, double[] v) { this.s = s; this.v = v; }
        boolean eat(String t) { if (s.startsWith(t, p)) { p += t.length(); return true; } return false; }
        double parse() throws ComputingWithValueZeroException {
            double r = or();
            if (p != s.length()) throw new IllegalArgumentException("criteria: " + s);
            return r;
        }
        double or() throws ComputingWithValueZeroException { double r = and(); while (eat("||")) { double o = and(); r = (r != 0 || o != 0) ? 1 : 0; } return r; }
        double and() throws ComputingWithValueZeroException { double r = cmp(); while (eat("&&")) { double o = cmp(); r = (r != 0 && o != 0) ? 1 : 0; } return r; }
        double cmp() throws ComputingWithValueZeroException {
            double l = sum();
            if (eat(">=")) return l >= sum() ? 1 : 0;
            if (eat("<=")) return l <= sum() ? 1 : 0;
            if (eat("==")) return l == sum() ? 1 : 0;
            if (eat("!=")) return l != sum() ? 1 : 0;
            if (eat(">")) return l > sum() ? 1 : 0;
            if (eat("<")) return l < sum() ? 1 : 0;
            return l;
        }
        double sum() throws ComputingWithValueZeroException { double r = prod(); while (true) { if (eat("+")) r += prod(); else if (eat("-")) r -= prod(); else return r; } }
        double prod() throws ComputingWithValueZeroException {
            double r = unary();
            while (true) {
                if (eat("*")) r *= unary();
                else if (eat("/")) { double d = unary(); if (d == 0) throw new ComputingWithValueZeroException(); r /= d; }
                else return r;
            }
        }
        double unary() throws ComputingWithValueZeroException {
            if (eat("!")) return unary() == 0 ? 1 : 0;
            if (eat("-")) return -unary();
            if (eat("(")) { double r = or(); eat(")"); return r; }
            int start = p;
            if (p < s.length() && (s.charAt(p) == 'a' || s.charAt(p) == 'b' || s.charAt(p) == 'c')) return v[s.charAt(p++) - 'a'];
            if (eat("$")) return v[s.charAt(p++) - '1'];
            while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) p++;
            if (start == p) throw new IllegalArgumentException("criteria: " + s);
            return Double.parseDouble(s.substring(start, p));
        }
    }

    // ---- hotspot login

    /** Splits a WISPr error message of the form "code;...;...;...;subcode" into its fields. */
    public static String[] parseErrorCodeFields(String message) {
        return message == null ? null : message.split("[;|]", -1);
    }

    /** The WISPAccessGatewayParam XML block embedded in a captive-portal page, or null. */
    public static String extractAccessGatewayParam(String content) {
        if (content == null) return null;
        Matcher m = Pattern.compile("<WISPAccessGatewayParam.*?</WISPAccessGatewayParam>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(content);
        return m.find() ? m.group() : null;
    }

    // ---- trust badge

    /** Trust badge elements: measurement collection, improvement program and account info. */
    public static List<TrustBadgeElement> getSolveVanConfig(Context context) {
        List<TrustBadgeElement> elements = new ArrayList<>();
        for (GroupType type : new GroupType[]{GroupType.CUSTOM_DATA, GroupType.IMPROVEMENT_PROGRAM, GroupType.ACCOUNT_INFO}) {
            // createElement's label table has no CUSTOM_DATA entry: the EQ1 badge is built here
            TrustBadgeElement element = type != GroupType.CUSTOM_DATA ? SolveVanElements.createElement(context, type, ElementType.MAIN, AppUsesPermission.TRUE, false)
                    : new TrustBadgeElement(type, ElementType.MAIN, context.getString(R.string.otb_eq1_badge_tittle), "", AppUsesPermission.TRUE,
                    app.settings.SettingsConfigManager.getInstance().getDataCollectStatus() == com.orange.evdalor.common.model.equalone.StatusEQ1Pref.ENABLED
                    ? com.orange.essentials.otb.model.type.UserPermissionStatus.GRANTED : com.orange.essentials.otb.model.type.UserPermissionStatus.NOT_GRANTED, 0, false, false, 256);
            if (type != GroupType.CUSTOM_DATA) { // the app keeps these choices: each switch shows the stored one
                element.userPermissionStatus = (type == GroupType.IMPROVEMENT_PROGRAM ? app.settings.SettingsConfigManager.getInstance().isAllowProgramCollect()
                        : settings.prefs.SettingsStore.getInstance(context).preferences.getBoolean("allow_account_info", false))
                        ? com.orange.essentials.otb.model.type.UserPermissionStatus.GRANTED : com.orange.essentials.otb.model.type.UserPermissionStatus.NOT_GRANTED;
            }
            elements.add(element);
        }
        return elements;
    }

    public static List<Term> getSolveVanOptions(Context context) {
        return buildTermsList(context);
    }

    public static List<Term> buildTermsList(Context context) {
        List<Term> terms = new ArrayList<>();
        terms.add(new Term(context.getString(R.string.otb_terms_title), context.getString(R.string.otb_terms_content)));
        return terms;
    }

    // ---- files

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Stream on a file of the app's files folder, null when it does not exist. */
    public static InputStream openInternalFileInput(Context context, String name) {
        try {
            return new FileInputStream(new File(context.getFilesDir(), name));
        } catch (IOException e) {
            return null;
        }
    }

    public static OutputStream openInternalFileOutput(Context context, String name) {
        try {
            return new FileOutputStream(new File(context.getFilesDir(), name));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static String readFileText(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static void writeBytesToFile(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        file.delete();
    }

    /** Deletes the file, then each parent folder left empty. */
    public static void deleteFileAndEmptyParents(String path) {
        File file = new File(path);
        file.delete();
        File parent = file.getParentFile();
        while (parent != null && parent.isDirectory() && parent.list() != null && parent.list().length == 0 && parent.delete()) {
            parent = parent.getParentFile();
        }
    }

    public static void copyDirectory(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        dst.mkdirs();
        File[] children = src.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), new File(dst, child.getName()).getPath());
            } else {
                try (InputStream in = new FileInputStream(child)) {
                    writeBytesToFile(new File(dst, child.getName()).getPath(), readAll(in));
                } catch (IOException e) {
                    // the file is downloaded again
                }
            }
        }
    }

    public static void extractZip(ZipInputStream zis, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File out = new File(dir, entry.getName());
            if (!out.getCanonicalPath().startsWith(root)) throw new IOException("zip entry outside target: " + entry.getName());
            if (entry.isDirectory()) out.mkdirs();
            else writeBytesToFile(out.getPath(), readAll(zis));
        }
    }

    // ---- crypto

    /** AES key of the given alias, made at random once and kept in private preferences. */
    public static SecretKey getSecretKey(Context context, String alias) {
        SharedPreferences prefs = context.getSharedPreferences("DeviceKeys", Context.MODE_PRIVATE);
        String stored = prefs.getString(alias, null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            prefs.edit().putString(alias, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }

    /** AES/CBC with a random IV written before the cipher text, all in Base64. */
    public static String encryptAesToBase64(SecretKey key, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptBase64Aes(SecretKey key, String base64) throws Exception {
        byte[] data = Base64.decode(base64.trim(), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    // ---- FAQ cache database (tables of app.cache.CrcDatabaseHelper) and init response

    public static Cursor queryNotDownloaded(SQLiteDatabase db) {
        return db.query("working_resources", null, "downloaded = 0", null, null, null, null);
    }

    public static void markDownloaded(SQLiteDatabase db, String url) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("downloaded", 1);
        db.update("working_resources", values, "url = ?", new String[]{url});
    }

    /** Inserts a not yet downloaded resource; returns its id (the existing one if already there). */
    public static long insertWorkingResource(SQLiteDatabase db, String url, boolean html) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("url", url);
        values.put("html", html ? 1 : 0);
        values.put("downloaded", 0);
        long id = db.insertWithOnConflict("working_resources", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            try (Cursor c = db.query("working_resources", new String[]{"id"}, "url = ?", new String[]{url}, null, null, null)) {
                if (c.moveToFirst()) id = c.getLong(0);
            }
        }
        return id;
    }

    public static void deleteResourceById(SQLiteDatabase db, long id) {
        db.delete("working_resources", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Image sources (src of img tags) of an FAQ page. */
    public static List<String> extractImageSources(String html) {
        List<String> urls = new ArrayList<>();
        for (org.jsoup.nodes.Element img : org.jsoup.Jsoup.parse(html).select("img[src]")) {
            urls.add(img.attr("src"));
        }
        return urls;
    }

    public static AssistanceCrcNode parseMenuTree(JSONObject init) throws JSONException, ParseException {
        return AssistanceCrcNode.parse(init.getJSONObject("menu"));
    }

    public static List<Integer> parseDeletedIds(JSONObject init) throws JSONException {
        return parseIds(init.optJSONArray("deleted"));
    }

    public static List<Integer> parseUpdatedIds(JSONObject init) throws JSONException {
        return parseIds(init.optJSONArray("updated"));
    }

    static List<Integer> parseIds(JSONArray array) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) ids.add(array.getInt(i));
        return ids;
    }
}
