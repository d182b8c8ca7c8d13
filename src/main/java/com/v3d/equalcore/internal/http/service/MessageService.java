/*
 * Calls the message endpoint. sendMessage stamps the license's dqaId onto the caller's parameters
 * and sends them as a form POST. The nested builder holds the received value and the dqaId.
 */
package com.v3d.equalcore.internal.http.service;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import java.io.IOException;
import java.net.URL;

public class MessageService extends BaseService {

    public MessageService(URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider provider) {
        super("message", serviceLocatorUrl, customerConfig, provider);
    }

    public ServerResponse sendMessage(MessageParamsBuilder paramsBuilder) throws IOException {
        // The license is reloaded on each send, so callers never need to set dqaId themselves.
        paramsBuilder.setDqaId(deviceInfo.loadLicense().getDqaId());
        return post(paramsBuilder);
    }

    public static class MessageParamsBuilder extends BaseParams {

        public MessageParamsBuilder setReceived(String received) {
            return addParam("received", received);
        }

        public MessageParamsBuilder setDqaId(String uuid) {
            return addParam("dqaId", uuid);
        }

        @Override
        public MessageParamsBuilder addParam(String key, String value) {
            return (MessageParamsBuilder) super.addParam(key, value);
        }
    }

}
