/*
 * Uploads KPI data to the "kpi" service through BaseService. Callers fill a KpiParams with format,
 * hash, iv, KPI name, size and a data file. execute then adds the dqaId from the loaded license
 * and posts the parameters. The HTTP client builder is left unchanged.
 */
package com.v3d.equalcore.internal.http.service;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import okhttp3.OkHttpClient;

public class KpiRequest extends BaseService
{

    /**
     * @param serviceUrl
     * @param customerPreferences Customer preferences
     * @param mLicenceProvider Licence provider
     */
    public KpiRequest(URL serviceUrl, EqualoneConfig customerPreferences, LicenseProvider mLicenceProvider)
    {
        // Passes the service name "kpi" and the URL to BaseService.
        super("kpi", serviceUrl, customerPreferences, mLicenceProvider);
    }

    /**
     * The empty override leaves the OkHttp builder as BaseService prepares it.
     */
    @Override
    public void configureClient(OkHttpClient.Builder b) {}

    /**
     * Execute KPI call, setting the dqaId of the given parameters first
     * @param params {@link KpiParams}
     * @return {@link ServerResponse} of the call
     * @throws IOException
     */
    public ServerResponse execute(KpiParams params) throws IOException {
        // Because parameters are stored in a map by key, this replaces any dqaId the caller set
        // beforehand.
        params.setDqaId(deviceInfo.loadLicense().getDqaId());
        return post(params);
    }



    /**
     * Each setter stores its value under a fixed key and returns the same instance, so calls can
     * be chained.
     */
    public static class KpiParams extends BaseParams{

        public KpiParams setFormat(String format){
            return addParam("format", format);
        }

        public KpiParams setHash(String hash){
            return addParam("hash", hash);
        }

        public KpiParams setIv(String iv){
            return addParam("iv", iv);
        }

        public KpiParams setKpiName(String kpiName){
            return addParam("kpiName", kpiName);
        }

        public KpiParams setDqaId(String dqaId){
            return addParam("dqaId", dqaId);
        }

        public KpiParams setData(File data){
            // addFile returns BaseParams, hence the cast. The file sits in the same map as the
            // string values.
            return (KpiParams) addFile("data", data);
        }

        public KpiParams setSize(long size){
            // The size is sent as its decimal string; for example, 2048 becomes "2048".
            return addParam("size", String.valueOf(size));
        }

        @Override
        public KpiParams addParam(String key, String value) {
            // This covariant override lets the setters above return KpiParams without casting each
            // addParam result.
            return (KpiParams) super.addParam(key, value);
        }
    }
}
