/*
 * Turns a finished speed test result into the JSON body of an HTTP request. The factory from
 * createFactory returns a fresh converter for every request body type, so convert runs once per
 * body Retrofit builds. convert reads app name, version and context from the shared
 * UserAgentProvider, copies the result's measurements, device, cell, offer and address fields into
 * one flat JsonObject, and wraps its text with the JSON media type. Location coordinates are
 * encrypted with RsaEncryptor, whose static context must be set just before encryption.
 */
package app.speedtest.json;

import com.google.gson.JsonObject;
import com.orange.labs.speedtestcore.model.offer.OfferCapture;
import com.orange.labs.speedtestcore.model.test.TestResult;

import app.crypto.rsa.RsaEncryptor;
import app.speedtest2.UserAgentProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class TestResultConverter implements Converter<TestResult, RequestBody> {

    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json");


    /**
     * Supplies the app name and version written into the body and the context handed to
     * RsaEncryptor.
     */
    public UserAgentProvider config;

    public TestResultConverter(UserAgentProvider config) {
        this.config = config;
    }


    public static Converter.Factory createFactory(UserAgentProvider config){
        return new JsonRequestBodyFactory(config);

    }

    @Override
    public RequestBody convert(TestResult value) throws IOException {


        JsonObject jsonRepresentationOfTestResult = new JsonObject();
        jsonRepresentationOfTestResult.addProperty("appName", config.getAppName());
        jsonRepresentationOfTestResult.addProperty("appVer", config.getAppVersion());

        // value.date is read as epoch milliseconds and formatted in the device's default time zone
        // and locale, so 0 gives 1970-01-01 00:00:00 only on a UTC device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTest = new Date(value.date);
        jsonRepresentationOfTestResult.addProperty("date", simpleDateFormat.format(dateTest));

        if (value.mUserLocation != null) {

                // The context is a static field of RsaEncryptor, so it is set right before encrypt
                // runs; if encrypt throws, properties already added stay, the rest of this block
                // is skipped and the body is still built.
                RsaEncryptor.appContext = config.context;
                try {
                    jsonRepresentationOfTestResult.addProperty("wgs84lat", RsaEncryptor.encrypt("" + value.mUserLocation.mLocationCapture.mLatitude));
                    jsonRepresentationOfTestResult.addProperty("wgs84lon", RsaEncryptor.encrypt("" + value.mUserLocation.mLocationCapture.mLongitude));
                    jsonRepresentationOfTestResult.addProperty("loctypeid", value.mUserLocation.mLocationType);
                } catch (Exception ex) {
                    ex.getMessage();
                }
        }

        jsonRepresentationOfTestResult.addProperty("downloadkbps", value.mDownloadRate);
        jsonRepresentationOfTestResult.addProperty("uploadkbps", value.mUploadRate);
        jsonRepresentationOfTestResult.addProperty("latencyms", value.mPing);
        jsonRepresentationOfTestResult.addProperty("statusid", value.mStatusId);
        jsonRepresentationOfTestResult.addProperty("envid", value.mEnvironment);

        // mTestCapture is dereferenced without a check, so it must be non-null. The TAC is sent as
        // a number: "35123456" becomes 35123456, while null, empty, non-numeric or
        // out-of-int-range text leaves devtac out.
        String tac = value.mTestCapture.tac;
        if (tac != null && !tac.isEmpty()) {
            try {
                jsonRepresentationOfTestResult.addProperty("devtac", Integer.valueOf(tac));
            } catch (NumberFormatException ignored) {
            }
        }
        // Caps the OS version at 24 characters, so a 30-character string keeps its first 24; null
        // is written as JSON null.
        String devOSVersion = value.mTestCapture.osVersion;
        if (devOSVersion != null && devOSVersion.length() > 24) {
            devOSVersion = devOSVersion.substring(0, 24);
        }
        jsonRepresentationOfTestResult.addProperty("devosversion", devOSVersion);
        jsonRepresentationOfTestResult.addProperty("devos", "Android");

        jsonRepresentationOfTestResult.addProperty("devhardware", value.mTestCapture.hardwareVersion);
        jsonRepresentationOfTestResult.addProperty("accessmodeid", value.type);
        jsonRepresentationOfTestResult.addProperty("mobilenetworksignallevel", value.mTestCapture.signalStrength);
        jsonRepresentationOfTestResult.addProperty("wifissid", value.mTestCapture.ssid);
        jsonRepresentationOfTestResult.addProperty("wifibssid", value.mTestCapture.bssid);
        jsonRepresentationOfTestResult.addProperty("wifisignallevel", 0);
        jsonRepresentationOfTestResult.addProperty("wifilinkspeedmbps", 0);
        jsonRepresentationOfTestResult.addProperty("cellmcc", value.mTestCapture.cellMcc);
        jsonRepresentationOfTestResult.addProperty("cellmnc", value.mTestCapture.cellMnc);
        jsonRepresentationOfTestResult.addProperty("celllac", value.mTestCapture.lac);
        jsonRepresentationOfTestResult.addProperty("cellid", value.mTestCapture.cellId);
        jsonRepresentationOfTestResult.addProperty("usermcc", value.mTestCapture.userMcc);
        jsonRepresentationOfTestResult.addProperty("usermnc", value.mTestCapture.userMnc);

        // OfferCapture
        if (value.mOfferCapture != null) {
            // The first flag is written only when the offer has a label; category id 4 and the
            // other offer fields are written for any offer capture, with a null label stored as
            // JSON null.
            if (value.mOfferCapture.label != null) {
                jsonRepresentationOfTestResult.addProperty("orangeclient", "OUI");
            }
            jsonRepresentationOfTestResult.addProperty("clientcategoryid", 4);
            jsonRepresentationOfTestResult.addProperty("contractname", value.mOfferCapture.label);
            jsonRepresentationOfTestResult.addProperty("speedlimitmbps", value.mOfferCapture.maximumTheoricalRate);
            jsonRepresentationOfTestResult.addProperty("speedrestriction", value.mOfferCapture.inSelriFen ? "OUI" : "NON");
        }
        jsonRepresentationOfTestResult.addProperty("hointersystem", value.handover ? "OUI" : "NON");
        // Unlike the address fields below, which Gson writes as JSON null when null, the server
        // name is left out entirely when absent.
        if (value.mSpeedTestServer != null) {
            jsonRepresentationOfTestResult.addProperty("speedtestserver", value.mSpeedTestServer);
        }
        jsonRepresentationOfTestResult.addProperty("ipPrivateAddress", value.mIpPrivateAddress);
        jsonRepresentationOfTestResult.addProperty("ipExtAddress", value.mIpExtAddress);

        return RequestBody.create(JSON_MEDIA_TYPE, jsonRepresentationOfTestResult.toString());
    }
}
