package wifi.config;

import com.orange.monreseau.pairing.utils.PairingUtils.BoxType;
import com.orange.wifiorange.R;

/**
 * Resources and key handling of the home gateways proposed by the pairing screens.
 */
public final class BoxResources {

    public static int getNameRes(BoxType type) {
        switch (type) {
            case LIVEBOX_4: return R.string.pairing_box_name_livebox_4;
            case LIVEBOX_PLAY: return R.string.pairing_box_name_livebox_play;
            case LIVEBOX_2: return R.string.pairing_box_name_livebox_2;
            case LIVEBOX_PRO_V3: return R.string.pairing_box_name_livebox_pro_v3;
            case LIVEBOX_PRO_V2: return R.string.pairing_box_name_livebox_pro_v2;
            default: return R.string.pairing_box_name_other;
        }
    }

    public static int getImageRes(BoxType type) {
        switch (type) {
            case LIVEBOX_4: return R.drawable.pairing_livebox_v4;
            case LIVEBOX_PLAY: return R.drawable.pairing_wps_connecting_livebox_play;
            case LIVEBOX_2: return R.drawable.pairing_wps_connecting_livebox_2;
            case LIVEBOX_PRO_V3: return R.drawable.pairing_wps_connecting_livebox_pro_v3;
            case LIVEBOX_PRO_V2: return R.drawable.pairing_wps_connecting_livebox_pro_v2;
            default: return R.drawable.pairing_box_other;
        }
    }

    public static int getBoxNameRes(BoxType type) {
        return getNameRes(type);
    }

    public static int getBoxImageRes(BoxType type) {
        return getImageRes(type);
    }

    /** Picture of the place where the security key is written on the box. */
    public static int getTagIcon(BoxType type) {
        switch (type) {
            case LIVEBOX_4: return R.drawable.pairing_livebox_v4_tag;
            case LIVEBOX_PLAY: return R.drawable.pairing_livebox_play_tag;
            case LIVEBOX_2: return R.drawable.pairing_livebox_2_tag;
            case LIVEBOX_PRO_V3: return R.drawable.pairing_livebox_pro_v3_screen;
            case LIVEBOX_PRO_V2: return R.drawable.pairing_livebox_pro_v2_tag;
            default: return R.drawable.pairing_box_other;
        }
    }

    /** Text under the tag picture: the key is on the screen of a Pro V3, on a label otherwise. */
    public static int getIconText(BoxType type) {
        return type == BoxType.LIVEBOX_PRO_V3 ? R.string.pairing_tag_icon_text_screen : R.string.pairing_tag_icon_text_label;
    }

    /** Scan result capabilities list WPS as "[WPS]". */
    public static boolean isWpsCapable(String capabilities) {
        return capabilities != null && capabilities.contains("WPS");
    }

    public static boolean supportsWps(String capabilities) {
        return isWpsCapable(capabilities);
    }

    /** Key as typed or read: surrounding and inner blanks removed. */
    public static String normalize(String key) {
        return key == null ? null : key.replaceAll("\\s", "");
    }

    /** Key of a "WIFI:...;P:key;;" QR code; any other content is the key itself. */
    public static String extractKey(String content) {
        if (content != null && content.startsWith("WIFI:")) {
            for (String field : content.substring(5).split("(?<!\\\\);")) {
                if (field.startsWith("P:")) {
                    return field.substring(2).replaceAll("\\\\([\\\\;,:\"])", "$1");
                }
            }
        }
        return normalize(content);
    }

    public static int compareBooleans(Boolean a, Boolean b) {
        return a.compareTo(b);
    }
}
