/*
 * Turns a serialized string into gateway data fetcher configurations. Entries are separated by
 * semicolons, and within an entry commas separate type, protocol and an optional address. An entry
 * with no type, no protocol or an unknown protocol is dropped, and the other entries are still
 * parsed.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step.shooter;

import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MScoreStepConfigParser implements Serializable {

    private static final String FIELD_FETCHER_SEPARATOR = ",";
    private static final String FETCHER_SEPARATOR = ";";

    public GatewayDataFetcherConfiguration createGatewayDataFetcherConfiguration(String serialized) {
        // The -1 limit keeps trailing empty fields. For example, "T,P," gives three parts, and the
        // address check below skips the empty third one.
        String[] parameters = serialized.split(FIELD_FETCHER_SEPARATOR, -1);
        if (parameters.length <= 0 || parameters[0].isEmpty()) {
            return null;
        }

        GatewayDataFetcherConfiguration.Builder builder = new GatewayDataFetcherConfiguration.Builder();
        builder.setType(parameters[0]);

        if (parameters.length <= 1 || parameters[1] == null) {
            return null;
        }
        // A null here means the text names no known protocol. The whole entry is then rejected, so
        // "T,X" with an unknown X yields null even though a type was already set on the builder.
        GatewayDataFetcherConfiguration.Protocol protocol = GatewayDataFetcherConfiguration.Protocol.getProtocol(parameters[1]);
        if (protocol == null) {
            return null;
        }
        builder.setProtocol(protocol);

        if (parameters.length > 2 && !parameters[2].isEmpty()) {
            builder.setAddress(parameters[2]);
        }
        return builder.build();
    }

    /**
     * serialized must not be null. This split drops trailing empty entries. An empty entry in the
     * middle, as in "A;;B", fails the type check and is skipped, so the result can be empty but is
     * never null.
     */
    public List<GatewayDataFetcherConfiguration> getGatewayDataFetcherConfigurations(String serialized) {
        List<GatewayDataFetcherConfiguration> configurations = new ArrayList<>();

        String[] fetchers = serialized.split(FETCHER_SEPARATOR);
        for (String fetcher : fetchers) {
            GatewayDataFetcherConfiguration configuration = createGatewayDataFetcherConfiguration(fetcher);
            if (configuration != null) {
                configurations.add(configuration);
            }
        }
        return configurations;
    }
}
