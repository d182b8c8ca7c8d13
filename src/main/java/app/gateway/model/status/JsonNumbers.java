package app.gateway.model.status;

import org.json.JSONObject;

import core.gateway.router.devices.ConnectedDevice;
import core.gateway.router.devices.WirelessInfo;

/**
 * Lenient readers for the values of the gateway's JSON answers.
 */
public final class JsonNumbers {

    /**
     * A number, or a string holding one, as a Long; anything else (null, JSON null, text) gives null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Integer toInteger(Object value) {
        Long l = toLong(value);
        return l == null ? null : l.intValue();
    }

    /**
     * Trimmed text, or null for null, blank or the literal "null".
     */
    public static String cleanString(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        return s.isEmpty() || "null".equals(s) ? null : s;
    }

    /**
     * One entry of the hosts list; null when it has neither a MAC nor an IP address.
     */
    public static ConnectedDevice parseDevice(JSONObject host) {
        String mac = cleanString(host.optString("macaddress", null));
        String ip = cleanString(host.optString("ipaddress", null));
        if (mac == null && ip == null) {
            return null;
        }
        WirelessInfo wireless = null;
        JSONObject w = host.optJSONObject("wireless");
        if (w != null) {
            wireless = new WirelessInfo(w.optString("band", ""), toInteger(w.opt("rssi0")),
                    toInteger(w.opt("mcs")), toInteger(w.opt("rate")));
        }
        Integer active = toInteger(host.opt("active"));
        String link = cleanString(host.optString("link", null));
        return new ConnectedDevice(cleanString(host.optString("hostname", null)), ip, mac,
                link == null ? "" : link, active == null ? 0 : active, wireless);
    }
}
