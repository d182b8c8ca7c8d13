/*
 * Base for rules that keep the last measured value beside their configured value.
 */
package com.v3d.equalcore.internal.alerting.engine.rules;

import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRule;

public abstract class UsedValueRule<T> extends ValueRule<T> implements EQAlertRule<T>
{
    public T usedValue;

    public T getUsedValue()
    {
        return usedValue;
    }

}
