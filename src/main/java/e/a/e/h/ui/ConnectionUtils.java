package e.a.e.h.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.wifiorange.R;

/**
 * Utility methods for connection icons, permissions and account app deeplinks.
 *
 */
public class ConnectionUtils {

    /**
     * Wifi box images.
     */
    public static final int[] boxIcons = {
            R.drawable.pairing_connexion_box_4,
            R.drawable.pairing_connexion_box_3,
            R.drawable.pairing_connexion_box_2,
            R.drawable.pairing_connexion_box_1
    };

    /**
     * Operator Wi-Fi images.
     */
    public static final int[] operatorWifiIcons = {
            R.drawable.pairing_connexion_wifiorange_4,
            R.drawable.pairing_connexion_wifiorange_3,
            R.drawable.pairing_connexion_wifiorange_2,
            R.drawable.pairing_connexion_wifiorange_1
    };

    /**
     * Wifi Private images.
     */
    public static final int[] wifiPrivateIcons = {
            R.drawable.homepage_dashboard_wifiprivate_big_3,
            R.drawable.homepage_dashboard_wifiprivate_big_2,
            R.drawable.homepage_dashboard_wifiprivate_big_1,
            R.drawable.homepage_dashboard_wifiprivate_big_0
    };

    /**
     * Wifi Hotspot images.
     */
    public static final int[] wifiHotspotIcons = {
            R.drawable.homepage_dashboard_wifihotspot_big_3,
            R.drawable.homepage_dashboard_wifihotspot_big_2,
            R.drawable.homepage_dashboard_wifihotspot_big_1,
            R.drawable.homepage_dashboard_wifihotspot_big_0
    };

    /**
     *  Check the application has the phone state and coarse location permissions.
     *  @param context Context
     */
    public static boolean hasPhoneStatePermissions(final Context context) {
        // Both permissions must be granted; either one missing returns false.
        return (androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) &&
                androidx.core.content.ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     * @param grantResults grant results of the permissions
     * @return true if all permissions have been granted.
     */
    public static boolean verifyPermissions(final String[] permissions, final int[] grantResults) {
        // A null or empty permissions array returns true. grantResults must be at least as long as
        // permissions, or indexing throws ArrayIndexOutOfBoundsException; entries past
        // permissions.length are never checked.
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * open the account app deeplink when the application has been installed.
     * Or redirect the user to Google play page if it's not installed.
     * @param context context used to the deeplink
     * @param isBudgetAccount true for the budget account app, false for the main account app
     */

    public static void openAppDeeplink(final Context context, final boolean isBudgetAccount){
        String link;
        String uri;
        // Each account app has a custom-scheme deep link and a store page as fallback.
        if (isBudgetAccount) {
            link = "com.example.budgetaccount://conso";
            uri = "https://play.google.com/store/apps/details?id=BUDGET_ACCOUNT_APP_ID";
        } else {
            link = "com.example.mainaccount://conso";
            uri = "https://play.google.com/store/apps/details?id=MAIN_ACCOUNT_APP_ID";
        }

        // ActivityNotFoundException means no installed app handles the scheme, so the store page
        // is opened instead. If the store link has no handler either, that exception is not caught
        // here.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (final ActivityNotFoundException exception) {
            String message = "pas de deeplink on renvoie vers le store : " + exception;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri)));
        }
    }

    /**
     * Holder for ressource.
     */
    public static class IconWithLabel {
        /**
         * resource for image.
         */
        public int iconResId;
        /**
         * resource for string.
         */
        public int labelResId;

        /**
         * Constructor for ressources holder.
         * @param iconResId image res
         * @param labelResId string res
         */
        public IconWithLabel(final int iconResId, final int labelResId) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }
    }

    /**
     * Retrieve Drawable for app dashboard view according to mobile info.
     * @param info mobile info
     * @return icon corresponding to the mobile type
     */
    public static IconWithLabel getDashboardIcon(final MRMobileInfo info) {
        // info must not be null here, unlike in getNetworkIcon. A null mobile type gives resId 0
        // with the default label.
        int resId = 0;
        int labelRes = R.string.a11y_bearer_default;
        if (info.getMobileType() != null) {
            // Mapping follows enum declaration order, so reordering the constants changes the
            // icons. Ordinals 2 and 3 share the 3G+ icon, and any ordinal above 5 gets the generic
            // mobile icon with the default label.
            switch (info.getMobileType().ordinal()) {
                case 0:
                    resId = R.drawable.homepage_dashboard_2g_big;
                    labelRes = R.string.a11y_2G;
                    break;
                case 1:
                    resId = R.drawable.homepage_dashboard_3g_big;
                    labelRes = R.string.a11y_3G;
                    break;
                case 2:
                case 3:
                    resId = R.drawable.homepage_dashboard_3gplus;
                    labelRes = R.string.a11y_3GP;
                    break;
                case 4:
                    resId = R.drawable.homepage_dashboard_4g_big;
                    labelRes = R.string.a11y_4G;
                    break;
                case 5:
                    resId = R.drawable.homepage_dashboard_5g_big;
                    labelRes = R.string.a11y_5G;
                    break;
                default:
                    resId = R.drawable.homepage_dashboard_mobile_big;
                    break;
            }
        }
        return new IconWithLabel(resId, labelRes);
    }

    /**
     * Retrieve icon id from network type.
     * @param info mobile info
     * @return icon corresponding to the mobile type
     */
    public static IconWithLabel getNetworkIcon(final MRMobileInfo info) {
        // Same ordinal mapping as getDashboardIcon but with small icons. A null info or null
        // mobile type gives resId 0 with the default label.
        int resId = 0;
        int labelRes = R.string.a11y_bearer_default;
        if (info != null && info.getMobileType() != null) {
            switch (info.getMobileType().ordinal()) {
                case 0:
                    resId = R.drawable.homepage_network_2g_small;
                    labelRes = R.string.a11y_2G;
                    break;
                case 1:
                    resId = R.drawable.homepage_network_3g_small;
                    labelRes = R.string.a11y_3G;
                    break;
                case 2:
                case 3:
                    resId = R.drawable.homepage_network_3gplus_small;
                    labelRes = R.string.a11y_3GP;
                    break;
                case 4:
                    resId = R.drawable.homepage_network_4g_small;
                    labelRes = R.string.a11y_4G;
                    break;
                case 5:
                    resId = R.drawable.homepage_network_5g_small;
                    labelRes = R.string.a11y_5G;
                    break;
                default:
                    resId = R.drawable.homepage_network_mobile_small;
                    break;
            }
        }
        return new IconWithLabel(resId, labelRes);
    }

    /**
     * Retreive icon for pairing fragment according to the device.
     *
     * @param level access device level.
     * @param connectedOperatorWifi true if connected to the operator Wi-Fi
     * @return icon id
     */
    public static int getPairingIcon(final int level, final Boolean connectedOperatorWifi) {
        // A null flag means unknown and always gives the _1 operator image, whatever the level.
        int resId;
        if (connectedOperatorWifi == null) {
            resId = R.drawable.pairing_connexion_wifiorange_1;
        } else if (connectedOperatorWifi) {
            // Arrays run in descending order and hold 4 entries. Level 0 picks the _4 image and
            // level 3 picks _1; negative or 4+ falls back to _0.
            if (level >= 0 && level < ConnectionUtils.operatorWifiIcons.length) {
                resId = ConnectionUtils.operatorWifiIcons[level];
            } else {
                resId = R.drawable.pairing_connexion_wifiorange_0;
            }
        } else {
            // Same indexing as above: level 1 gives pairing_connexion_box_3, and level 7 gives
            // pairing_connexion_box_0.
            if (level >= 0 && level < ConnectionUtils.boxIcons.length) {
                resId = ConnectionUtils.boxIcons[level];
            } else {
                resId = R.drawable.pairing_connexion_box_0;
            }
        }
        return resId;
    }
}
