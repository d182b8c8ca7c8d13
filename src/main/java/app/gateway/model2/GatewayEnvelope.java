/*
 * Gateway data that pairs a text header model with a flag model. Its builder collects both fields
 * and creates an envelope only when a header has been set.
 */
package app.gateway.model2;

import com.v3d.android.library.gateway.model.abstracts.GatewayData;

public class GatewayEnvelope implements GatewayData {
    public final TextModel header;
    public FlagModel flag;
    public GatewayEnvelope(TextModel header, FlagModel flag) {
        this.header = header;
        this.flag = flag;
    }

    public static class GatewayEnvelopeBuilder extends GatewayData.Builder {
        public TextModel header;
        public FlagModel flag;

        @Override
        public Object build() {
            GatewayEnvelope data = null;
            // Without a header, build returns null instead of an envelope; the flag may still be
            // null in a built envelope.
            if(header != null) {
                System.currentTimeMillis();
                data = new GatewayEnvelope(
                        header,
                        flag
                );
            }
            return data;
        }
    }
}
