package com.v3d.equalcore.internal.engine.guard;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.engine.ConfigurationFetcher;
import com.v3d.equalcore.internal.guard.rules.BatteryProtectionRule;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.guard.rules.ProtectionRule;
import com.v3d.equalcore.internal.guard.rules.RoamingRule;
import com.v3d.equalcore.internal.guard.rules.SchedulingRule;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.rule.config.ProtectionSettings;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.utils.BundleBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Determines which service in the rule list has to be active at a time T or not
 * and alert their states.
 */
public class GuardEngine implements ProtectionListener {

    public final EqualoneConfig customerConfig;

    public final BatteryThreshold batteryThreshold;

    // List of rules (ordered by priority)
    public final List<ProtectionRule> rules = new ArrayList<>(3);

    // Currently active rule
    public ProtectionRule activeRule;
    public final ConfigurationFetcher fetcher;
    public final BroadcastSender broadcastSender;
    public final Context context;
    public final Looper looper;

    /**
     * Constructor
     */
    public GuardEngine(Context context, EqualoneConfig customerConfig, BatteryThreshold batteryThreshold,
                ConfigurationFetcher fetcher, BroadcastSender broadcastSender, Looper looper) {
        this.context = context;
        this.customerConfig = customerConfig;
        this.batteryThreshold = batteryThreshold;
        this.fetcher = fetcher;
        this.broadcastSender = broadcastSender;
        this.looper = looper;
    }

    /**
     * Start the procedure of activation of the rule with the greatest priority
     *
     * @return the activated rule, or null if none has been activated
     */
    private ProtectionRule activateHighestPriorityRule() {
        // Iterating a copy keeps the loop valid if rules changes meanwhile, for instance when
        // stopAll clears it.
        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule rule : listClone) {
            // Rules are sorted by descending weight, so the first rule returning 0 is the heaviest
            // one that accepts. Rules lighter than it are then stopped.
            if (rule.onConfigChanged() == 0) {
                EQLog.i("ACME-EQ-GUARD-ENGINE", "Rule activated on config change : " + rule.getClass());
                disableLowerPriorityRules(rule);
                activeRule = rule;
                return rule;
            }
        }
        return null;
    }

    /**
     * Start the rule with the greatest priority
     *
     * @return the activated rule, or null if none has been activated
     */
    private ProtectionRule activateEarliestRule() {

        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule rule : listClone) {
            // A rule started here does not stop the lighter rules after it, unlike in
            // activateHighestPriorityRule.
            if (rule.start() == 0) {
                EQLog.i("ACME-EQ-GUARD-ENGINE", "Rule activated on config change : " + rule.getClass());
                activeRule = rule;
                return rule;
            }
        }
        return null;
    }


    /**
     * Initialize the rules and, in full mode, start the first rule that can be activated
     *
     * @param protectionSettings the settings you want to enforce for Protection mode
     * @param mode the current kernel mode
     * @return a filter on the activated service, or on -1 if none
     */
    public ProviderFilter initProtection(ProtectionSettings protectionSettings, KernelMode mode, boolean forceProviderChanged) {

        initRules(protectionSettings);

        // Outside FULL mode, or without forceProviderChanged, the rules are built but none is
        // started, and the filter carries -1.
        if (mode == KernelMode.FULL && forceProviderChanged) {
            ProtectionRule ruleTriggered = activateEarliestRule();
            if (ruleTriggered != null) {
                activeRule = ruleTriggered;
                return new ProviderFilter(ruleTriggered.getId());
            }
        }
        return new ProviderFilter(-1);
    }


    /**
     * @return true if no rule at this time should be activated, false otherwise
     */
    public boolean noRuleActive() {
        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule rule : listClone) {
            // This is true for an empty list, which is the case before initProtection and after
            // stopAll.
            if (rule.shouldActivate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stop monitoring on all rules
     */
    public void stopAll() {

        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule rule : listClone) {
            rule.stop();
        }
        // Clearing the list is what lets initRules run again, because it refuses a non-empty list.
        rules.clear();

        if (activeRule != null) {
            // Any action other than 255 reports EXTRA_ACTIVATED as false.
            sendProtectionBroadcast(activeRule, 266);
            activeRule = null;
        }
    }


    /**
     * Enable provider filters with priority lower than priority in parameters
     */
    private void enableLowerPriorityRules(ProtectionRule rule) {

        EQLog.d("ACME-EQ-GUARD-ENGINE", "enable Rules With priority lower than : " + rule.getWeight());

        // Every rule is tried from the heaviest down, not only those lighter than the given rule.
        ProtectionRule ruleTriggered = activateHighestPriorityRule();

        // With no replacement, activeRule becomes null and the released rule is broadcast with
        // action 266.
        if (ruleTriggered == null) {
            sendProtectionBroadcast(rule, 266);
        }

        activeRule = ruleTriggered;

    }

    private void initRules(ProtectionSettings protectionSettings) {
        // Calling this twice without stopAll in between throws.
        if (rules.size() > 0) {
            throw new IllegalStateException("Try to init rules but they are already initialized");
        }
        rules.add(new RoamingRule(context, this, protectionSettings.getRoaming(),
                new KpiAnonymousFilter(customerConfig.isAnonymous(), customerConfig.getNonAnonymizedFields())));
        rules.add(new SchedulingRule(context, this, protectionSettings.getScheduling()));
        rules.add(new BatteryProtectionRule(context, this, protectionSettings.getBatteryProtection(), looper, batteryThreshold));

        // Sorts by descending weight. Collections.sort is stable, so equal weights keep the order
        // roaming, scheduling, battery.
        Collections.sort(rules, new Comparator<ProtectionRule>() {
            @Override
            public int compare(ProtectionRule o1, ProtectionRule o2) {
                if (o2.getWeight() < o1.getWeight()) {
                    return -1;
                } else if (o2.getWeight() > o1.getWeight()) {
                    return 1;

                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Alert that the protection status has changed
     *
     * @param serviceFilter provider subfilter at the origin of the service
     * @param action        gives information about the event happening
     */
    private void sendProtectionBroadcast(ProtectionRule serviceFilter, int action) {
        EQLog.w("ACME-EQ-GUARD-ENGINE", "alertProtectionChanged : service = "
                + serviceFilter.getName() + " , action = " + action);

        Bundle extras;
        // Ids 1002 and 1003 share one broadcast action and are told apart by EXTRA_EVENT. Any
        // other id sends nothing.
        switch (serviceFilter.getId()) {
            case 1001:
                extras = new BundleBuilder()
                        .put("com.v3d.eqcore.equalone.EXTRA_ACTIVATED", action == 255)
                        .getBundle();
                broadcastSender.sendBroadcastWithExtras(context,
                        "com.v3d.equalone.ACTION_BATTERY_PROTECTION_STATUS_CHANGED", extras);
                break;


            case 1002:
                extras = new BundleBuilder()
                        .put("com.v3d.eqcore.equalone.EXTRA_ACTIVATED", action == 255)
                        .put("com.v3d.eqcore.equalone.EXTRA_EVENT", "ROAMING")
                        .getBundle();
                broadcastSender.sendBroadcastWithExtras(context,
                        "com.v3d.equalone.ACTION_MONITORING_STATUS_CHANGED", extras);

                break;
            case 1003:
                extras = new BundleBuilder()
                        .put("com.v3d.eqcore.equalone.EXTRA_ACTIVATED", action == 255)
                        .put("com.v3d.eqcore.equalone.EXTRA_EVENT", "MONITORING_PERIOD")
                        .getBundle();
                broadcastSender.sendBroadcastWithExtras(context,
                        "com.v3d.equalone.ACTION_MONITORING_STATUS_CHANGED", extras);
                break;
            default:
        }

    }


    /**
     * Alert that battery Level threshold has been reached
     *
     * @param serviceFilter provider subfilter at the origin of the service
     * @param action        gives information about the event happening
     */
    @Override
    public boolean onAlert(ProtectionRule serviceFilter, int action) {
        EQLog.d("ACME-EQ-GUARD-ENGINE", "onAlert : service = " + serviceFilter.getName() + " , action : " + action);
        // Only rule 1001 with action 255, when battery protection is off in the customer
        // configuration, sends the level-reached broadcast and returns false. Everything else
        // returns true.
        switch (serviceFilter.getId()) {
            case 1001:
                if (action == 255) {
                    if (!customerConfig.isBatteryProtection()) {
                        broadcastSender.sendBroadcast(context, "com.v3d.equalone.ACTION_BATTERY_PROTECTION_LEVEL_REACHED");
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    public int getActiveServiceId() {
        if (activeRule != null) {
            return activeRule.getId();
        } else {
            // With no active rule this returns 999, whereas the provider filters use -1.
            return 999;
        }
    }

    /**
     * Find rule with given id
     */
    public ProtectionRule getRuleById(int id) {
        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule rule : listClone) {
            // The first match wins, and the result is null when no rule has the id.
            if (rule.getId() == id) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Disable provider filters with priority lower than priority in parameters
     */
    private void disableLowerPriorityRules(ProtectionRule rule) {
        EQLog.d("ACME-EQ-GUARD-ENGINE", "disable Rules With priority lower than : " + rule.getWeight());

        List<ProtectionRule> listClone = new ArrayList<>(rules);
        for (ProtectionRule anotherRule : listClone) {
            // The comparison is strict, so rules of equal weight keep running. Each rule is
            // reported as deactivated before it is stopped.
            if (anotherRule.getWeight() < rule.getWeight()) {
                EQLog.i("ACME-EQ-GUARD-ENGINE", "Stop Rule : " + anotherRule.getClass() + " with priority : " + anotherRule.getWeight());
                sendProtectionBroadcast(anotherRule, 266);
                anotherRule.stop();

            }
        }
    }

    /**
     * Alert that the protection state has changed
     *
     * @param serviceFilter rule at the origin of the change
     * @param action        gives information about the event that is happening
     */
    @Override
    public void onProtectionChanged(ProtectionRule serviceFilter, int action) {
        EQLog.d("ACME-EQ-GUARD-ENGINE", "onProtectionChanged : service = "
                + serviceFilter.getName() + " , action : " + action);
        // This is set before branching. On 255 the rule stays active while lighter rules stop.
        // Otherwise enableLowerPriorityRules replaces it with the first rule that accepts, or with
        // null.
        activeRule = serviceFilter;
        if (action == 255) {
            disableLowerPriorityRules(serviceFilter);

        } else {
            enableLowerPriorityRules(serviceFilter);
        }

        sendProtectionBroadcast(serviceFilter, action);

        ProviderFilter filter;
        // A rule whose state is not 0 is treated like no rule and gives a filter of -1.
        if (activeRule != null && activeRule.getState() == 0) {
            filter = new ProviderFilter(activeRule.getId());
        } else {
            filter = new ProviderFilter(-1);
        }

        // The activation changes and broadcasts above are already applied. An IOException leaves
        // them in place, and only the fetch is lost.
        try {
            fetcher.fetch(filter);
        } catch (IOException e) {
            // Silent
        }
    }
}
