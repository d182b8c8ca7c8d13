/*
 * Holds the logic shared by the endpoint clients. Each instance targets one URL of the form
 * <base>/ws/4/<service> and owns an OkHttp client with a 10-second connect timeout and a
 * per-service read/write timeout, 30 seconds by default. When the customer configuration supplies
 * a certificate pin, the client is pinned to the configured base host. Subclasses build their
 * calls on get, getWithParams and post. Each of these blocks the calling thread, sends a
 * User-Agent built from the freshly loaded license, and wraps the result in a ServerResponse.
 */
package com.v3d.equalcore.internal.http.service;

import android.util.Pair;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.ParamsSource;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseService implements Service {
    public final LicenseProvider deviceInfo;
    public final EqualoneConfig customerConfig;
    public final OkHttpClient httpClient;
    /**
     * This field is not final, and subclasses may rewrite it. Every later call on the instance
     * uses the new value.
     */
    public String serviceUrl;
    public URL baseUrl;


    public BaseService(String service, URL serviceLocatorUrl, long timeout, EqualoneConfig customerConfig, LicenseProvider deviceInfo) {
        baseUrl = serviceLocatorUrl;
        this.deviceInfo = deviceInfo;
        this.serviceUrl = serviceLocatorUrl + "/ws/4/" + service;
        this.customerConfig = customerConfig;
        OkHttpClient.Builder builder = createClientBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        // This hook runs after the defaults are set and before build, so an override can replace
        // the timeouts or the pinner. Because it runs inside the superclass constructor, an
        // override cannot rely on the subclass's own fields, which are not assigned yet.
        configureClient(builder);
        httpClient = builder.build();
    }

    public BaseService(String service, URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider deviceInfo) {
        this(service, serviceLocatorUrl, 30, customerConfig, deviceInfo);
    }


    /**
     * Parameters are added as already-encoded query values, so callers must encode any reserved
     * characters themselves.
     */
    public ServerResponse getWithParams(List<Pair<String, String>> params) throws IOException {
        Request request = new Request.Builder()
                .url(buildUrl(serviceUrl, params))
                .addHeader("User-Agent", HttpUtils.buildUserAgent(deviceInfo.loadLicense()))
                .build();


        // execute throws IOException only on transport failure. An HTTP error status still returns
        // normally, so callers must check isError.
        return new ServerResponse(httpClient.newCall(request).execute());
    }

    public ServerResponse get() throws IOException {
        Request request = new Request.Builder()
                .url(serviceUrl)
                .addHeader("User-Agent", HttpUtils.buildUserAgent(deviceInfo.loadLicense()))
                .build();


        return new ServerResponse(httpClient.newCall(request).execute());
    }

    public ServerResponse post(ParamsSource paramsSource) throws IOException {
        EQLog.d("ACME-EQ-HTTP-UTILS", "Call " + serviceUrl + " with parameters " + paramsSource);
        ServerResponse serverResponse = new ServerResponse(httpClient.newCall(buildRequest(paramsSource)).execute());
        EQLog.d("ACME-EQ-HTTP-UTILS", "Web service call with URL: " + serviceUrl + " HTTP response code: " + serverResponse.getStatusCode());
        return serverResponse;
    }

    private Request buildRequest(ParamsSource paramsSource) {
        RequestBody paramsBody = buildFormBody(paramsSource);
        EQLog.i("ACME-EQ-HTTP-UTILS", "URL: "+serviceUrl+" Parameters: "+paramsBody.toString());
        return new Request.Builder()
                .url(serviceUrl)
                .addHeader("User-Agent", HttpUtils.buildUserAgent(deviceInfo.loadLicense()))
                .post(paramsBody)
                .build();
    }

    private  String buildUrl(String url, List<Pair<String, String>> params) {
        try {
            URI uri = new URI(url);
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .host(uri.getHost())
                    .scheme(uri.getScheme())
                    .encodedPath(uri.getPath());
            // A port of -1 means the URL gives no port, so HttpUrl falls back to the scheme's
            // default port.
            if (uri.getPort() != -1) {
                builder.port(uri.getPort());
            }
            for (Pair<String, String> p :
                    params) {
                builder.addEncodedQueryParameter(p.first, p.second);
            }
            return builder.build().toString();
        } catch (URISyntaxException ex) {
            return url;
        }
    }

    private void customizeClient(OkHttpClient.Builder builder) {
    }

    /**
     * String values become form fields as they are. A File value is read and its content sent as
     * the field's text. Values of any other type are left out of the body entirely. All the fields
     * and their values are also written to the verbose log.
     */
    public RequestBody buildFormBody(ParamsSource paramsSource) {
        FormBody.Builder formBody = new FormBody.Builder();
        StringBuilder postInfos = new StringBuilder();
        for (Map.Entry<String, Object> item : paramsSource.getPostInfos().entrySet()) {
            if (item.getValue() instanceof String) {
                formBody.add(item.getKey(), String.valueOf(item.getValue()));
                postInfos.append(item.getKey())
                        .append(": ")
                        .append(item.getValue())
                        .append("\n");
            } else if (item.getValue() instanceof File) {
                File file = (File) item.getValue();
                StringBuilder content = new StringBuilder();
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        content.append(new String(buffer, 0, len));
                    }
                } catch (IOException iox) {
                    // an unreadable file is sent with whatever was read
                } finally {
                    // The field is added in finally, so a file that is missing or fails partway
                    // through is still sent, with whatever content was read, possibly empty.
                    postInfos.append(item.getKey())
                            .append(": ")
                            .append(content.toString())
                            .append("\n");
                    formBody.add(item.getKey(), content.toString());
                }
            }
        }
        EQLog.v("ACME-EQ-HTTP-UTILS", postInfos.toString());
        return formBody.build();
    }

    public void configureClient(OkHttpClient.Builder builder) {
        // To override in subclasses
    }

    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        customizeClient(httpClientBuilder);
        try {
            // If getCertificatePin throws EQFunctionalException, the error is logged and the
            // client is built without pinning.
            String value = customerConfig.getCertificatePin();
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(customerConfig.getBaseUrl().getHost(), value)
                    .build();
            httpClientBuilder.certificatePinner(certificatePinner);
        } catch (EQFunctionalException e) {
            EQLog.e("ACME-EQ-HTTP-UTILS", e.getMessage());
        }
        return httpClientBuilder;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }
}
