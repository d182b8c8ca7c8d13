package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.util.List;

/**
 * Handles gateway retrieval retries.
 */
public class RetryGatewaySelector {

    /**
     * The current retried number counter.
     */
    public int retryCount;
    /**
     * The maximum number of retried.
     */
    public final int maxRetries;
    /**
     * The gateway configuration.
     */
    public List<GatewayDataFetcherConfiguration> gatewayConfigs;


    /**
     * Instantiate from the given shooter configuration.
     *
     * @param shooterStepConfig The scenario configuration.
     * @param maxRetries The maximum number of retries.
     */
    public RetryGatewaySelector(ShooterStepConfig shooterStepConfig, int maxRetries) {

        // Get params
        this.gatewayConfigs = shooterStepConfig.getGatewayDataFetcherConfigurations();
        // The counter starts at 0, so the first selectGateway call fetches only if maxRetries is
        // at least 1.
        this.maxRetries = maxRetries;
        clearAttempts();
    }

    /**
     * Instantiate from the given scoring configuration.
     *
     * @param scoringStepConfig The scenario configuration.
     * @param maxRetries The maximum number of retries.
     */
    public RetryGatewaySelector(ScoringStepConfig scoringStepConfig, int maxRetries) {
        // Get params
        this.gatewayConfigs = scoringStepConfig.getGatewayDataFetcherConfigurations();
        this.maxRetries = maxRetries;
        clearAttempts();
    }

    /**
     * Clear attempts.
     */
    private void clearAttempts()
    {
        retryCount = 0;
    }


    /**
     * Try to get a gateway, retry up to max retries.
     *
     * @param providerService The provider service to select the gateway.
     */
    public void selectGateway(final ProviderService providerService)
    {
        // When retryCount reaches maxRetries, the call returns without fetching or reporting.
        // Later calls also do nothing, because only a successful fetch resets the counter.
        if(retryCount < maxRetries)
        {
            // The attempt number is shown 1-based: with maxRetries 3, the first try logs "1/3".
            EQLog.v("RetryGatewaySelector", "Gateway selection try " + (retryCount+1) +"/" + maxRetries);
            providerService.fetchGateway(gatewayConfigs, new GatewayDataFetcherSelectorCallback(){
                @Override
                public void onSelectionComplete(GatewayDataFetcher gateway) {
                    // A null gateway counts as one failed attempt and triggers the next fetch
                    // right away from the callback, with no delay. With maxRetries 3, there are at
                    // most 3 fetches.
                    if (gateway == null) {
                        retryCount++;
                        selectGateway(providerService);
                    } else {
                        // Success resets the counter, so a later selectGateway call gets the full
                        // number of attempts again.
                        clearAttempts();
                    }
                }
            });
        }
    }
}
