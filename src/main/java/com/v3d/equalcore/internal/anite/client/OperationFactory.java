/*
 * Chooses the operation that answers a parsed request, based on its type parameter. For scoring
 * and shooter it builds the matching configuration from the tracking config and the parameters.
 */
package com.v3d.equalcore.internal.anite.client;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.anite.client.handler.AniteOperation;
import com.v3d.equalcore.internal.anite.client.operation.shooter.AniteConfigFactory;
import com.v3d.equalcore.internal.anite.client.operation.shooter.AniteOperationScoring;
import com.v3d.equalcore.internal.anite.client.operation.shooter.AniteOperationShooter;
import com.v3d.equalcore.internal.anite.client.report.ReportHandler;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.net.MalformedURLException;
import java.util.HashMap;

public final class OperationFactory implements AniteServerParams {

    /**
     * One parser is shared by every operation this factory creates.
     */
    public final AniteConfigFactory shooterParamParser = new AniteConfigFactory();


    /**
     * Declared so that a MalformedURLException raised while building an operation reaches
     * handleConnection, which answers it with a 500.
     */
    public AniteOperation createOperation(Context context,
                                          ManagerRegistry managerRegistry,
                                          ProviderService provider,
                                          KpiAnonymousFilter anonymousFilter,
                                          Looper loop,
                                          TrackingConfig config,
                                          HashMap<String, String> params) throws MalformedURLException {
        // Example: type=scoring gives a scoring operation and type=shooter a shooter operation. A
        // missing, empty or other type falls through to a report.
        String type = params.get("type");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "scoring":
                    return new AniteOperationScoring(context, shooterParamParser.createScoringConfig(config, params),
                            managerRegistry, provider, anonymousFilter, loop);
                case "shooter":
                    return new AniteOperationShooter(context, shooterParamParser.createShooterConfig(config, params),
                            managerRegistry, provider, anonymousFilter, loop);
            }
        }

        // The default when no known type is given. It needs only the provider.
        return new ReportHandler(provider);
    }
}
