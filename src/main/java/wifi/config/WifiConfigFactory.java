/*
 * Builds an Android WifiConfiguration for one access point and key, picking key management,
 * ciphers and protocols from the access point's security type. buildConfiguration quotes the SSID,
 * copies the BSSID, empties the five allowed sets, then fills them in one switch case. The WEP and
 * PSK cases check the key first and throw the invalid-key exception before setting any security
 * bit. Only the WPA_EAP case calls applyEapSettings, which sets bits on the configuration it is
 * given and clears none.
 */
package wifi.config;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.text.TextUtils;
import android.util.Log;

import app.text.quotes.QuoteUtils;
import app.wifi.model.WifiAccessPoint;

import com.orange.monreseau.connectivity.SecurityType;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryException;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryInvalidKeyException;

import java.lang.reflect.InvocationTargetException;

public class WifiConfigFactory {

    public static WifiConfiguration buildConfiguration(WifiAccessPoint accessPoint, String key) throws WifiConfigurationFactoryException, WifiConfigurationFactoryInvalidKeyException {
        String msgContent = "buildWifiConfiguration() :" + accessPoint + "/key : " + key;
        WifiConfiguration config = new WifiConfiguration();

        config.SSID = QuoteUtils.quote(accessPoint.ssid);
        config.BSSID = accessPoint.bssid;

        // Emptying the sets first means the result holds only the bits set in the chosen case
        // below, whatever the new object started with.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // A missing security type is treated as WEP, so it needs a valid hex key: a null key then
        // ends in the invalid-key exception.
        SecurityType securityType = accessPoint.securityType==null? SecurityType.WEP:accessPoint.securityType;
        switch (securityType) {

        case NONE:
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;

        case WEP:
            // Check that the key is a valid length and is an hex key
            boolean isOk = (key == null ? false : ((key.length() == 10) || (key.length() == 26) || (key.length() == 58)));
            // Scans from the last character and stops at the first one outside 0-9, A-F or a-f.
            // For example, "12345ABCDG" has the accepted length 10, but 'G' sets isOk to false and
            // the exception follows.
            if (isOk) {
                for (int i = key.length() - 1; i >= 0; i--) {
                    char c = key.charAt(i);
                    if ((c < '0') || (c > '9')) {
                        if ((c >= 'A') && (c <= 'F')) {
                            continue;
                        }
                        if ((c >= 'a') && (c <= 'f')) {
                            continue;
                        }
                        isOk = false;
                        break;
                    }
                }
            }
            if (!isOk) {
                throw new WifiConfigurationFactoryInvalidKeyException("wifi security key is badly formatted");
            }

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            if (!TextUtils.isEmpty(key)) {
                // The WEP key is stored unquoted in slot 0, and that slot is marked as the
                // transmit key.
                config.wepKeys[0] = key;
                config.wepTxKeyIndex = 0;
            }
            break;

        case WPA_PSK:
        case WPA2_PSK:
            // Keys are 8 characters minimum
            if (key == null || key.length() < 8) {
                throw new WifiConfigurationFactoryInvalidKeyException("wifi security key is badly formatted");
            }

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            // This case is reached only for WPA_PSK or WPA2_PSK, so exactly one protocol is set:
            // WPA for WPA_PSK, RSN for WPA2_PSK.
            if (accessPoint.securityType == SecurityType.WPA_PSK)
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            else if (accessPoint.securityType == SecurityType.WPA2_PSK)
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // WPA2

            if (!TextUtils.isEmpty(key)) {
                // Unlike the WEP key, the pre-shared key is wrapped in quotes, which marks it as a
                // passphrase rather than raw hex.
                config.preSharedKey = QuoteUtils.quote(key);
            }
            break;

        case WPA_EAP:
            try {
                // An IllegalAccessException does not stop the build, and the configuration is
                // returned with whatever bits were set before it. An InvocationTargetException
                // becomes a factory exception carrying its message.
                applyEapSettings(config);
            } catch (IllegalAccessException e) {
                Log.getStackTraceString(e);
            } catch (InvocationTargetException e) {
                throw new WifiConfigurationFactoryException(e.getMessage());
            }
            break;
        default:
            // Any other security type gets open key management, and its key is neither checked nor
            // stored.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;
        }
        return config;
    }

    /**
     * Sets WPA-EAP and 802.1X key management, four group ciphers, two pairwise ciphers and both
     * protocols, then SIM as the EAP method. When called directly, any bits already set on the
     * configuration are kept.
     */
    public static void applyEapSettings(WifiConfiguration config) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // The local variable refers to the configuration's own enterprise object, so the two
        // setters below change the configuration itself.
        WifiEnterpriseConfig wifiEnterpriseConfig = config.enterpriseConfig;
        wifiEnterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        wifiEnterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
    }

}
