/*
 * Turns the envelope filled by the API callbacks into the library's RawGateway. The header value
 * becomes the serial number, and the flag value becomes the internet-up state.
 */
package app.gateway.client;

import androidx.annotation.NonNull;

import app.gateway.model2.GatewayEnvelope;

import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataMapper;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.gateway.model.raw.RawGatewayInformation;
import com.v3d.android.library.gateway.model.raw.RawGatewayStatus;

public class GatewayMapper extends GatewayDataMapper {

    @NonNull
    @Override
    public RawGateway map(@NonNull GatewayData gatewayData) {
        GatewayEnvelope envelope = (GatewayEnvelope) gatewayData;

        RawGateway.Builder rawGatewayBuilder = new RawGateway.Builder();
        // A null envelope gives a RawGateway with neither information nor status set.
        if(envelope != null){
            RawGatewayInformation.Builder rawInformatoinBuilder = new RawGatewayInformation.Builder();
            rawInformatoinBuilder.setSerialNumber(envelope.header.value);

            RawGatewayStatus.Builder rawStatusBuilder = new RawGatewayStatus.Builder();
            // With no WAN status result, the internet state is left unset rather than set to
            // false.
            if(envelope.flag != null) {
                rawStatusBuilder.setInternetStateUp(envelope.flag.value);
            }
            rawGatewayBuilder.setInformation(rawInformatoinBuilder.build()).setStatus(rawStatusBuilder.build());
        }
        // The envelope is kept as the last data even when it is null.
        mLastData = envelope;
        return  rawGatewayBuilder.build();
    }
}
