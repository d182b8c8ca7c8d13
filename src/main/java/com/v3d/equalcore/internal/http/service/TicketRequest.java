package com.v3d.equalcore.internal.http.service;

import java.io.IOException;
import java.net.URL;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;

/**
 * Ticket service
 */
public class TicketRequest extends BaseService
{
    /**
     * @param serviceUrl {@link URL} of the ticket service
     * @param customerPreferences Customer preferences
     * @param mLicenceProvider Licence provider
     */
    public TicketRequest(URL serviceUrl, EqualoneConfig customerPreferences, LicenseProvider mLicenceProvider)
    {
        // "ticket" is the service name handed to the base service.
        super("ticket", serviceUrl, customerPreferences, mLicenceProvider);
    }

    /**
     * Execute ticket retrieval call for the device's dqaId
     * @return {@link ServerResponse} of the call
     * @throws IOException
     */
    public ServerResponse execute() throws IOException {
        // A new params object is built on every call, so the only thing sent is the device's
        // dqaId.
        TicketParams params= new TicketParams();
        params.setDqaId(deviceInfo.loadLicense().getDqaId());
        return post(params);
    }

    /**
     * Ticket parameters; setters return TicketParams for chaining.
     */
    public static class TicketParams extends BaseParams{
        public TicketParams setDqaId(String dqaId){
            return addParam("dqaId", dqaId);
        }

        /**
         * Narrows the return type so setters need no cast.
         */
        @Override
        public TicketParams addParam(String key, String value) {
            return (TicketParams) super.addParam(key, value);
        }
    }
}
