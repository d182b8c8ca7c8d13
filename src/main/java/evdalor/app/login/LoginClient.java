/*
 * Performs a hotspot login by posting parameters to a login URL and turning the gateway's reply
 * into a LoginResponse. postLogin gathers Wi-Fi and network diagnostics into a Bundle and sends
 * the POST through WifiHttpClient. readResponseXml then extracts the XML part of the body, and
 * parseWisprResponse parses it with WisprXmlHandler. The reply code and reply message fields
 * decide the numeric result. The same Bundle, enriched along the way, is returned as statistics.
 */
package evdalor.app.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Xml;

import app.analytics.firebase.AnalyticsManager;
import app.connectivity.NetworkStateMonitor;
import app.diag.ota.DeviceUtils;
import app.network.WifiHttpClient;
import app.settings.SettingsConfigManager;
import app.wisp.reply.WisprResponse;
import app.wisp.reply.WisprXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class LoginClient {

    /**
     * Used to look up the Wi-Fi system service through its application context and to build the
     * HTTP client.
     */
    public Context context;

    public LoginClient(Context context) {
        this.context = context;
    }

    /**
     * Returns null both when xmlString is null and when the SAX parser rejects it, logging a
     * distinct analytics event for each case. On success it returns whatever the handler
     * collected.
     */
    public final WisprResponse parseWisprResponse(String xmlString) {
        Bundle bundle = new Bundle();
        WisprResponse wisprResponse = null;
        if (xmlString != null) {
            WisprXmlHandler wisprXmlHandler = new WisprXmlHandler();
            try {
                Xml.parse(xmlString, wisprXmlHandler);
                wisprResponse = wisprXmlHandler.response;
            } catch (SAXException ex) {
                String errorDescription = "SAXException " + ex;
                // Message and cause are joined as message-cause, so a missing message still
                // appears in the event as the text null.
                bundle.putString("exception", ex.getMessage() + "-" + ex.getCause());
                AnalyticsManager.getInstance().logTechnicalEvent("hotspot_auth_error_RESP_NULL_SAXE", bundle);
            }
        } else {
            AnalyticsManager.getInstance().logTechnicalEvent("hotspot_auth_error_RESP_NULL_XMLSTR_NULL", bundle);
        }
        return wisprResponse;
    }

    /**
     * Requires a non-null connection because its URL is read before the try block. Reads the whole
     * body, keeps only what DeviceUtils.extractAccessGatewayParam extracts, and returns null when
     * the stream is null or reading fails.
     */
    public final String readResponseXml(HttpURLConnection urlConnection) {
        String xmlString = null;
        InputStream inputStream = null;

        Bundle bundle = new Bundle();
        // The bundle accumulates the url, raw content and extracted xml, so whichever failure
        // event fires carries everything read so far.
        bundle.putString("url", String.valueOf(urlConnection.getURL()));

        try {

            // Fetch the message content
            inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                // Read in the response and extract the xml part
                final String content = WifiHttpClient.readAll(inputStream);
                bundle.putString("content", content);
                xmlString = DeviceUtils.extractAccessGatewayParam(content);
                bundle.putString("xmlString", xmlString);
            } else {
                AnalyticsManager.getInstance().logTechnicalEvent("hotspot_auth_error_RESP_NULL_INSTREAM_NULL", bundle);
            }
        } catch (IOException ex) {
            String errorDescription = "IO Error " + ex;
            bundle.putString("exception", ex.getMessage() + "-" + ex.getCause());
            AnalyticsManager.getInstance().logTechnicalEvent("hotspot_auth_error_RESP_NULL_IOE", bundle);
        } catch (NullPointerException ex) {
            String errorDescription = "NPE Error " + ex;
            bundle.putString("exception", ex.getMessage() + "-" + ex.getCause());
            AnalyticsManager.getInstance().logTechnicalEvent("hotspot_auth_error_RESP_NULL_NPE", bundle);
        } finally {
            // The stream is closed on every path, and a failure to close is ignored because the
            // return value is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing on exception while closing the stream
                }
            }
        }

        return xmlString;
    }

    /**
     * Result codes: 4 when no connection is obtained; 2 when no parseable reply comes back or an
     * IOException occurs; 1 for reply code 50; 6 for other codes whose sub-code is 403 or 401; and
     * 3 for the rest.
     */
    public final LoginResponse postLogin(final URL url, final HashMap<String, String> headers, final HashMap<String, String> urlParameters) {

        HttpURLConnection httpURLConnection = null;

        String requestDescription = "postLogin url=" + url + " headers=" + headers + " params=" + urlParameters;

        final WifiHttpClient httpClient = new WifiHttpClient(context, SettingsConfigManager.getInstance().getVersionName());

        Bundle bundle = new Bundle();
        // Diagnostics are best effort: any RuntimeException while querying Wi-Fi or network state
        // is swallowed, so it cannot stop the login attempt.
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                bundle.putString("wifinfo", String.valueOf(wifiInfo));

                if (wifiInfo != null) {
                    // formatIpAddress turns the int address held by WifiInfo into dotted IPv4
                    // text.
                    String stringIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                    bundle.putString("ip_address", stringIp);
                }
            }
            bundle.putString("MRNetworkInfo", String.valueOf(NetworkStateMonitor.getInstance().getActiveNetworkInfo()));
        } catch (RuntimeException ex) {
            // nothing to do here
        }

        try {

            httpURLConnection = httpClient.post(url, headers, urlParameters);

            if (httpURLConnection == null) {
                String errorDescription = "no httpUrlConnection for postLogin;LoginStatus.NOK_CONNECTION; extra:" + bundle;
                bundle.putString("stat_key", "error_RESP_NULL_HTTPURLCONN_NULL");
                return new LoginResponse(4, null, bundle);

            } else {

                // A read failure gives a null xml string, which parseWisprResponse turns into a
                // null response, so both failures end in the null check below.
                WisprResponse wisprResponse = parseWisprResponse(readResponseXml(httpURLConnection));
                if (wisprResponse == null) {
                    String errorDescription = " wisprResponse = null;LoginStatus.NOK; extra : " + bundle;
                    bundle.putString("stat_key", "error_RESP_NULL");
                    return new LoginResponse(2, null, bundle); // wisprResponse is null so response code is unknown
                }
                if (wisprResponse.responseCode != 50) {
                    String message = wisprResponse.replyMessage;
                    // extract errorCode and errorCodeSubCode
                    String errorCode = "";
                    String errorCodeSubCode = "";
                    if (!TextUtils.isEmpty(message)) {
                        // Index 0 gives the error code and index 4 the sub-code; shorter arrays
                        // leave the missing parts empty. For example, fields [E12, a, b, c, 403]
                        // with reply code 100 give stat_key error_RESP_CODE_100_E12_403 and result
                        // 6. An empty message with reply code 100 gives error_RESP_CODE_100__ and
                        // result 3.
                        String[] errorCodeFields = DeviceUtils.parseErrorCodeFields(message);
                        if (errorCodeFields != null) {
                            if (errorCodeFields.length > 0) {
                                errorCode = errorCodeFields[0];
                            }
                            if (errorCodeFields.length > 4) {
                                errorCodeSubCode = errorCodeFields[4];
                            }

                        }
                    }

                    bundle.putString("responseMessage", message);
                    bundle.putString("stat_key", "error_RESP_CODE_" + wisprResponse.responseCode + "_" + errorCode + "_" + errorCodeSubCode);
                    String errorDescription = "Authentication ERROR;LoginStatus.NOK_AUTHENT;extra : " + bundle;

                    // The sub-code is compared as text against the HTTP forbidden and unauthorized
                    // codes, 403 and 401.
                    if (String.valueOf(HttpURLConnection.HTTP_FORBIDDEN).equals(errorCodeSubCode) ||
                            String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED).equals(errorCodeSubCode)) {
                        return new LoginResponse(6, message, bundle);
                    }

                    return new LoginResponse(3, message, bundle);

                } else { // code == 50

                    bundle.putString("stat_key", "success_" + wisprResponse.responseCode );
                    return new LoginResponse(1, null, bundle);
                }
            }

        } catch (IOException ex) {
            String errorDescription = "error " + ex + ";LoginStatus.NOK; extra : " + bundle;

            bundle.putString("exception", ex.getMessage() + "-" + ex.getCause());
            bundle.putString("stat_key", "error_IO_EXCEPTION");

            return new LoginResponse(2, null, bundle);
        } finally {
            // Disconnecting in finally releases the connection on every return path, including the
            // early error returns above.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
