package com.v3d.equalcore.internal.provider.impl.sim;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimInfoProvider;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.factory.SimProviderFactory;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimInfoCollector;
import com.v3d.equalcore.internal.indicator.Indicator;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public class SimInfoManager extends ContextWrapper {

    public final SimInfoCollector<SimTelephonyInfo> simInfoRepository;
    public final PermissionContext permissionChecker;
    public SimInfoProvider simProvider;

    /**
     * @param base            the base context
     * @param anonymousFilter filter applied to the collected values
     */
    public SimInfoManager(Context base, KpiAnonymousFilter anonymousFilter) {
        super(base);

        // The repository is built first because the SimInfoProvider below is given it.
        this.simInfoRepository = new SimProviderFactory(anonymousFilter).getProviders();
        this.permissionChecker = new PermissionContext(base);
        this.simProvider = new SimInfoProvider(base, this.simInfoRepository, this.permissionChecker);
    }

    /**
     * Returns the only SIM, or the default one when several SIMs are present.
     *
     * @return {@link OptionalValue} containing the SIM identifier
     */
    public OptionalValue<SimIdentifier> getActiveSim() {

        //Get the active SIM slot
        final List<SimIdentifier> simIds = getSimIdentifiers();
        if (!simIds.isEmpty()) {
            // A single SIM is returned without any lookup. Only multi-SIM devices go through the
            // default-SIM search.
            if (simIds.size() == 1) {

                return new OptionalValue<>(simIds.get(0));

            } else {

                //Search default subscription identifier
                return getDefaultSim();
            }
        } else {

            return new OptionalValue<>();
        }
    }

    public String getSubscriberId(SimIdentifier simId) {

        // Returns null without READ_PHONE_STATE, when the SIM info is unreadable, or when the
        // repository has no subscriber-id indicator.
        if (permissionChecker.isPermissionAllowed("android.permission.READ_PHONE_STATE")) {

            SimTelephonyInfo simInfo = simProvider.getTelephonyInfo(simId);
            if (simInfo != null) {

                Indicator subscriberId = simInfoRepository.getSubscriberId();

                if (subscriberId != null) {

                    return (String) subscriberId.evaluate(simInfo);
                }
            }
        }

        return null;
    }

    /**
     * Returns a OptionalValue containing the SIM ID to which the SMS is associated.
     *
     * @return {@link OptionalValue} containing the SIM identifier
     */
    public OptionalValue<SimIdentifier> getDefaultSim() {

        final List<SimIdentifier> simIds = getSimIdentifiers();

        if (!simIds.isEmpty()) {

            // The first SIM with a non-null SMS subscription id decides the result by matching
            // that id against the list. The first-SIM fallback is then not used.
            for (SimIdentifier simId : simIds) {

                final SimTelephonyInfo simInfo = simProvider.getTelephonyInfo(simId);

                if (simInfo != null) {

                    final Indicator smsSubIdIndicator = simInfoRepository.getSmsSubId();

                    if (smsSubIdIndicator != null) {

                        Integer subId = (Integer) smsSubIdIndicator.evaluate(simInfo);
                        if (subId != null) {

                            return findSimBySubscriptionId(simIds, new OptionalValue<>(subId));
                        }
                    }
                }
            }

            //Return the first SIM
            return new OptionalValue<>(simIds.get(0));

        } else {

            return new OptionalValue<>();
        }
    }

    /**
     * Returns a OptionalValue containing the SIM ID to which the VOICE is associated.
     *
     * @return {@link OptionalValue} containing the SIM identifier
     */
    public OptionalValue<SimIdentifier> findSimWithFirstCarrier() {

        final List<SimIdentifier> simIds = getSimIdentifiers();

        if (!simIds.isEmpty()) {

            // This returns at the first readable SIM that has a voice indicator, even when the
            // indicator evaluates to null. Later SIMs are not examined.
            for (SimIdentifier simId : simIds) {

                final SimTelephonyInfo simInfo = simProvider.getTelephonyInfo(simId);

                if (simInfo != null) {

                    final Indicator voiceSubIdIndicator = simInfoRepository.getVoiceSubId();

                    if (voiceSubIdIndicator != null) {

                        Integer subId = (Integer) voiceSubIdIndicator.evaluate(simInfo);
                        return findSimBySubscriptionId(simIds, new OptionalValue<>(subId));
                    }
                }
            }

            //Return the first SIM
            return new OptionalValue<>(simIds.get(0));

        } else {

            return new OptionalValue<>();
        }
    }

    /**
     * Returns a OptionalValue containing the SIM ID to which the DATA is associated.
     *
     * @return {@link OptionalValue} containing the SIM identifier
     */
    public OptionalValue<SimIdentifier> findSimWithSecondCarrier() {

        final List<SimIdentifier> simIds = getSimIdentifiers();

        if (!simIds.isEmpty()) {

            // Same early return as the voice lookup, using the data subscription indicator.
            for (SimIdentifier simId : simIds) {

                final SimTelephonyInfo simInfo = simProvider.getTelephonyInfo(simId);

                if (simInfo != null) {

                    final Indicator dataSubIdIndicator = simInfoRepository.getDataSubId();

                    if (dataSubIdIndicator != null) {

                        Integer subId = (Integer) dataSubIdIndicator.evaluate(simInfo);
                        return findSimBySubscriptionId(simIds, new OptionalValue<>(subId));
                    }
                }
            }

            //Return the first SIM
            return new OptionalValue<>(simIds.get(0));

        } else {

            return new OptionalValue<>();
        }
    }

    /**
     * Gets a list of queryable SIM identifiers.
     *
     * @return a {@link List<SimIdentifier>} object containing currently active SIM IDs
     */
    public List<SimIdentifier> getSimIdentifiers() {

        return simProvider.getActiveSims();
    }

    public Integer getDefaultSubscriptionId() {

        return simProvider.getDefaultSubscriptionId();
    }

    /**
     * Methods used to get the operator code (MCC+MNC) of the Sim held by the given result.
     * An empty OptionalValue is returned if the result holds no Sim identifier.
     *
     * @return #OptionalValue<String> the operator code (MCC+MNC)
     */
    public OptionalValue<String> getSubscriberIdOf(OptionalValue<SimIdentifier> simIdResult) {

        // Delegates only when the result holds an identifier. Otherwise it returns an empty value
        // without checking permissions.
        final SimIdentifier simId = simIdResult.getValue();
        if (simId != null) {

            return getSubscriberIdOf(simId);

        } else {

            return new OptionalValue<>();
        }
    }

    /**
     * Methods used to get the operator code (MCC+MNC) of the specified Sim identifier.
     * An empty OptionalValue is returned if the value is not available or if no access to the phone state is allowed.
     *
     * @param simId {@link SimIdentifier} a valid Sim identifier
     * @return #OptionalValue<String> the operator code (MCC+MNC)
     */
    public OptionalValue<String> getSubscriberIdOf(SimIdentifier simId) {

        // Requires READ_PHONE_STATE. Without it, the result is empty, the same as when no operator
        // value is found.
        if (permissionChecker.isPermissionAllowed("android.permission.READ_PHONE_STATE")) {

            SimTelephonyInfo simInfo = simProvider.getTelephonyInfo(simId);
            if (simInfo != null) {

                Indicator operator = simInfoRepository.getOperator();

                if (operator != null) {

                    String operatorId = (String) operator.evaluate(simInfo);
                    if (operatorId != null) return new OptionalValue<>(operatorId);
                }
            }
        }

        return new OptionalValue<>();
    }

    private OptionalValue<SimIdentifier> findSimBySubscriptionId(List<SimIdentifier> simIds, OptionalValue<Integer> subscriptionId) {

        if (subscriptionId.isPresent()) {

            // A present but null subscription id is passed on as a value holding null, instead of
            // being treated as "not found".
            if (subscriptionId.getValue() == null) {

                return new OptionalValue<>(null);

            } else {

                for (SimIdentifier simId : simIds) {

                    // The Integer is unboxed against the int, so this compares values, not
                    // references. The first SIM in list order that matches wins.
                    if (subscriptionId.getValue() == simId.getSubscriptionId()) {

                        return new OptionalValue<>(simId);
                    }
                }
            }
        }

        return new OptionalValue<>();
    }
}
