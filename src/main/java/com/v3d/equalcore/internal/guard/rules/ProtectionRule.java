package com.v3d.equalcore.internal.guard.rules;

import android.content.Context;

import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.RuleSettings;

/**
 * Base class for protection rules. C is the settings type, fixed at construction and never
 * replaced.
 */
public abstract class ProtectionRule<C extends RuleSettings> {

    public final Context appContext;
    /**
     * The listener is neither final nor copied, so it can be replaced after construction.
     */
    public ProtectionListener listener;
    public  final C settings;
    public boolean enabled;

    public ProtectionRule(Context context, ProtectionListener listener, C settings) {
        // Keeping the application context means the rule does not hold on to a shorter-lived
        // caller context.
        appContext = context.getApplicationContext();
        this.listener = listener;
        this.settings = settings;
    }

    public C getSettings() {
        return settings;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     *  Protection rule id
     * @return the id of the rule
     */
    public abstract int getId();

    /**
     * Protection rule weight
     * @return a weight
     */
    public abstract int getWeight();

    /**
     * Protection rule human readable name
     * @return an humain readable name
     */
    public abstract String getName();

    /**
     *  Protection rule current state
     * @return a state code
     */
    public abstract int getState();

    /**
     * Will trigger the rule detection
     *
     * @return true if the protection should be activated
     */
    public abstract boolean shouldActivate();

    /**
     * Start the rule. Check if rules should be activated
     * @return a state code
     */
    public abstract int start();

    /**
     * Stop the rule
     */
    public abstract void stop();

    /**
     * React to config changes
     * @return a state code
     */
    public abstract int onConfigChanged();
}
