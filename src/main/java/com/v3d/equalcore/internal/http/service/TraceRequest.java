/*
 * Uploads a trace file to the "trace" service as a multipart form. The constructor may replace the
 * default URL. execute adds device, platform and server fields, then posts. buildFormBody is
 * overridden so that string parameters become form fields and File parameters become zip file
 * parts.
 */
package com.v3d.equalcore.internal.http.service;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.request.params.ParamsSource;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Trace service to send trace file
 */
public class TraceRequest extends BaseService {

    /**
     * Every file part is sent with this media type, whatever the file's extension.
     */
    public static final MediaType ZIP_TYPE = MediaType.parse("application/zip");

    /**
     * @param defaultUrl Default trace url
     * @param customerPreferences Customer preferences
     * @param mLicenceProvider Licence provider
     * @param urlToUse {@link URL} used instead of the default one, may be null
     */
    public TraceRequest(URL defaultUrl, EqualoneConfig customerPreferences, LicenseProvider mLicenceProvider, URL urlToUse)
    {
        // Unlike the other services, this one passes the extra value 60L to BaseService.
        super("trace", defaultUrl, 60L, customerPreferences, mLicenceProvider);
        // A non-null override replaces serviceUrl after the superclass sets it. A null override
        // keeps the default URL.
        if (urlToUse != null) {
            serviceUrl = urlToUse.toString();
        }
    }

    @Override
    public void configureClient(OkHttpClient.Builder b) {}

    /**
     * Execute trace service send trace call
     * @param params {@link TraceParams}
     * @return {@link ServerResponse} of the call
     * @throws IOException
     */
    public ServerResponse execute(TraceParams params) throws IOException {
        // These fields are added at send time and overwrite any values the caller stored under the
        // same keys.
        params.addParam("device", deviceInfo.loadLicense().getDqaId());
        params.addParam("platform", "android");
        // Sends the URL actually in use, including an override from the constructor.
        params.addParam("server", serviceUrl);
        return post(params);
    }

    @Override
    public RequestBody buildFormBody(ParamsSource params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // postInfos is a HashMap, so the order of the parts is not fixed.
        for(Map.Entry<String, Object> postInfo : params.getPostInfos().entrySet()){

            String key = postInfo.getKey();
            Object partValue = postInfo.getValue();

            // String values become plain form fields. Values that are neither String nor File are
            // skipped.
            if(partValue instanceof String){
                builder.addFormDataPart(key, String.valueOf(partValue));

            }else if(partValue instanceof File){
                File eventsFile = (File) partValue;
                // The file part carries the file's own name as its filename and is sent with
                // ZIP_TYPE.
                builder.addFormDataPart(postInfo.getKey(),
                        eventsFile.getName(),
                        RequestBody.create(ZIP_TYPE, eventsFile));
            }
        }

        return builder.build();
    }

    public static class TraceParams extends BaseParams{
        public TraceParams setApplication(String application){
            // The cast is needed because TraceParams does not override addParam, which returns
            // BaseParams.
            return (TraceParams) addParam("application", application);
        }
        public TraceParams setVersion(String version){
            return (TraceParams) addParam("version", version);
        }
        public TraceParams setFile(File file){
            return (TraceParams) addFile("file", file);
        }

    }
}
